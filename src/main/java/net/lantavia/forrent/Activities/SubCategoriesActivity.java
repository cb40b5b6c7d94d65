/*
 * Shows a three-column grid of the category nodes passed in by the launching intent, with rows of
 * ads fetched for that category placed among them. At start it makes two independent requests: one
 * for a popup ad, shown in a full-screen dialog, and one for the ad list. The ad list is cut into
 * pages of eight before the adapter is built. Tapping a node with children opens this same
 * activity one level deeper, and tapping a leaf opens CategoryItemsActivity. Search text filters
 * the adapter once it exists.
 */
package net.lantavia.forrent.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.lantavia.forrent.Adapters.CategoriesAdapter;
import net.lantavia.forrent.Adapters.CategoryAdapter;
import net.lantavia.forrent.Model.Datum;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Structures.Node;
import net.lantavia.forrent.Update.API.BaseApi;
import net.lantavia.forrent.Update.API.BaseApiHandler;
import net.lantavia.forrent.Update.LocaleHelper;
import net.lantavia.forrent.Update.PrefsManger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's category click listener and the toolbar search listener; adapter stays
 * null until the ad request finishes, so search callbacks check it first.
 */
public class SubCategoriesActivity extends AppCompatActivity implements CategoriesAdapter.CategoryClickListener, SearchView.OnQueryTextListener
{

    /**
     * Nodes read from the "azsx" extra; they are both the grid content and the list that
     * onCategoryClicked indexes by adapter position.
     */
    ArrayList<Node> subCategories;
    RecyclerView recyclerView;
    Toolbar toolbar;
    TextView title;
    /**
     * Three columns; the span lookup set in setRV makes ad rows take all three.
     */
    final GridLayoutManager layoutManager = new GridLayoutManager(this,3);
    String category_id;
    CategoryAdapter adapter ;
    BaseApi mServiceApi ;
    ArrayList<Datum> adArrayList;
    PrefsManger mPrefsManger;
    /**
     * Ad pages of at most eight, filled by getAds before setRV hands them to the adapter.
     */
    List<List<Datum>> adsList ;


    /**
     * PrefsManger is created here, before onCreate, so the saved language can wrap the base
     * context; the same instance is read again in onCategoryClicked.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        mPrefsManger = new PrefsManger(newBase);
        super.attachBaseContext(LocaleHelper.wrap(newBase, mPrefsManger.getLang()));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_categories);

        toolbar = findViewById(R.id.sub_category_toolbar);
        setSupportActionBar(toolbar);

        title = findViewById(R.id.tool_bar_title_in_sub_category_activity);

        Intent fromHolder = getIntent();

        // The intent must carry a non-empty node list, since the title is taken from the first
        // node's path and get(0) throws on an empty list.
        subCategories = fromHolder.getParcelableArrayListExtra("azsx");
        category_id = fromHolder.getStringExtra("category_id") ;
        title.setText(subCategories.get(0).getPath());

        recyclerView = findViewById(R.id.sub_categories_recycler);

        // One Retrofit service per activity instance, shared by the popup and ad-list requests.
        mServiceApi = BaseApiHandler.setupBaseApi().create(BaseApi.class);
        adsList = new ArrayList<>();

        Log.d("cat_id" , category_id);

        // The popup ad and the ad list are requested independently and may complete in either
        // order. A failed popup is ignored; a failed ad list leaves the categories without ads.
        getPopUp(category_id);

        SharedPreferences prefs = getSharedPreferences("4rent" , MODE_PRIVATE);

        String prevAds = prefs.getString("Ads" , "");

        getAds(category_id);
    }

    /**
     * Only a successful response with a body opens the dialog; errors and network failures show
     * nothing.
     */
    void getPopUp(String category_id)
    {
        mServiceApi.getPopUpAds(category_id).enqueue(new Callback<Datum>()
        {
            @Override
            public void onResponse(Call<Datum> call, Response<Datum> response)
            {
                if (response.isSuccessful() && response.body() != null){
                    showAdDialog(response.body());
                }
            }

            @Override
            public void onFailure(Call<Datum> call, Throwable t)
            {
                // do nothing
            }
        });
    }


    /**
     * Builds a full-screen dialog for one ad; each social or website icon opens the matching link
     * from the ad with ACTION_VIEW, and errors such as having no app to handle the link are only
     * logged.
     */
    private void showAdDialog(Datum ad ) {
        Dialog dialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_startup_ad);
        ImageView img;

        img = dialog.findViewById(R.id.dialog_ad_image);

            Log.e("imageAd" , ad.getImg());
            // The image address is a fixed base path plus the ad's image file name, with the app
            // logo shown until it loads.
            Picasso.with(this)
                    .load("http://rentals.example/public/adds_imgs/"+ad.getImg())
                    .placeholder(R.drawable.logo)
                    .into(img);

