/*
 * Displays offers as image-only rows and hands the tapped Offer to an OfferClickListener. The
 * context stored in onCreateViewHolder is the one bind later passes to Picasso, so it depends on
 * RecyclerView creating each holder before binding it.
 */
package net.lantavia.forrent.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.lantavia.forrent.Model.Offer;
import net.lantavia.forrent.R;

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.OfferItemViewHolder> {

    public interface OfferClickListener {

        void onOfferClick(Offer offer);

    }

    ArrayList<Offer> offers;
    OfferClickListener listener;

    public OffersAdapter(ArrayList<Offer> offers, OfferClickListener listener) {
        this.offers = offers;
        this.listener = listener;
    }

    Context context;

    @Override
    public OfferItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.offer_item, parent, false);
        OfferItemViewHolder viewHolder = new OfferItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OfferItemViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    class OfferItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;

        public OfferItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.offer_image);
            itemView.setOnClickListener(this);
        }

        public void bind(int position){
            // Picasso loads the offer's image into the row asynchronously, and this request sets
            // no placeholder or error drawable.
            Picasso.with(context).load(offers.get(position).getImage()).into(imageView);
        }

        @Override
        public void onClick(View v) {
            // The tapped offer is looked up by the holder's adapter position at click time, the
            // same index that bind used for that row.
            listener.onOfferClick(offers.get(getAdapterPosition()));
        }
    }

}
