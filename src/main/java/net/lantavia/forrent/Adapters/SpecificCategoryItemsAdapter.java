/*
 * Feeds a RecyclerView with rental adverts, inserting a fixed banner row after every four adverts.
 * getItemCount and getItemViewType lay out the combined rows, and onCreateViewHolder inflates
 * either the banner or the advert layout and stores the parent's Context for later image and
 * preference lookups. Each holder maps its row back to an advert index both when binding and when
 * clicked, and passes the chosen advert to the listener.
 */
package net.lantavia.forrent.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.lantavia.forrent.Model.Advertise;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.PrefsManger;

public class SpecificCategoryItemsAdapter extends RecyclerView.Adapter <SpecificCategoryItemsAdapter.SpecificCategoryItemViewHolder> {

    /**
     * Backing list, held by reference as passed to the constructor; a null list yields zero rows.
     */
    ArrayList<Advertise> advertisments;
    /**
     * Set from the parent in onCreateViewHolder, which runs before any bind, so holders can use it
     * for Picasso and PrefsManger.
     */
    Context context;
    AdvertiseClickListener listener;

    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder to choose the
     * layout.
     */
    public final int TYPE_AD = 101;
    public final int TYPE_ITEM = 102;


    public SpecificCategoryItemsAdapter(ArrayList <Advertise> advertisments, AdvertiseClickListener listener) {
        this.advertisments = advertisments;
        this.listener = listener;

    }

    @Override
    public SpecificCategoryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        View view = LayoutInflater.from(context).inflate(viewType==TYPE_AD ? R.layout.large_ad_item : R.layout.specific_category_item, parent, false);
        return new SpecificCategoryItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SpecificCategoryItemViewHolder holder, int position) {
        holder.bind(position);

    }


    @Override
    public int getItemCount() {
        if (advertisments == null)
            return 0;
        // one ad slot after every four items
        return advertisments.size()+(advertisments.size()/4);
    }


    @Override
    public int getItemViewType(int position) {
        // Banners land at 4, 9, 14 and so on, each after four entries.
        if (position%5 == 4)
            return TYPE_AD;
        else
            return TYPE_ITEM;
    }

    class SpecificCategoryItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        ImageView ad;
        TextView name;
        TextView detail;

        public SpecificCategoryItemViewHolder(View itemView) {
            super(itemView);
            // Views are looked up in whichever layout was inflated, and ids missing from it leave
            // the field null; bind and onClick use a null ad to tell an advert row from a banner
            // row.
            imageView = itemView.findViewById(R.id.specific_category__item_image);
            name = itemView.findViewById(R.id.specific_category__item_name);
            detail = itemView.findViewById(R.id.specific_category__item_more_Detail);
            ad = itemView.findViewById(R.id.ad_image);

            // The listener is attached to every row, banners included, and onClick then ignores
            // banner rows.
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            // Subtracts the banners before this row. Position 5 maps to index 4 and position 10 to
            // index 8.
            int index = getAdapterPosition()-position/5;
            if (ad==null) {
                // Only the first image is loaded, and only when the list is present and non-empty.
                if (advertisments.get(index).getImages()!=null && advertisments.get(index).getImages().size() != 0) {
                    Picasso.with(context).load(advertisments.get(index).getImages().get(0)).into(imageView);
                }
                // Arabic title when the stored language is "ar", English title for any other
                // value.
                if (new PrefsManger(context).getLang().equals("ar")) {
                    name.setText(advertisments.get(index).getTitle_ar());
                } else {
                    name.setText(advertisments.get(index).getTitle_en());
                }
                String price = advertisments.get(index).getPrice();
                detail.setText("Rent from " + price + " kd/Day");
            } else {
                // Banner rows always show the same bundled drawable, whatever the advert list
                // holds.
                Picasso.with(context).load(R.drawable.ads2).into(ad);
            }
        }

        @Override
        public void onClick(View v) {
            // Same mapping as bind; a banner row opens nothing.
            if (ad != null)
                return;
            // Example: row 7 maps to 7 - 7/5 = 6, the seventh advert, because one banner sits
            // above it.
            int index = getAdapterPosition()-(getAdapterPosition()/5);
            Advertise advertise = advertisments.get(index);
            listener.onAdvertiseCliscked(advertise);
        }
    }

    /**
     * Callback for advert rows; it receives the Advertise at the clicked row's mapped index.
     */
    public interface AdvertiseClickListener {
        void onAdvertiseCliscked(Object advertise);
    }
}
