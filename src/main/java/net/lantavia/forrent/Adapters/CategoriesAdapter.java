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

    ArrayList<Node> categories;
    ArrayList<Node> categoriesCopy;
    CategoryClickListener listener;
    Activity context ;
    PrefsManger mPrefsManger;
    AdClickListener adClickListener;
    private int  adCount = -1 ;
    boolean isSub ;
    public final int TYPE_AD = 200;
    public final int TYPE_ITEM = 201;
    List<List<Datum>> adArrayList;
    int cat_index ;


    public CategoriesAdapter(ArrayList<Node> categories, Activity context, boolean isSub,CategoryClickListener
            listener, List<List<Datum>> adArrayList , AdClickListener adClickListener ){
        this.categories = categories;
        // This is a snapshot for filter(). categories itself is cleared and refilled there, and it
        // is the same list object the caller passed in.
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

            if (this.itemIcon != null) {

                int itemType = getItemViewType();

                final int categoryIndex;



               // Map the adapter position to a category index, skipping the ad slots
               if (itemType == TYPE_AD || pos < 6) {
                    // Positions 0 to 5 map to themselves. The ad slot at position 6 gives 6 - 6/6
                    // = 5, the index of the category just before it.
                    categoryIndex =getAdapterPosition()-(pos/6);
                }else{
                    int x = categories.size() % 6 > 0 ? 1 : 0;

                    // This is the number of ad slots needed for all categories, rounded up: 14
                    // categories give 2 + 1 = 3. Once adCount reaches one less than that, it is
                    // set back to 1.
                    int numberOfAdForOneScreen = (categories.size() / 6) + x;
                    if (adCount == numberOfAdForOneScreen-1){
                        adCount = 1;
                    }

                    // adCount counts the ad slots bound so far, so this mapping depends on bind
                    // order. With 14 categories, binding the ad at position 6 raises adCount from
                    // -1 to 0, so position 7 maps to 7 - 1 = 6. Binding the ad at 13 raises it to
                    // 1, so position 14 maps to 12.
                    categoryIndex = pos -(adCount+1);
                }

                Log.d("ads_size","ads_size : "+adArrayList.size());


                // This field is shared by all holders, holds the index from the latest bind, and
                // is only logged.
                cat_index = categoryIndex ;


              this.root.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      Log.d("onClick", "categoryIndex -- " + categoryIndex );

                      listener.onCategoryClicked(categoryIndex);
                  }
              });

                Log.d("item_type" , "itemType : "+getItemViewType()+" -- " +
                        "categoryIndex : "+categoryIndex+" -- "+getAdapterPosition());

               String lang = new PrefsManger(context).getLang();

                if (getItemViewType() == TYPE_ITEM) {

                    if (lang.equals("ar")) {
                        categorNameTextView.setText(categories.get(categoryIndex).getData().getNameAr());
                    } else {
                        categorNameTextView.setText(categories.get(categoryIndex).getData().getNameEn());
                    }

                    Typeface latoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat_Regular.ttf");
                    String img = categories.get(categoryIndex).getData().getImg(false);
                    Log.d("img_path", img);
                    categorNameTextView.setTypeface(latoMedium);

                    // Characters such as spaces are encoded while URL punctuation and '%' are
                    // kept, so existing escapes are not encoded twice.
                    Picasso.with(context).load(Uri.encode(img ,"@#&=*+-_.,:!?()/~'%")).into( itemIcon);
                }


                // Every seventh slot is an ad slot
                if( (pos+1) % 7 == 0  ){
                    categorNameTextView.setVisibility(View.GONE);
                    itemIcon.setVisibility(View.GONE);
                    int x = categories.size() % 6 > 0 ? 1 : 0;

                    int numberOfAdForOneScreen = (categories.size() / 6) + x;

                    // adCount never rises past one below the slot count computed above, and it is
                    // later used as an index into adArrayList.
                    if(adCount<numberOfAdForOneScreen-1)
                    adCount++;

                }
                else if( getItemViewType() == TYPE_ITEM){

                    adRecyclerView.setVisibility(View.GONE);
                }
                else {

                    adRecyclerView.setVisibility(View.VISIBLE);
                    categorNameTextView.setVisibility(View.GONE);
                    itemIcon.setVisibility(View.GONE);
                }


                if (adRecyclerView.getVisibility() == View.VISIBLE ) {


                    // In sub lists adCount is forced to 0 or 1, so only the first two ad lists are
                    // ever shown.
                    if(isSub)
                        adCount = (adCount<1)?0:1;

                   AdsAdapter adAdapter = new AdsAdapter(adArrayList.get(adCount),adClickListener ,context);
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
        if (categories == null) {
            return 0;
        }
        Log.d("getItemCount"," size : "+categories.size()+adArrayList.size());
        // The list gets one extra row per ad list on top of the categories.
        return  categories.size()+adArrayList.size();
    }

    /**
     * An empty query restores every category. Otherwise matching is a case-insensitive substring
     * test on the Arabic or English name, chosen by the saved language.
     */
    public void filter(String text) {
        categories.clear();


        if (text.isEmpty()) {
            categories.addAll(categoriesCopy);
        } else {
            text = text.toLowerCase();

            for (int i = 0; i < categoriesCopy.size(); i++) {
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
        notifyDataSetChanged();
    }

    public interface CategoryClickListener {
        void onCategoryClicked(int categoryNodeId);
    }
    public interface AdClickListener {
        void onAdClicked( int index);
    }

    @Override
    public int getItemViewType(int position) {
        int pos =position+1;
        Log.d("position","position : "+position);
        Log.d("position","pos : "+pos);

        if ( pos%7 == 0   && adArrayList.size()>0) {
            Log.d("getItemViewType_S" , "pos : "+adCount);
           // adCount reflects the latest bound ad slot, and -1 (none bound yet) is read as 0. A
           // slot whose ad list is empty is shown as a plain category.
           int index = (adCount==-1)?0:adCount;
            if(adArrayList.get(index).size() > 0)
            return TYPE_AD;
            else
                return TYPE_ITEM;
        } else {
            Log.d("getItemViewTypeADV_V" , "pos : "+position);
            // In sub lists every position past the last category is an ad row.
            if(isSub)
                return position<categories.size()?TYPE_ITEM:TYPE_AD;

            return TYPE_ITEM;

        }
    }


}
