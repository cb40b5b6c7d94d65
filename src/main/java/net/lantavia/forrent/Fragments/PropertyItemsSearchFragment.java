/*
 * Shows search results in the same two-column grid layout the category list uses. It takes the
 * advertisements from a CategoryItemsResponse passed in as the "response" argument instead of
 * fetching them. onCreateView hides the loading indicator at once and builds the adapter from
 * those results, and tapping an item opens the detail screen. The search icon in the activity's
 * layout is rewired here, so a new search can be started from the results.
 */
package net.lantavia.forrent.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.lantavia.forrent.Activities.AdvertiseDetailActivity;
import net.lantavia.forrent.Activities.CategoryItemsActivity;
import net.lantavia.forrent.Adapters.ItemsAdapter;
import net.lantavia.forrent.Model.Advertises;
import net.lantavia.forrent.Model.CategoryItemsResponse;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Utils.volley.AppController;

public class PropertyItemsSearchFragment extends Fragment implements ItemsAdapter.AdvertiseClickListener {

    FrameLayout loadingIndicator;
    RecyclerView recyclerView;
    /**
     * Two columns; items whose view type is the adapter's TYPE_AD take both.
     */
    final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
    CategoryItemsResponse response = null;
    /**
     * Reassigned in onCreateView once the fragment is attached; the search-icon listener opens
     * fragments through it.
     */
    CategoryItemsActivity parentActivity = (CategoryItemsActivity) getActivity();
    ItemsAdapter adapter;
    ImageView searchImageView;
    private final int LOADER_ID = 447;


    public PropertyItemsSearchFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_property_items, container, false);
        loadingIndicator = rootView.findViewById(R.id.progress_bar_frame_layout);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 101 spans the full grid width
                int type = adapter.getItemViewType(position);
                return (type == adapter.TYPE_AD) ? 2 : 1;
            }
        });

        // The arguments must hold a parcelable under "response" before the view is created; there
        // is no loading step to fall back on.
        response = getArguments().getParcelable("response");
        parentActivity = (CategoryItemsActivity) getActivity();
        recyclerView = rootView.findViewById(R.id.specific_category_items_recyclerView);
        searchImageView = getActivity().findViewById(R.id.searchImageView);
        // Same category choice as the category list: "1", "2" or any other id picks the car,
        // real-estate or general search, added over these results and put on the back stack.
        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppController.categoryId.equals("1")){
                    Fragment carSearchFragment = new CarSearchFragment();
                    parentActivity.getSupportFragmentManager().
                            beginTransaction().add(R.id.fragment_property_items_holder,
                            carSearchFragment).addToBackStack("").commit();
                }else {
                    if (AppController.categoryId.equals("2")){
                        Fragment realStateSearchFragment = new RealStateSearchFragment();
                        parentActivity.getSupportFragmentManager().
                                beginTransaction().add(R.id.fragment_property_items_holder,
                                realStateSearchFragment).addToBackStack("").commit();
                    }else {
                        Fragment allSearchFragment = new AllSearchFragment();
                        parentActivity.getSupportFragmentManager().
                                beginTransaction().add(R.id.fragment_property_items_holder,
                                allSearchFragment).addToBackStack("").commit();
                    }
                }
            }
        });
        // The data is already in hand, so the indicator from the shared layout is hidden right
        // away.
        hideLoadingIndicator();
        adapter = new ItemsAdapter(response.getAdvertisments(), this, true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        return rootView;
    }

    public void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    public void showLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }


    @Override
    public void onAdvertiseCliscked(Object advertise) {
        // The adapter hands items over as Object; anything other than an Advertises here would
        // throw ClassCastException.
        Advertises advertises = (Advertises) advertise;
        Intent intent = new Intent(getContext(), AdvertiseDetailActivity.class);
        intent.putExtra(getString(R.string.selected_advertise_key), advertises);
        startActivity(intent);
    }
}
