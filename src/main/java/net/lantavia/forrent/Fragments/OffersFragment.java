/*
 * Shows the offers screen. On view creation it tells the host MainActivity to highlight the offers
 * icon and show a titled toolbar, then restarts an AsyncTaskLoader that fetches offered properties
 * through NetworkUtils on a background thread. When the load finishes, the list (or an empty list
 * after a connection-error toast) feeds a horizontal RecyclerView whose adapter reports clicks
 * back to this fragment. The load callback and each click both put a new OfferPropertyItemFragment
 * into the child holder view. The loading overlay is shown when the loader starts and hidden when
 * results arrive.
 */
package net.lantavia.forrent.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import net.lantavia.forrent.Activities.MainActivity;
import net.lantavia.forrent.Adapters.PropertiesAdapter;
import net.lantavia.forrent.Model.Property;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Utils.NetworkUtils;

public class OffersFragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<Property>>, PropertiesAdapter.PropertyClickListener{

    RecyclerView recyclerView;
    FrameLayout loadingIndicator;
    PropertiesAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Loader id in the activity's LoaderManager; restartLoader below looks the loader up by this
     * value.
     */
    final int LOADER_ID = 671;
    ArrayList<Property> properties = null;
    /**
     * Set from the clicked property's id; stays -1 until the first click.
     */
    int currentPropertyId = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offers, container, false);
        ((MainActivity)getActivity()).activateOffersIcon();
        ((MainActivity)getActivity()).showToolBar();
        ((MainActivity)getActivity()).setToolBarTitle(getString(R.string.offers));
        recyclerView = view.findViewById(R.id.offers_properties_recyclerView);
        loadingIndicator = view.findViewById(R.id.progress_bar_frame_layout);
        // restartLoader drops any earlier loader and its result under this id, so every new view
        // fetches fresh data. The activity's LoaderManager is used, not the fragment's own.
        getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
        return view;
    }

    @NonNull
    @Override
    public Loader<ArrayList<Property>> onCreateLoader(int id, @Nullable Bundle args) {
        // The anonymous loader keeps no cached result, so each start runs the network call again.
        return new AsyncTaskLoader<ArrayList<Property>>(getContext()) {
            @Override
            protected void onStartLoading() {
                super.onStartLoading();
                // forceLoad runs every time loading starts, because the loader has no stored data
                // to deliver instead.
                forceLoad();
                showLoadingIndicator();
            }

            @Nullable
            @Override
            public ArrayList<Property> loadInBackground() {
                try {
                    // An IOException is swallowed and turned into a null result, which
                    // onLoadFinished treats as a connection error.
                    return NetworkUtils.getOffersProperties();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
    }

    @Override
    public void onLoadFinished(@NonNull Loader<ArrayList<Property>> loader, ArrayList<Property> data) {
        properties = data;
        hideLoadingIndicator();
        // On null the toast is shown only while attached, since getContext is null otherwise; the
        // empty list keeps the adapter from getting null.
        if (properties == null){
            if (isAdded())
                Toast.makeText(getContext(), R.string.connection_error_msg, Toast.LENGTH_LONG).show();
            properties = new ArrayList<>();
        }
        adapter = new PropertiesAdapter(getContext(),properties, this);
        // The adapter and layout manager are rebuilt on every delivery, so an earlier list is
        // fully replaced.
        layoutManager = new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // commitAllowingStateLoss lets the replace go through if the load ends after the
        // fragment's state is saved, where a plain commit would throw.
        if (isAdded()){
            OfferPropertyItemFragment fragment = new OfferPropertyItemFragment();
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_offer_property_items_holder, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<ArrayList<Property>> loader) {

    }

    @Override
    public void onPropertyClicked(Property property) {
        // Integer.parseInt throws NumberFormatException if the id string is not a plain integer,
        // and the fragment swap then does not happen.
        currentPropertyId = Integer.parseInt(property.getId());
        OfferPropertyItemFragment fragment = new OfferPropertyItemFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_offer_property_items_holder, fragment);
        // A plain commit is used here because a click can only come while the screen is active.
        transaction.commit();
    }

    public void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    public void showLoadingIndicator(){
        loadingIndicator.setVisibility(View.VISIBLE);
    }
}
