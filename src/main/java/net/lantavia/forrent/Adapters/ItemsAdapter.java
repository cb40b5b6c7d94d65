/*
 * Lists adverts, optionally with a fixed banner row after every four. getItemCount,
 * getItemViewType, bind and onClick share one rule. The count adds size / 4 rows, a banner sits
 * wherever position % 5 == 4, and an advert row maps to position - position / 5. Changing any one
 * of these means changing the others. For example, 7 adverts give 8 rows: a banner at 4, and
 * positions 5 to 7 map to adverts 4 to 6.
 */
package net.lantavia.forrent.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.lantavia.forrent.Model.Advertises;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.PrefsManger;

public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.SpecificCategoryItemViewHolder> {

    Context context;
    ArrayList<Advertises> advertisments;
    AdvertiseClickListener listener;
    /**
     * True to mix in banner rows; getItemCount, getItemViewType, bind and onClick all read it.
     */
    boolean ad = true;

    public final int TYPE_AD = 101;
    public final int TYPE_ITEM = 102;

    public ItemsAdapter(ArrayList<Advertises> advertisments, AdvertiseClickListener listener, boolean ad) {
        this.advertisments = advertisments;
        this.listener = listener;
        this.ad = ad;
    }

    @NonNull
    @Override
    public SpecificCategoryItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        context = parent.getContext();
        int layoutId;
        // Banner rows and advert rows inflate different layouts, chosen by the type that
        // getItemViewType returns.
        if (viewType == TYPE_AD)
            layoutId = R.layout.large_ad_item;
        else
            layoutId = R.layout.specific_category_item;
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new SpecificCategoryItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SpecificCategoryItemViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        if (advertisments == null) {
            return 0;
        } else {
            // With banners, one extra row per four adverts, so 10 adverts give 12 rows.
            return advertisments.size() + (ad ? advertisments.size() / 4 : 0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With banners, every fifth row (positions 4, 9, 14, ...) is a banner after four adverts.
        if (ad && position % 5 == 4) {
            return TYPE_AD;
        }
        return TYPE_ITEM;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    class SpecificCategoryItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;
        TextView detail;
        ImageView imageView;
        /**
         * This field hides the adapter's boolean ad, so holder code reaches the adapter's flag as
         * ItemsAdapter.this.ad. findViewById leaves it null when the inflated layout has no
         * ad_image view, and bind and onClick treat null as an advert row.
         */
        ImageView ad;

        SpecificCategoryItemViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.specific_category__item_image);
            name = (TextView) itemView.findViewById(R.id.specific_category__item_name);
            detail = (TextView) itemView.findViewById(R.id.specific_category__item_more_Detail);
            ad = (ImageView) itemView.findViewById(R.id.ad_image);
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            // Subtracts the banner rows above, so position 6 maps to advert 5 and position 11 to
            // advert 9.
            int advertiseIndex = getAdapterPosition() - (ItemsAdapter.this.ad ? position / 5 : 0);

            if (this.ad == null) {
                // Only the first image is shown. The logo stands in while it loads and if loading
                // fails, and a missing or empty image list shows the no-image placeholder.
                if (advertisments.get(advertiseIndex).getImages() != null && advertisments.get(advertiseIndex).getImages().size() != 0) {
                    final String imgLink =advertisments.get(advertiseIndex).getImages().get(0).getImg();
                    Picasso.with(context).load(imgLink).placeholder(R.drawable.logo)
                            .error(R.drawable.logo).into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            Log.e("PICASSO onSuccess",imgLink+" // "+advertiseIndex);
                        }

                        @Override
                        public void onError() {
                            Log.e("PICASSO onError",imgLink+" // "+advertiseIndex);
                        }
                    });

                } else {
                    Log.e("IMAGES Empty", advertiseIndex+"");
                    Picasso.with(context).load(R.drawable.no_image_placeholder).into(imageView);
                }

                String name;
                // Uses the Arabic title when the saved language is "ar" and the English title
                // otherwise.
                if (new PrefsManger(context).getLang().equals("ar"))
                    name = advertisments.get(advertiseIndex).getTitle_ar();
                else
                    name = advertisments.get(advertiseIndex).getTitle_en();

                this.name.setText(name);

                String price = advertisments.get(advertiseIndex).getPrice();

                // The price string is shown exactly as received, inside a fixed English label.
                detail.setText("Rent from " + price + " kd/Day");
            } else {
                // Every banner row shows the same bundled drawable.
                Picasso.with(context).load(R.drawable.ads2).into(ad);
            }

        }

        @Override
        public void onClick(View view) {
            // Uses the same position-to-advert mapping as bind; a banner row opens nothing.
            if (this.ad != null)
                return;
            int advertiseIndex = getAdapterPosition() - (ItemsAdapter.this.ad ? getAdapterPosition() / 5 : 0);
            listener.onAdvertiseCliscked(advertisments.get(advertiseIndex));
        }
    }


    public interface AdvertiseClickListener {
        /**
         * Receives the Advertises object of the tapped row, typed as Object.
         */
        void onAdvertiseCliscked(Object advertise);
    }
}
