/*
 * Shows an array of strings as tappable rows and reports the tapped string, with its position, to
 * a SelectedClickListener.
 */
package net.lantavia.forrent.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.lantavia.forrent.R;

public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.SelectedItemViewHolder> {

    public interface SelectedClickListener {

        void onSelectedClick(String selected,int position);

    }

    /**
     * A plain array fixes the row count at its length. If entries are replaced in place, the
     * adapter must be notified before the rows show the new text.
     */
    String[] stringArrayList;
    SelectedClickListener listener;

    public SelectAdapter(String[] stringArrayList, SelectedClickListener listener) {
        this.stringArrayList = stringArrayList;
        this.listener = listener;
    }

    Context context;

    @Override
    public SelectedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.selected_item, parent, false);
        SelectedItemViewHolder viewHolder = new SelectedItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SelectedItemViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return stringArrayList.length;
    }

    class SelectedItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textView;

        public SelectedItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            itemView.setOnClickListener(this);
        }

        public void bind(int position){
            textView.setText(stringArrayList[position]);
        }

        @Override
        public void onClick(View v) {
            // Each row maps one-to-one onto an array entry, so the adapter position passed to the
            // listener is also the array index of the tapped string.
            listener.onSelectedClick(stringArrayList[getAdapterPosition()],getAdapterPosition());
        }
    }

}
