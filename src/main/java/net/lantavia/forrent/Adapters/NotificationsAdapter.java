/*
 * Shows notifications in a RecyclerView, one row per Notifications entry, and reports the tapped
 * entry to a listener. onCreateViewHolder inflates the row and keeps the parent's context.
 * onBindViewHolder takes the title from the JSON held in each entry's data and the date from its
 * creation time. Each holder's click handler looks its entry up again by adapter position.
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

import net.lantavia.forrent.Model.Notifications;
import net.lantavia.forrent.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationsItemViewHolder> {

    public interface NotificationsClickListener {

        void onNotificationsClick(Notifications notification);

    }

    /**
     * The caller's list is held by reference, and getItemCount and the click handler read it live,
     * so the caller must notify the adapter after changing it.
     */
    ArrayList<Notifications> notifications;
    NotificationsClickListener listener;

    public NotificationsAdapter(ArrayList<Notifications> notifications, NotificationsClickListener listener) {
        this.notifications = notifications;
        this.listener = listener;
    }

    Context context;

    @Override
    public NotificationsItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.notifications_item, parent, false);
        NotificationsItemViewHolder viewHolder = new NotificationsItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NotificationsItemViewHolder holder, int position) {
        Notifications notification = notifications.get(position);
        try {
            // The data string must be a JSON object with a "msg" string. If parsing fails or the
            // key is missing, the exception is only printed and the title keeps whatever text the
            // view already had.
            JSONObject jsonObject = new JSONObject(notification.getData());
            holder.title.setText(jsonObject.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.date.setText(notification.getCreatedAt());
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    class NotificationsItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        TextView title , date;

        public NotificationsItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.cat_name);
            date = itemView.findViewById(R.id.dateTextView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The entry is looked up when the row is tapped, by the holder's current adapter
            // position, not by a position captured at bind time.
            listener.onNotificationsClick(notifications.get(getAdapterPosition()));
        }
    }

}
