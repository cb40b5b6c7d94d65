/*
 * Builds a single list from two sources, advertisements and related ads, and sends each row's
 * image, text and click to the right source through one position mapping. relatedAdAt decides
 * which source owns a row, and bind and onClick both undo the interleaving to find the
 * advertisement index, so all three must change together. Related-ad rows use the large ad layout
 * and show only an image. Advertisement rows show an image, a localized title and a price.
 */
package net.lantavia.forrent.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.lantavia.forrent.Model.Advertises;
import net.lantavia.forrent.Model.Datum;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.PrefsManger;

/**
 * Mixes advertisements with related ads. Positions 2, 5, 8, ... show a related ad while related
 * ads remain and two advertisements come before each; the related ads left over follow the last
 * advertisement. Every other position shows an advertisement.
 */
public class PropertyItemsAdapter extends RecyclerView.Adapter<PropertyItemsAdapter.SpecificCategoryItemViewHolder> {

    ArrayList<Advertises> advertisments;
    ArrayList<Datum> relatedAds;
    PropertyItemsClickListener listener;

    public PropertyItemsAdapter(ArrayList<Advertises> advertisments, ArrayList<Datum> relatedAds, PropertyItemsClickListener listener) {
        this.advertisments = advertisments;
        this.relatedAds = relatedAds;
        this.listener = listener;
    }

    public interface PropertyItemsClickListener {
        void onRelatedAdClicked(Datum data);

        void onAdvertiseClicked(Advertises advertise);
    }

    /**
     * TYPE_AD marks related-ad rows and selects the large_ad_item layout; TYPE_ITEM marks
     * advertisement rows.
     */
    public final int TYPE_AD = 101;
    public final int TYPE_ITEM = 102;

    /**
     * The related ads placed between the advertisements, one after every two of them.
     */
    private int inlineRelatedAds() {
        // Halving with integer division leaves an odd last advertisement without a related ad
        // after it inside the interleaved block: 5 advertisements allow at most 2 inline related
        // ads.
        return Math.min(relatedAds.size(), advertisments.size() / 2);
    }

    /**
     * The related ad shown at this position, or -1 where an advertisement is shown.
     */
    private int relatedAdAt(int position) {
        // Inside the interleaved block of inlineRelatedAds() * 3 rows, each triple is
        // advertisement, advertisement, related ad, so row 5 gives related index 1.
        if (position < inlineRelatedAds() * 3) {
            return position % 3 == 2 ? position / 3 : -1;
        }
        // Past the block, the remaining advertisements come first and the leftover related ads
        // follow, indexed by the row minus the advertisement count. With 3 advertisements and 4
        // related ads, rows 0, 1 and 3 are advertisements, row 2 is related ad 0, and rows 4 to 6
        // are related ads 1 to 3.
        return position < advertisments.size() + inlineRelatedAds() ? -1 : position - advertisments.size();
    }

    // Every third row is a related ad, as long as related ads remain
    @Override
    public int getItemViewType(int position) {
        // Example with 2 related ads and 4 or more advertisements: rows 2 and 5 are related ads 0
        // and 1, and from row 6 on all rows are advertisements.
        if (relatedAdAt(position) >= 0) {
            return TYPE_AD;
        }
        return TYPE_ITEM;
    }

    @Override
    public SpecificCategoryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        View view = LayoutInflater.from(context).inflate(viewType == TYPE_AD ? R.layout.large_ad_item : R.layout.specific_category_item, parent, false);
        return new SpecificCategoryItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SpecificCategoryItemViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public int getItemCount() {
        // Every advertisement and every related ad gets exactly one row, so the count does not
        // depend on how they are interleaved.
        return advertisments.size() + relatedAds.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    Context context;

    class SpecificCategoryItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public SpecificCategoryItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.specific_category__item_image);
            name = itemView.findViewById(R.id.specific_category__item_name);
            detail = itemView.findViewById(R.id.specific_category__item_more_Detail);
            ad = itemView.findViewById(R.id.ad_image);
            itemView.setOnClickListener(this);
        }

        ImageView imageView, ad;

        TextView name, detail;

        void bind() {
            // The row comes from the holder's adapter position, the same source onClick uses, so
            // binding and clicking resolve a row to the same item.
            final int related = relatedAdAt(getAdapterPosition());
            if (related >= 0) {
                Picasso.with(context).load(relatedAds.get(related).getImg()).placeholder(R.drawable.ads2).error(R.drawable.ads2).into(ad, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        Log.e("PICASSO onSuccess", relatedAds.get(related).getImg());
                    }

                    @Override
                    public void onError() {
                        Log.e("PICASSO onError", relatedAds.get(related).getImg());
                    }
                });
            } else {

                // Undoes the interleaving. Inside the block, one related ad comes before each full
                // triple, so row 4 maps to advertisement 4 - 4 / 3 = 3. Past the block, exactly
                // inlineRelatedAds() related ads come before the row, so with 3 advertisements and
                // 4 related ads, row 3 maps to advertisement 3 - 1 = 2.
                final int position = (getAdapterPosition() >= inlineRelatedAds() * 3 ? (getAdapterPosition() - inlineRelatedAds()) : getAdapterPosition() - getAdapterPosition() / 3);
                // An advertisement whose image list is null or empty gets the bundled no-image
                // drawable instead of a network load. Otherwise only its first image is shown.
                if (advertisments.get(position).getImages() != null && advertisments.get(position).getImages().size() != 0) {
                    final String imgLink = advertisments.get(position).getImages().get(0).getImg();
                    Picasso.with(context).load(imgLink).placeholder(R.drawable.logo).error(R.drawable.logo).into(imageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            Log.e("PICASSO onSuccess", imgLink + " // " + position);
                        }

                        @Override
                        public void onError() {
                            Log.e("PICASSO onError", imgLink + " // " + position);
                        }
                    });
                } else {
                    Log.e("IMAGES Empty", "" + position);
                    Picasso.with(context).load(R.drawable.no_image_placeholder).into(imageView);
                }
                if (new PrefsManger(context).getLang().equals("ar")) {
                    name.setText(advertisments.get(position).getTitle_ar());
                } else {
                    name.setText(advertisments.get(position).getTitle_en());
                }

                // The price is compared as the string "0", so a zero price shows the
                // ask-advertiser text instead of a daily rate. Any other value is placed in a
                // fixed English rate text.
                if (advertisments.get(position).getPrice().equals("0")) {
                    detail.setText(context.getString(R.string.ask_advertiser));
                } else {
                    String price = advertisments.get(position).getPrice();
                    detail.setText("Rent from " + price + " kd/Day");
                }
            }
        }

        @Override
        public void onClick(View v) {
            int related = relatedAdAt(getAdapterPosition());
            if (related >= 0) {
                listener.onRelatedAdClicked(relatedAds.get(related));
            } else {
                // This is the same row-to-advertisement mapping as in bind, and the two must
                // change together.
                int position = getAdapterPosition() >= inlineRelatedAds() * 3 ? (getAdapterPosition() - inlineRelatedAds()) : getAdapterPosition() - (getAdapterPosition() / 3);
                listener.onAdvertiseClicked(advertisments.get(position));
            }
        }
    }

}
