/*
 * Drives a category list that a name search can narrow, with auto-scrolling ad carousels placed
 * between the rows. getItemCount, getItemViewType and bind all work from the current category
 * count and inlineGroups, so they must change together. A filter that shortens categories also
 * moves ad rows and changes which category each row maps to. An ad row builds a horizontal
 * RecyclerView over one group, and a group of more than two ads pages forward every three seconds
 * from a Timer whose ticks run on the UI thread. A category tap passes the index into the current,
 * possibly filtered, list to the click listener.
 */
package net.lantavia.forrent.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.lantavia.forrent.Model.Datum;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Structures.Node;
import net.lantavia.forrent.Update.PrefsManger;

/**
 * Lists categories with horizontally scrolling ad groups mixed in. Positions 0 to 5 are
 * categories, and positions 6, 13, 20 and so on each hold one ad group while groups remain and six
 * categories come before it. The groups left over follow the last category. Every row inflates the
 * same layout, and bind switches which child views are visible.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * categories is the caller's own list, which filter clears and refills, so its owner sees the
     * filtered contents. categoriesCopy is a separate list holding the same Node objects, and it
     * is the only source filter rebuilds from.
     */
    ArrayList<Node> categories, categoriesCopy;
    CategoriesAdapter.CategoryClickListener listener;
    Activity context;
    CategoriesAdapter.AdClickListener adClickListener;
    /**
     * Each inner list is one ad group, shown as one horizontal carousel row. getItemCount reads
     * its size whenever categories is non-null, so it must be non-null as well.
     */
    List<List<Datum>> adArrayList;
    /**
     * bind branches on these values through getItemViewType.
     */
    public final int TYPE_AD= 200;
    public final int TYPE_ITEM = 201;
    PrefsManger mPrefsManger;


    public CategoryAdapter(ArrayList<Node> categories, Activity context, boolean home, CategoriesAdapter.CategoryClickListener listener,  List<List<Datum>> adArrayList  ,CategoriesAdapter.AdClickListener adClickListener) {
        this.categories = categories;
        categoriesCopy = new ArrayList<>();
        // The copy is taken only here, so filter drops any category added to the list afterwards.
        categoriesCopy.addAll(categories);

        this.listener = listener;
        this.context = context;
        this.adClickListener = adClickListener;
        this.adArrayList = adArrayList;
        Log.e("sizeeeeee",categories.size()+"");
    }



    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.category_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row, not the category, when filtering or
        // ads shift rows.
        return position;
    }

    @Override
    public int getItemCount() {
        if (categories == null) {
            return 0;
        } else {
            // Every group is counted, whether it sits inline or after the last category. For
            // example, 20 categories and 5 groups give 25 rows.
            return categories.size() + adArrayList.size();
        }
    }

    /**
     * Matches the name in the current language without regard to case: Arabic when the saved
     * language is "ar", English otherwise. An empty query restores every category. For example,
     * the query "Car" keeps every name containing "car" in any case.
     */
    public void filter(String query) {
        categories.clear();
        if (query.isEmpty()) {
            categories.addAll(categoriesCopy);
        } else {
            query = query.toLowerCase();
            for (int i = 0; i < categoriesCopy.size(); i++) {
                String name;
                if (new PrefsManger(context).getLang().equals("ar"))
                    name = categoriesCopy.get(i).getData().getNameAr();
                else
                    name = categoriesCopy.get(i).getData().getNameEn();
                if (name.toLowerCase().contains(query))
                    categories.add(categoriesCopy.get(i));
            }
        }
        // A full refresh is needed because inlineGroups depends on categories.size(), so a shorter
        // list moves or removes ad rows as well as category rows.
        notifyDataSetChanged();
    }

    /**
     * The ad groups that fit between the categories, one after every six of them.
     */
    private int inlineGroups() {
        // For example, 20 categories and 5 groups give min(5, 3) = 3 inline groups, and the other
        // 2 go after the last category. With 5 categories the result is 0, so every group goes
        // after them.
        return Math.min(adArrayList.size(), categories.size() / 6);
    }

    @Override
    public int getItemViewType(int position) {
        if(position < 6) {
            // With fewer than six categories, the rows after them are ads. For example, 4
            // categories and 2 groups make positions 4 and 5 ads, which bind maps to groups 4 - 4
            // = 0 and 5 - 4 = 1.
            if(position < categories.size()) {
                return TYPE_ITEM;
            } else {
                return TYPE_AD;
            }
        } else {
            // From row 6 on, while inline groups remain, (position + 1) % 7 == 0 marks positions 6,
            // 13 and 20. After them come the remaining categories, then the remaining groups.
            if(position < inlineGroups() * 7) {
                if( (position+1) %(7) == 0) {
                    return TYPE_AD;
                } else {
                    return TYPE_ITEM;
                }
            } else {
                // For example, 20 categories and 5 groups give inlineGroups 3, so positions 21 and
                // 22 (below 23) are categories and positions 23 and 24 are the last two ads.
                return position < categories.size() + inlineGroups() ? TYPE_ITEM : TYPE_AD;
            }
        }
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView categorNameTextView;
        ImageView itemIcon;
        RecyclerView adRecyclerView;
        LinearLayout root;
        Timer timer;

        CategoryViewHolder(View itemView) {
            super(itemView);
            adRecyclerView = itemView.findViewById(R.id.adRecyclerView);
            categorNameTextView = (TextView) itemView.findViewById(R.id.category_name);
            itemIcon = (ImageView) itemView.findViewById(R.id.category_icon);
            root= (LinearLayout) itemView.findViewById(R.id.root);
        }




        /**
         * Runs on the Timer's background thread, so the scroll is posted to the UI thread, where
         * views may be touched. index is the ad group this row shows and is used to find its last
         * item. Once the activity is destroyed, the holder's current timer is cancelled so the
         * ticks stop.
         */
        void moveToNext(final int index) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(context.isDestroyed()) {
                        timer.cancel();
                        timer.purge();
                    } else {
                        Log.e("here","yes");
                        // findLastVisibleItemPosition returns a plain int, so the boxed value is
                        // never null. It is -1 when nothing is laid out, which makes the next
                        // scroll go to position 0.
                        Integer lastVisiblePosition = ((LinearLayoutManager)adRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        Log.e("here2",lastVisiblePosition+" ");
                        if(lastVisiblePosition != null) {
                            Log.e("here3","yes");
                            // Wraps around at the end. With 4 ads, a last visible index of 3 goes
                            // back to 0, and an index of 1 goes on to 2.
                            if (lastVisiblePosition.intValue() == adArrayList.get(index).size() - 1)
                            {
                                adRecyclerView.scrollToPosition(0);
                                Log.e("here4","yes");
                            }
                            else {
                                adRecyclerView.scrollToPosition(lastVisiblePosition + 1);
                                Log.e("here5","yes");
                            }
                        }
                    }
                }
            });
        }


        void bind(final int position) {
            // A recycled holder stops the auto-scroll of the row it showed before.
            if (timer != null)
                timer.cancel();
            if(getItemViewType() == TYPE_AD) {
                categorNameTextView.setVisibility(View.GONE);
                itemIcon.setVisibility(View.GONE);
                adRecyclerView.setVisibility(View.VISIBLE);
                // Ad rows at positions 6, 13 and 20 give groups 6/7 = 0, 13/7 = 1 and 20/7 = 2; the
                // rows after the last category give the groups left over, in order.
                final int pos = position < inlineGroups() * 7 ? position/7 : position - categories.size();
                // A new adapter and layout manager are set on every bind, so a recycled row starts
                // its new group from the beginning.
                AdsAdapter adsAdapter = new AdsAdapter(adArrayList.get(pos), adClickListener,context);
                adRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                adRecyclerView.setAdapter(adsAdapter);
                // Groups of one or two ads neither snap nor auto-scroll.
                if(adArrayList.get(pos).size() > 2) {
                    // attachToRecyclerView throws if an OnFlingListener is already set, and a
                    // recycled row still has one from its last snap helper, so it is cleared
                    // first.
                    adRecyclerView.setOnFlingListener(null);
                    PagerSnapHelper snapHelper = new PagerSnapHelper();
                    snapHelper.attachToRecyclerView(adRecyclerView);
                    timer = new Timer();
                    // The first tick comes after 3000 ms and then every 3000 ms. pos is captured,
                    // so each tick scrolls the group bound here, and the timer runs until the next
                    // bind or until the activity is destroyed.
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            moveToNext(pos);
                        }

                    },3000, 3000);
                }

            } else {
                categorNameTextView.setVisibility(View.VISIBLE);
                itemIcon.setVisibility(View.VISIBLE);
                adRecyclerView.setVisibility(View.GONE);
                int currentCategoryIndex = position;
                // The category index is the position minus the ad rows above it. With 3 inline
                // groups, position 8 gives 8 - 1 = 7 and position 14 gives 14 - 2 = 12. From
                // position 21 on, all 3 groups are subtracted, so position 25 gives 22. Category rows
                // below 6 never have an ad above them.
                if(position >= 6) {
                    // Skip the ad rows that come before this position
                    int less;
                    if(currentCategoryIndex < inlineGroups() * 7) {
                        less = currentCategoryIndex/7;
                    } else {
                        less = inlineGroups();
                    }

                    currentCategoryIndex = currentCategoryIndex - less;
                }


                Log.e("cureeeeent",currentCategoryIndex+"");
                final  int currentCategoryIndex2 = currentCategoryIndex;
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the index into the current, possibly filtered, categories list,
                        // not into the full list.
                        listener.onCategoryClicked(currentCategoryIndex2);
                    }
                });


                // Uses the same language rule as filter: the Arabic name for "ar", the English
                // name otherwise.
                if (new PrefsManger(context).getLang().equals("ar")) {
                    categorNameTextView.setText(categories.get(currentCategoryIndex).getData().getNameAr());
                } else {
                    categorNameTextView.setText(categories.get(currentCategoryIndex).getData().getNameEn());
                }

                // The font is read from assets again on every bind.
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat_Regular.ttf");
                String img_path = categories.get(currentCategoryIndex).getData().getImg(false);
                Log.d("img_path", img_path);
                categorNameTextView.setTypeface(typeface);
                // Uri.encode leaves the listed characters and '%' unchanged, so the URL's
                // separators and any existing percent escapes survive and only other characters,
                // such as spaces, are escaped. fit() scales the image to the icon's laid-out size.
                Picasso.with(context).load(Uri.encode(img_path, "@#&=*+-_.,:!?()/~'%")).fit().into(itemIcon);
            }
        }

        @Override
        public void onClick(View view) {
                Log.d("onClick", "categoryIndex -- " + cat_index);
        }
    }


    int cat_index;
    private void showAdDialog(final Datum ad) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_startup_ad);
        ImageView adImageView = dialog.findViewById(R.id.dialog_ad_image);
        Picasso.with(context).load(ad.getImg()).placeholder(R.drawable.logo).into(adImageView);
        ImageView FaceBook_Ad = dialog.findViewById(R.id.FB_Ad);
        FaceBook_Ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse(ad.getFacebook()));
                    context.startActivity(facebookIntent);
                } catch (Exception e) {
                    Log.e("mFBTv Error :", e.getMessage() + "");
                }
            }
        });

        ImageView Twitter_Ad = dialog.findViewById(R.id.Twitter_Ad);
        Twitter_Ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent twitterIntent = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse(ad.getTwitter()));
                    context.startActivity(twitterIntent);
                } catch (Exception e) {
                    Log.e("mTwitterTv Error :", e.getMessage() + "");
                }
            }
        });
        ImageView call_Ad = dialog.findViewById(R.id.call_Ad);
        call_Ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Uri number = Uri.parse("tel:" + ad.getMobile());
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                context.startActivity(callIntent);
            }
        });

        ImageView Insta_Ad = dialog.findViewById(R.id.Insta_Ad);
        Insta_Ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent instaIntent = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse(ad.getInstagram()));
                    context.startActivity(instaIntent);
                } catch (Exception e) {
                    Log.e("LogOutResponse Error :", e.getMessage() + "");
                }
            }
        });

        final ImageView Website_Ad = dialog.findViewById(R.id.Website_Ad);
        Website_Ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent websiteIntent = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse(ad.getWebsite()));
                    context.startActivity(websiteIntent);
                } catch (Exception e) {
                    Log.e("LogOutResponse Error :", e.getMessage() + "");
                }
            }
        });


        ImageView imageClose = dialog.findViewById(R.id.dialog_close);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }

}
