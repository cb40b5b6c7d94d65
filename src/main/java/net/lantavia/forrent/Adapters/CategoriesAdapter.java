/*
 * Lists categories as rows and mixes in ad rows, each showing one ad list in a nested horizontal
 * strip built with AdsAdapter. The row count is the category count plus the number of ad lists.
 * getItemViewType decides which positions are ad rows, and bind turns a position back into a
 * category index or an ad list index with matching arithmetic, so the three must change together.
 * Names are shown in Arabic or English according to the language stored in PrefsManger. filter
 * narrows the categories by that same name, which also moves the ad slots, because their count
 * depends on the number of categories.
 */
package net.lantavia.forrent.Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.lantavia.forrent.Model.Category;
import net.lantavia.forrent.Model.Datum;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Structures.Node;
import net.lantavia.forrent.Update.PrefsManger;

public class CategoriesAdapter  extends RecyclerView.Adapter<CategoriesAdapter.CategoryViewHolder> {

    /**
     * This is the caller's list itself, not a copy; filter clears and refills it in place, so the
     * caller sees the filtered contents too.
     */
    ArrayList<Node> categories;
    /**
     * The full set captured at construction; every filter call rebuilds categories from it.
     */
    ArrayList<Node> categoriesCopy;
    CategoryClickListener listener;
    Activity context ;
    PrefsManger mPrefsManger;
    AdClickListener adClickListener;
    boolean isSub ;
    /**
     * View-type codes returned by getItemViewType and compared in bind to choose which part of the
     * shared layout is shown.
     */
    public final int TYPE_AD = 200;
    public final int TYPE_ITEM = 201;
    /**
     * One list of ads per ad row; list k is shown in the k-th ad row from the top.
     */
    List<List<Datum>> adArrayList;
    /**
     * Shared by all holders and overwritten on each bind, so it holds the index of the most
     * recently bound row, not the index of any particular holder.
     */
    int cat_index ;


