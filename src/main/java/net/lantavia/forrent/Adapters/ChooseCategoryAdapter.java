/*
 * Lets the user work down a category tree to pick a property. In category mode each row is a tree
 * node, and tapping it opens a nested list inside the row. A parent opens a nested
 * ChooseCategoryAdapter of its children; a leaf first fetches its properties through a
 * LoaderManager loader and then opens a nested adapter in property mode. Tapping an open row hides
 * its nested list again. In property mode a tap passes the property and parentId to the hosting
 * activity through PropertyChoosenListener, and the clicked array records which row positions are
 * open.
 */
package net.lantavia.forrent.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;

import net.lantavia.forrent.Activities.ChooseCategoryActivity;
import net.lantavia.forrent.Model.Property;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Structures.Node;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Utils.NetworkUtils;

public class ChooseCategoryAdapter extends RecyclerView.Adapter<ChooseCategoryAdapter.CategoryViewHolder> {

    /**
     * Each constructor sets only one of categoriess and properties, and the one that is set
     * decides the adapter's mode.
     */
    ArrayList<Node> categoriess;
    /**
     * The id of the category whose children this list shows (null at the top). A property list
     * gets the id of the list its leaf is in, and property taps report that id rather than the
     * leaf's own.
     */
    String parentId;
    ArrayList<Property> properties;
    /**
     * Set from the parent in onCreateViewHolder, so it stays null until the first row is created.
     * Both bind and the loader use it.
     */
    Context context;
    String type;
    /**
     * One flag per row position, true while that row's nested list is open.
     */
    boolean[] clicked;
    AppCompatActivity activity;
    PropertyChoosenListener listener;

    public ChooseCategoryAdapter(ArrayList<Node> categoriess, String type, AppCompatActivity activity) {
        this.categoriess = categoriess;
        this.type = type;
        clicked = new boolean[categoriess.size()];
        this.activity = activity;
    }

