/*
 * Shows property names as a single-choice list. The selected row gets a blue shape with white text
 * and the others the plain shape with black text. A tap updates selectedIndex, redraws every row
 * so only one stays highlighted, and then passes the tapped Property to the listener.
 */
package net.lantavia.forrent.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.lantavia.forrent.Model.Property;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.PrefsManger;

public class PropertiesAdapter extends RecyclerView.Adapter<PropertiesAdapter.PlaceViewHolder> {

    Context context;
    ArrayList<Property> properties;

    public PropertiesAdapter(Context context, ArrayList<Property> properties, PropertyClickListener listener) {
        this.context = context;
        this.properties = properties;
        // The listener is stored only when the list is non-null; with a null list the field stays
        // null.
        if (properties != null)
            this.listener = listener;
    }

    public interface PropertyClickListener {
        void onPropertyClicked(Property property);
    }


    PropertyClickListener listener;
    /**
     * Starts at 0, so the first row shows as selected before any tap. Being public, it can be set
     * from outside, but rows only show the change once they are rebound.
     */
    public int selectedIndex = 0;

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        View view = LayoutInflater.from(context).inflate(R.layout.place_item, parent, false);
        return new PlaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder holder, final int position) {

        holder.bind(position);

    }

    @Override
    public int getItemCount() {
        return properties.size();
    }

    public class PlaceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View view;
        TextView placeNameTextView;

        public PlaceViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            view.setOnClickListener(this);
            placeNameTextView = (TextView) itemView.findViewById(R.id.place_name);
        }

        void bind(int position) {
            // Any language value other than "ar" shows the English name.
            if (new PrefsManger(context).getLang().equals("ar")) {
                placeNameTextView.setText(properties.get(position).getName_ar());

            } else {
                placeNameTextView.setText(properties.get(position).getName_en());
            }
            if (position == selectedIndex) {
                placeNameTextView.setBackground(context.getResources().getDrawable(R.drawable.place_shape_blue));
                placeNameTextView.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                placeNameTextView.setBackground(context.getResources().getDrawable(R.drawable.place_shape));
                placeNameTextView.setTextColor(Color.parseColor("#000000"));
            }
        }

        @Override
        public void onClick(View v) {

            // The full refresh is what clears the previously highlighted row, and the listener is
            // called after it with the property at the new index. For example, with row 0
            // selected, tapping row 3 sets selectedIndex to 3, and rebinding draws row 0 plain and
            // row 3 blue.
            selectedIndex = getAdapterPosition();
            notifyDataSetChanged();
            listener.onPropertyClicked(properties.get(selectedIndex));

        }
    }
}