    public CategoriesAdapter(ArrayList<Node> categories, Activity context, boolean isSub,CategoryClickListener
            listener, List<List<Datum>> adArrayList , AdClickListener adClickListener ){
        this.categories = categories;
        categoriesCopy = new ArrayList<>();
        categoriesCopy.addAll(categories);
        this.listener =listener;
        this.context =context;
        this.isSub =isSub;
        this.adClickListener =adClickListener;


        this.adArrayList =adArrayList;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener   {

        TextView categorNameTextView ;
        CircleImageView itemIcon ;
        LinearLayout root ;
        RecyclerView adRecyclerView ;


        CategoryViewHolder(View v){
            super(v);
            adRecyclerView =(RecyclerView) v.findViewById(R.id.adRecyclerView);
            categorNameTextView=(TextView) v.findViewById(R.id.category_name);
            itemIcon =(CircleImageView) v.findViewById(R.id.category_icon);
            root =(LinearLayout) v.findViewById(R.id.root);
        }

        @Override
        public void onClick(View view) {
            Log.d("onClick", "categoryIndex -- " + cat_index );
        }
        void bind(final int pos) {

            Log.d("pos_tag" , "pos : "+pos);

            // Rows whose layout has no category_icon view skip all binding.
            if (this.itemIcon != null) {

                final int categoryIndex;



               // Map the adapter position to a category index, skipping the ad slots above it:
               // with 14 categories, position 7 maps to 7 - 1 = 6 and position 14 to 12.
               categoryIndex = pos - Math.min(inlineAds(), (pos + 1) / 7);

                Log.d("ads_size","ads_size : "+adArrayList.size());


                cat_index = categoryIndex ;


              // The listener captures this bind's index, so a recycled row reports the category it
              // shows now; ad rows also get a listener, with their index computed the same way.
              this.root.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      Log.d("onClick", "categoryIndex -- " + categoryIndex );

                      listener.onCategoryClicked(categoryIndex);
                  }
              });

                Log.d("item_type" , "itemType : "+getItemViewType()+" -- " +
                        "categoryIndex : "+categoryIndex+" -- "+getAdapterPosition());

               // The language is read on every bind, so a change shows the next time a row is
               // bound.
               String lang = new PrefsManger(context).getLang();

                if (getItemViewType() == TYPE_ITEM) {

                    if (lang.equals("ar")) {
                        categorNameTextView.setText(categories.get(categoryIndex).getData().getNameAr());
                    } else {
                        categorNameTextView.setText(categories.get(categoryIndex).getData().getNameEn());
                    }

                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat_Regular.ttf");
                    String img = categories.get(categoryIndex).getData().getImg(false);
                    Log.d("img_path", img);
                    categorNameTextView.setTypeface(typeface);

                    // Uri.encode escapes characters outside the allowed set, such as spaces, and
                    // keeps '%' and the URL separators, so escapes already in the path stay as
                    // they are.
                    Picasso.with(context).load(Uri.encode(img ,"@#&=*+-_.,:!?()/~'%")).into( itemIcon);
                }


                // Both row kinds share one layout; the part not used is set GONE so a recycled
                // holder never shows both.
                if( getItemViewType() == TYPE_ITEM){

                    categorNameTextView.setVisibility(View.VISIBLE);
                    itemIcon.setVisibility(View.VISIBLE);
                    adRecyclerView.setVisibility(View.GONE);
                }
                else {

                    adRecyclerView.setVisibility(View.VISIBLE);
                    categorNameTextView.setVisibility(View.GONE);
                    itemIcon.setVisibility(View.GONE);
                }


                if (adRecyclerView.getVisibility() == View.VISIBLE ) {


                    // The ad slot at 7k + 6 shows list k; the rows after the last category show the
                    // lists left over, in order.
                    int adIndex = pos < inlineAds() * 7 ? pos / 7 : pos - categories.size();
                   // With 14 categories and 3 ad lists, inlineAds is 2: positions 6 and 13 give
                   // lists 6 / 7 = 0 and 13 / 7 = 1, and position 16 gives 16 - 14 = 2. A new
                   // adapter is set on each bind so the strip always matches the row's current
                   // position.
                   AdsAdapter adAdapter = new AdsAdapter(adArrayList.get(adIndex),adClickListener ,context);
                   adRecyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
                   adRecyclerView.setAdapter(adAdapter);
                }
            }
        }

    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("onCreateViewHolder", "onCreateViewHolder()");
        View myView = LayoutInflater.from(context).inflate(R.layout.category_item, parent, false);

        return new CategoryViewHolder(myView);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.bind(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null category list gives an empty adapter, and the ad lists are not counted in that
        // case.
        if (categories == null) {
            return 0;
        }
        Log.d("getItemCount"," size : "+categories.size()+adArrayList.size());
        // Every ad list gets a row, and those beyond inlineAds go after the categories; 14
        // categories and 3 ad lists give 17 rows.
        return  categories.size()+adArrayList.size();
    }

    public void filter(String text) {
        // Clearing before refilling means the result keeps the order of categoriesCopy.
        categories.clear();


        // An empty query restores every category.
        if (text.isEmpty()) {
            categories.addAll(categoriesCopy);
        } else {
            // Both the query and the names are lower-cased, so the match is a case-insensitive
            // substring test.
            text = text.toLowerCase();

            for (int i = 0; i < categoriesCopy.size(); i++) {
                // Each category is matched on its Arabic name when the stored language is "ar",
                // and on its English name otherwise.
                String lang = new PrefsManger(context).getLang();
                if (lang.equals("ar")) {

                    if (categoriesCopy.get(i).getData().getNameAr().toLowerCase().contains(text)) {
                        categories.add(categoriesCopy.get(i));
                    }
                }else if (categoriesCopy.get(i).getData().getNameEn().toLowerCase().contains(text)) {
                    categories.add(categoriesCopy.get(i));
                }


            }
        }
        // A full refresh is needed because the ad slots move whenever the category count changes.
        notifyDataSetChanged();
    }

    public interface CategoryClickListener {
        void onCategoryClicked(int categoryIndex);
    }
    public interface AdClickListener {
        void onAdClicked( int index);
    }

    /**
     * The ad lists that fit between the categories, one after every six of them.
     */
    private int inlineAds() {
        // With 14 categories and 3 ad lists this is min(3, 14 / 6 = 2) = 2; with fewer than six
        // categories it is 0, and every ad row goes after the categories.
        return Math.min(adArrayList.size(), categories.size() / 6);
    }

    @Override
    public int getItemViewType(int position) {
        int pos =position+1;
        Log.d("position","position : "+position);
        Log.d("position","pos : "+pos);

        // Every seventh row (positions 6, 13, ...) is an ad slot, but only within the first
        // inlineAds blocks of seven.
        if ( pos%7 == 0   && position < inlineAds() * 7) {
            return TYPE_AD;
        } else {
            // With 14 categories and 2 inline slots, positions 0 to 15 other than 6 and 13 are
            // categories, and positions from 16 on are ad rows.
            Log.d("getItemViewTypeADV_V" , "pos : "+position);
            // Every position past the categories and the ad slots between them is an ad row.
            return position < categories.size() + inlineAds() ? TYPE_ITEM : TYPE_AD;
        }
    }


}