    /**
     * Copies every property except the one at index 0 into a new list, so later changes to the
     * list passed in don't reach this adapter. The activity must be a ChooseCategoryActivity, or
     * the cast throws ClassCastException.
     */
    public ChooseCategoryAdapter(ArrayList<Property> properties, AppCompatActivity activity) {
        this.properties = new ArrayList<>();
        for(int i = 1; i < properties.size(); i++) {
            this.properties.add(properties.get(i));
        }
        this.clicked = new boolean[properties.size()];
        this.activity = activity;
        this.listener = (ChooseCategoryActivity) activity;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.choose_category_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {

        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        if(categoriess != null) {
            return categoriess.size();
        } else if(properties != null) {
            return properties.size();
        } else {
            return  0;
        }
    }


    /**
     * Implemented by ChooseCategoryActivity, which receives the tapped property together with the
     * id described at parentId.
     */
    public interface PropertyChoosenListener {
        void onPropertyChoosen(Property property, String parentId);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, LoaderManager.LoaderCallbacks<ArrayList<Property>> {


        TextView catNametextView;
        RecyclerView recyclerView;
        ImageView typeImageView;
        CircleImageView catCircleImageView;
        LoaderManager loaderManager;


        View currentView;
        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.children_recycler_view);
            typeImageView = itemView.findViewById(R.id.type_image_view);
            catCircleImageView = itemView.findViewById(R.id.cat_circle_image_view);
            catNametextView = itemView.findViewById(R.id.cat_name);
            currentView = itemView;
            itemView.setOnClickListener(this);
        }

        /**
         * Property rows show the property icon and the property's image. Category rows show the
         * category indicator and the node's image. In both modes the name is Arabic when the saved
         * language is "ar" and English otherwise.
         */
        void bind(int position) {
            if(properties != null) {
                Picasso.with(context).load(R.drawable.ic_prop).into(typeImageView);
                Picasso.with(context).load(properties.get(position).getImage()).into(catCircleImageView);
                String name ;
                if (new PrefsManger(context).getLang().equals("ar"))
                    name= properties.get(position).getName_ar();
                else
                    name= properties.get(position).getName_en();
                catNametextView.setText(name);
            } else {
                Picasso.with(context).load(R.drawable.cat_type_indicator).into(typeImageView);
                Picasso.with(context).load(categoriess.get(position).getData().getImg(true)).into(catCircleImageView);

                if (new PrefsManger(context).getLang().equals("ar"))
                    catNametextView.setText(categoriess.get(position).getData().getNameAr());
                else
                    catNametextView.setText(categoriess.get(position).getData().getNameEn());
            }
        }

        @Override
        public void onClick(View view) {
            if(properties == null) {
                // A tap on an open row only hides the nested list, and the next tap builds it
                // again.
                if (clicked[getAdapterPosition()]) {
                    clicked[getAdapterPosition()] = false;
                    recyclerView.setVisibility(View.GONE);
                } else {
                    Node node = categoriess.get(getAdapterPosition());
                    if (node.isLeaf()) {
                        // Clicks are turned off while the load runs so repeated taps don't start
                        // it again, and onLoadFinished turns them back on.
                        currentView.setClickable(false);
                        loaderManager = activity.getSupportLoaderManager();
                        // Each leaf loads under its own id on the activity's LoaderManager (its
                        // category id, negated so it never meets the activity's own loader), so a
                        // tap on another leaf doesn't replace it. Results go to this holder's
                        // callbacks.
                        Bundle args = new Bundle();
                        args.putString("id", node.getData().getId());
                        // The id must parse as a decimal int, or parseInt throws
                        // NumberFormatException.
                        loaderManager.restartLoader(-Integer.parseInt(node.getData().getId()), args, this);
                    } else {

                        recyclerView.setHasFixedSize(true);
                        recyclerView.setVisibility(View.VISIBLE);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        ChooseCategoryAdapter categoryAdapter = new ChooseCategoryAdapter(node.getChildren(), "cat", activity);
                        // Passes this node's id down, so a leaf inside the nested list hands this
                        // id to its property list.
                        categoryAdapter.parentId = node.getData().getId();
                        recyclerView.setAdapter(categoryAdapter);

                        recyclerView.setLayoutManager(layoutManager);
                        clicked[getAdapterPosition()] = true;
                    }
                }
            } else {
                listener.onPropertyChoosen(properties.get(getAdapterPosition()),parentId);
            }
        }

        @NonNull
        @Override
        public Loader<ArrayList<Property>> onCreateLoader(int id, @Nullable final Bundle args) {
            return new AsyncTaskLoader<ArrayList<Property>>(context) {

                @Override
                protected void onStartLoading() {
                    super.onStartLoading();
                    // An AsyncTaskLoader does not load by itself once started; forceLoad is what
                    // makes loadInBackground run.
                    forceLoad();
                }

                @Nullable
                @Override
                public ArrayList<Property> loadInBackground() {
                    try {
                        // Runs off the main thread for the leaf tapped, whatever row this holder
                        // shows by then. An IOException gives null data.
                        return NetworkUtils.getCategoryProperties(args.getString("id"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
        }

        @Override
        public void onLoadFinished(@NonNull Loader<ArrayList<Property>> loader, ArrayList<Property> data) {
            // Shows the loaded properties in this row's nested list, marks the row expanded and
            // turns clicks back on. Without data (no network) the row stays closed for another tap.
            currentView.setClickable(true);
            if (data == null)
                return;
            recyclerView.setHasFixedSize(true);
            recyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            ChooseCategoryAdapter categoryAdapter = new ChooseCategoryAdapter(data, activity);
            categoryAdapter.parentId = parentId;
            recyclerView.setAdapter(categoryAdapter);
            recyclerView.setLayoutManager(layoutManager);
            // Uses the holder's current position, so the flag marks whichever row the holder shows
            // when the data arrives.
            clicked[getAdapterPosition()] = true;
        }

        @Override
        public void onLoaderReset(@NonNull Loader<ArrayList<Property>> loader) {

        }

    }
}
