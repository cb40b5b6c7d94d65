/*
 * Loads the offers of one offer category off the main thread and lists them; tapping an offer
 * opens its detail screen. onCreateView reads the category id from the parent OffersFragment and
 * restarts a loader. The loader's background task calls NetworkUtils, and onLoadFinished builds a
 * new OffersAdapter from the result. The tapped offer travels to OfferDetailActivity as a
 * Parcelable extra.
 */
package net.lantavia.forrent.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import net.lantavia.forrent.Activities.OfferDetailActivity;
import net.lantavia.forrent.Adapters.OffersAdapter;
import net.lantavia.forrent.Model.Offer;
import net.lantavia.forrent.Model.OffersResponse;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Utils.NetworkUtils;

/**
 * Child of OffersFragment: the offers of the offer category chosen there (-1 = all of them).
 */
public class OfferPropertyItemFragment extends Fragment implements LoaderManager.LoaderCallbacks<OffersResponse>, OffersAdapter.OfferClickListener {

    /**
     * The id is registered with the activity's loader manager, not the fragment's, so it is shared
     * by every instance of this fragment in that activity.
     */
    final int LOADER_ID = 672;
    RecyclerView recyclerView;
    OffersAdapter adapter;
    int propertyId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer_property_item, container, false);
        // Must be a child of OffersFragment. The id is copied once here, so a later change in the
        // parent only takes effect when the view is created again.
        propertyId = ((OffersFragment) getParentFragment()).currentPropertyId;
        recyclerView = view.findViewById(R.id.offer_items_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // restartLoader, unlike initLoader, discards any earlier loader and its data under this
        // id. A recreated view therefore always fetches again with the current propertyId.
        getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
        return view;
    }

    @NonNull
    @Override
    public Loader<OffersResponse> onCreateLoader(int id, @Nullable Bundle args) {
        return new AsyncTaskLoader<OffersResponse>(getContext()) {
            @Override
            protected void onStartLoading() {
                super.onStartLoading();
                // AsyncTaskLoader does not load on its own when started; forceLoad runs
                // loadInBackground each time loading starts, with no cached result reused.
                forceLoad();
            }

            @Nullable
            @Override
            public OffersResponse loadInBackground() {
                try {
                    // -1 selects the unfiltered call. Any other id is sent as text, for example 5
                    // becomes "5".
                    if (propertyId == -1) {
                        return NetworkUtils.getOffersItems();
                    }
                    return NetworkUtils.getOffersItems1Property(String.valueOf(propertyId));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Null after an IOException; onLoadFinished turns that into an empty list.
                return null;
            }
        };
    }

    @Override
    public void onLoadFinished(@NonNull Loader<OffersResponse> loader, OffersResponse data) {
        // A null response gives an empty adapter instead of a NullPointerException.
        ArrayList<Offer> offers = data == null ? new ArrayList<Offer>() : data.getOffers();
        adapter = new OffersAdapter(offers, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<OffersResponse> loader) {

    }

    @Override
    public void onOfferClick(Offer offer) {
        Intent intent = new Intent(getContext(), OfferDetailActivity.class);
        intent.putExtra(getString(R.string.offer_detail_key), offer);
        startActivity(intent);
    }
}
