/*
 * Lists selectable options, each with a localized name, a price and a pin whose tint shows whether
 * it is selected. Taps are forwarded as a bare position to a CategoriesAdapter.AdClickListener.
 * bind chooses the Arabic or English name from the language stored in PrefsManger and colors the
 * pin from each option's selected flag. The adapter itself never changes that flag, so the click
 * handler must update the options and refresh the list for the tint to change.
 */
package net.lantavia.forrent.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.lantavia.forrent.Model.Options;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.PrefsManger;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OfferItemViewHolder> {

    ArrayList<Options> optionsArrayList;
    CategoriesAdapter.AdClickListener listener;

    /**
     * The context given here is replaced by the parent's context in onCreateViewHolder, which runs
     * before any bind, so bind always uses the parent's context.
     */
    public OptionAdapter(ArrayList<Options> optionsArrayList, CategoriesAdapter.AdClickListener listener, Context context) {
        this.context = context;
        this.optionsArrayList = optionsArrayList;
        this.listener = listener;
    }

    Context context;

    @Override
    public OfferItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.option_item, parent, false);
        OfferItemViewHolder viewHolder = new OfferItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OfferItemViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return optionsArrayList.size();
    }

    class OfferItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        ImageView pinImageView;
        TextView textView;
        TextView priceTextView;

        public OfferItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.pinImageView1);
            pinImageView = itemView.findViewById(R.id.pinImageView);
            textView = itemView.findViewById(R.id.textView);
            priceTextView = itemView.findViewById(R.id.priceTextView);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            String title = "";
            // Any language value other than "ar" falls back to the English name. A new PrefsManger
            // is built on each bind to read the language.
            if (new PrefsManger(context).getLang().equals("ar")) {
                title = optionsArrayList.get(position).getName_ar();
            } else {
                title = optionsArrayList.get(position).getName_en();
            }
            textView.setText(title);
            priceTextView.setText(optionsArrayList.get(position).getPrice());
            // Both branches set a tint because holders are recycled. Without the else branch, a
            // reused row would keep the primary color of an option that was selected earlier.
            if (optionsArrayList.get(position).isSelected()) {
                pinImageView.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
            } else {
                pinImageView.setColorFilter(context.getResources().getColor(R.color.WHITE));
            }
        }

        @Override
        public void onClick(View v) {
            listener.onAdClicked(getAdapterPosition());
        }
    }

}