        ImageView  mFBIv  = dialog.findViewById(R.id.FB_Ad) ;
        mFBIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                try {

                    Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(ad.getFacebook()));
                    startActivity(i);
                } catch (Exception e) {
                    Log.e("mFBTv Error :", e.getMessage() + "");
                }
            }
        });

        ImageView  mTwitterIv  = dialog.findViewById(R.id.Twitter_Ad) ;
        mTwitterIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                try {

                    Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(ad.getTwitter()));
                    startActivity(i);
                } catch (Exception e) {
                    Log.e("mTwitterTv Error :", e.getMessage() + "");
                }
            }
        });

        ImageView call_iv = dialog.findViewById(R.id.call_Ad) ;

        call_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // ACTION_DIAL only opens the dialer with the ad's number filled in; no call is
                // placed without the user.
                Uri number = Uri.parse("tel:"+ad.getMobile());
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                startActivity(callIntent);
            }
        });

        ImageView Insta_iv = dialog.findViewById(R.id.Insta_Ad );
        Insta_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                try {

                    Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(ad.getInstagram()));
                    startActivity(i);
                } catch (Exception e) {
                    Log.e("LogOutResponse Error :", e.getMessage() + "");
                }

            }
        });

        ImageView Website_iv = dialog.findViewById(R.id.Website_Ad) ;
        Website_iv.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(ad.getWebsite()));
                    startActivity(i);
                } catch (Exception e) {
                    Log.e("LogOutResponse Error :", e.getMessage() + "");
                }
            }
        });

        ImageView dialog_close = dialog.findViewById(R.id.dialog_close);
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Attributes are copied from the dialog window so that only width and height change to
        // fill the screen; they are applied after show().
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);

    }

    /**
     * Each outcome ends in setRV, so the categories appear even when ads fail; on failure adsList
     * is passed unchanged, which is empty on the first load.
     */
    void getAds(String category_id)
    {
        mServiceApi.getAdsCats(category_id).enqueue(new Callback<List<Datum>>()
        {
            @Override
            public void onResponse(Call<List<Datum>> call, Response<List<Datum>> response)
            {
                if (response.isSuccessful() && response.body() != null)
                {
                    adArrayList = (ArrayList<Datum>) response.body();
                    ArrayList<Datum> temp = new ArrayList<>();
                    // group the ads into pages of 8
                    for (int i = 0; i<adArrayList.size() ; i++)
                    {
                        temp.add(adArrayList.get(i));

                        if((i + 1) %8 ==0)
                        {
                            // A copy is stored because temp is cleared and reused for the next
                            // page.
                            adsList.add(new ArrayList<Datum>(temp));
                            temp.clear();
                        }
                    }

                    // The last partial page is added as is, since temp is not used again.
                    if(temp.size()>0)
                    adsList.add(temp);
                    Log.d("test_adList" , "size : " + adsList.size());

                    // The adapter exists only once this response has arrived; until then the
                    // list has no adapter.
                    setRV(adsList);
                }
                else
                    setRV(adsList);
            }

            @Override
            public void onFailure(Call<List<Datum>> call, Throwable t)
            {
                setRV(adsList);
            }
        });

    }


    /**
     * Builds a new adapter from the nodes and ad pages each time it is called; clicks on ads do
     * nothing.
     */
    void setRV(List<List<Datum>> adsList)
    {
        adapter = new CategoryAdapter(subCategories , this , true ,this , adsList , new CategoriesAdapter.AdClickListener()
        {
            @Override
            public void onAdClicked(int adPosition) {
            }
        });

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // ad rows span the whole grid width
                return adapter.getItemViewType(position) == adapter.TYPE_AD ? 3 : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Position indexes subCategories; a node with no children opens its items, and otherwise its
     * children and its own id are passed to a new instance of this activity.
     */
    @Override
    public void onCategoryClicked(int position)
    {
        ArrayList<Node> anotherTree = subCategories.get(position).getChildren();

        if(anotherTree.size() == 0) {
            Intent i = new Intent(this, CategoryItemsActivity.class);

            i.putExtra("asdasdasd" , subCategories.get(position).getData().getId());
            // Only "ar" selects the Arabic name; any other language sends the English one.
            if(mPrefsManger.getLang().equals("ar"))
            {
                i.putExtra("asdasdasd2" , subCategories.get(position).getData().getNameAr());
            }else{
                i.putExtra("asdasdasd2" , subCategories.get(position).getData().getNameEn());
            }

            startActivity(i);
        }else{
            Intent i = new Intent(this, SubCategoriesActivity.class);
            i.putParcelableArrayListExtra("azsx" , anotherTree);
            i.putExtra("category_id" , subCategories.get(position).getData().getId());
            startActivity(i);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.options_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        // The search view comes from the menu item's action view and sends its text events to this
        // activity.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    /**
     * Filters on every keystroke; typing before the ad request has finished is ignored, because no
     * adapter exists yet.
     */
    @Override
    public boolean onQueryTextChange(String newText)
    {
        if (adapter != null)
            adapter.filter(newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        if (adapter != null)
            adapter.filter(query);
        return true;
    }
}
