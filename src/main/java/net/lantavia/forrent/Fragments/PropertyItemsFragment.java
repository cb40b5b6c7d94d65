/*
 * Shows a two-column grid of one category's advertisements mixed with related ads, plus a search
 * entry and a full-screen promotional dialog. onCreateView starts three things at once: a loader
 * that fetches the advertisements on a background thread, and two Retrofit calls, one for related
 * ads and one for a popup ad. The loader result lands in advertises and the related ads in
 * relatedAds. onLoadFinished and the related-ads callback each build the adapter only if the
 * other's data is already there, so either may finish first. Taps on grid items open the detail
 * screen or the same ad dialog the popup uses.
 */
package net.lantavia.forrent.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import net.lantavia.forrent.Activities.AdvertiseDetailActivity;
import net.lantavia.forrent.Activities.CategoryItemsActivity;
import net.lantavia.forrent.Adapters.PropertyItemsAdapter;
import net.lantavia.forrent.Model.Advertises;
import net.lantavia.forrent.Model.CategoryItemsResponse;
import net.lantavia.forrent.Model.Datum;
import net.lantavia.forrent.Model.RelatedAds;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.API.BaseApi;
import net.lantavia.forrent.Update.API.BaseApiHandler;
import net.lantavia.forrent.Utils.NetworkUtils;
import net.lantavia.forrent.Utils.volley.AppController;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PropertyItemsFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<CategoryItemsResponse>, PropertyItemsAdapter.PropertyItemsClickListener {
    /**
     * Fixed id under which the activity's loader manager keeps this fragment's loader.
     */
    private final int LOADER_ID = 447;
    FrameLayout loadingIndicator;
    RecyclerView recyclerView;
    /**
     * Two columns; the span lookup set in onCreateView lets ad rows take both.
     */
    final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
    /**
     * Latest loader result, written on the background thread in loadInBackground and again on the
     * main thread in onLoadFinished; null after an IOException.
     */
    CategoryItemsResponse response = null;
    /**
     * Reassigned in onCreateView, because getActivity() gives the host only once the fragment is
     * attached; the loader and both network calls read the category and property ids through it.
     */
    CategoryItemsActivity parentActivity = (CategoryItemsActivity) getActivity();
    PropertyItemsAdapter adapter;
    ArrayList<Advertises> advertises = new ArrayList<>();
    ImageView searchImageView;

    BaseApi mServiceApi;
    /**
     * Stays null until the related-ads call answers; after that it is never null, because an error
     * or failure stores an empty list. onLoadFinished checks this non-null value to know that call
     * is done.
     */
    ArrayList<Datum> relatedAds;

    public PropertyItemsFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_property_items, container, false);
        loadingIndicator = rootView.findViewById(R.id.progress_bar_frame_layout);
        // The lookup reads adapter, which is only set together with this layout manager on the
        // RecyclerView, so it is not asked before an adapter exists.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 101 spans the full grid width
                int type = adapter.getItemViewType(position);
                // With 2 columns, an ad returns 2 and fills its row, while each ordinary item
                // returns 1, so two items sit side by side.
                return (type == adapter.TYPE_AD) ? 2 : 1;
            }
        });
        parentActivity = (CategoryItemsActivity) getActivity();
        recyclerView = rootView.findViewById(R.id.specific_category_items_recyclerView);
        // restartLoader drops any earlier loader with this id and starts a new one, so each new
        // view fetches fresh items instead of reusing a cached result.
        getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null,
                PropertyItemsFragment.this);
        // The search icon belongs to the activity's layout, not this fragment's, so this listener
        // replaces whatever listener another fragment set on it.
        searchImageView = getActivity().findViewById(R.id.searchImageView);
        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // categoryId "1" opens the car search, "2" the real-estate search, and any other
                // value the general search. add() keeps this list underneath, and addToBackStack
                // lets Back return to it.
                if (AppController.categoryId.equals("1")){
                    Fragment carSearchFragment = new CarSearchFragment();
                    getActivity().getSupportFragmentManager().
                            beginTransaction().add(R.id.fragment_property_items_holder,
                            carSearchFragment).addToBackStack("").commit();
                }else {
                    if (AppController.categoryId.equals("2")){
                        Fragment realStateSearchFragment = new RealStateSearchFragment();
                        getActivity().getSupportFragmentManager().
                                beginTransaction().add(R.id.fragment_property_items_holder,
                                realStateSearchFragment).addToBackStack("").commit();
                    }else {
                        Fragment allSearchFragment = new AllSearchFragment();
                        getActivity().getSupportFragmentManager().
                                beginTransaction().add(R.id.fragment_property_items_holder,
                                allSearchFragment).addToBackStack("").commit();
                    }
                }
            }
        });
        // The API must exist before the two calls below, which both use it and the parent
        // activity's category id.
        mServiceApi = BaseApiHandler.setupBaseApi().create(BaseApi.class);
        getRelatedAds();
        getPopUp();
        return rootView;
    }

    /**
     * Fetches the related ads for the grid and races against the loader. An error answer, or no
     * network, leaves the grid without related ads.
     */
    private void getRelatedAds() {

        // Retrofit delivers the answer on the main thread on Android, so the callback may touch
        // the RecyclerView directly.
        mServiceApi.getRelatedAds(parentActivity.getCategoryId()).enqueue(new Callback<RelatedAds>() {
            @Override
            public void onResponse(Call<RelatedAds> call, Response<RelatedAds> response) {
                if (response.isSuccessful() && response.body() != null) {
                    relatedAds = response.body().getData();
                }
                if (relatedAds == null)
                    relatedAds = new ArrayList<>();
                // A non-empty advertises means onLoadFinished already ran. Otherwise the adapter
                // is left to onLoadFinished, which will now see relatedAds set. A delivery of 0
                // advertisements does not count as having run here.
                if (advertises.size() > 0){
                    adapter = new PropertyItemsAdapter(advertises, relatedAds, PropertyItemsFragment.this);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setHasFixedSize(true);
                }
            }

            // On a network failure the grid shows the advertisements alone, as for an answer
            // without related ads.
            @Override
            public void onFailure(Call<RelatedAds> call, Throwable t) {
                // A null body takes the same path as an error answer: relatedAds becomes an empty
                // list if still unset.
                onResponse(call, Response.<RelatedAds>success(null));
            }
        });
    }

    /**
     * Shows the full-screen ad dialog as soon as the popup endpoint returns a body, while this list
     * is still shown. Any failure is silent.
     */
    void getPopUp() {
        mServiceApi.getPopUpAds(parentActivity.getCategoryId()).enqueue(new Callback<Datum>() {
            @Override
            public void onResponse(Call<Datum> call, Response<Datum> response) {
                // isAdded stops the dialog from being built after the fragment has left its
                // activity, since showAdDialog needs the activity and the context.
                if (response.isSuccessful() && response.body() != null && isAdded()) {
                    Datum adDatum = response.body();
                    showAdDialog(adDatum);
                }
            }

            @Override
            public void onFailure(Call<Datum> call, Throwable t) {

            }
        });
    }

    public void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    public void showLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    public Loader<CategoryItemsResponse> onCreateLoader(int id, @Nullable Bundle args) {
        // The loader runs loadInBackground off the main thread and hands its return value to
        // onLoadFinished on the main thread.
        return new AsyncTaskLoader<CategoryItemsResponse>(getContext()) {
            @Override
            protected void onStartLoading() {
                super.onStartLoading();
                showLoadingIndicator();
                // AsyncTaskLoader does not load on its own when started; forceLoad begins the
                // background work once the indicator is showing.
                forceLoad();
            }

            @Override
            public CategoryItemsResponse loadInBackground() {
                try {
                    // A current property id of -1 fetches the whole category. Any other id is sent
                    // as a string to the filtered request, so 12 is sent as "12".
                    if (parentActivity.getCurrentPropertyId() == -1) {
                        response = NetworkUtils.getCategoryItems(parentActivity.getCategoryId());
                        Log.e("CategoryId", parentActivity.getCategoryId() );
                    } else {
                        response = NetworkUtils.getCategoryItems1Property(parentActivity.getCategoryId(),
                                String.valueOf(parentActivity.getCurrentPropertyId()));
                        Log.e("CurrentPropertyId", String.valueOf(parentActivity.getCurrentPropertyId()));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // On an IOException the result is null, and onLoadFinished then only hides the
                    // indicator.
                    response = null;
                }
                return response;
            }
        };
    }

    @Override
    public void onLoadFinished(@NonNull Loader<CategoryItemsResponse> loader, CategoryItemsResponse categoryItemsResponse) {
        response = categoryItemsResponse;
        // The indicator is hidden on every delivery, including a failed one.
        hideLoadingIndicator();
        if (response != null) {
            // advertises holds the latest delivery only. Besides holding the data, it tells
            // getRelatedAds that the loader has already delivered.
            advertises.clear();
            advertises.addAll(response.getAdvertisments());
            if (relatedAds!= null){
                // Built from the response's own list rather than the copy kept in advertises.
                adapter = new PropertyItemsAdapter(response.getAdvertisments(), relatedAds, this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                recyclerView.setHasFixedSize(true);
            }
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<CategoryItemsResponse> loader) {

    }

    @Override
    public void onAdvertiseClicked(Advertises advertises) {
        Intent intent = new Intent(getContext(), AdvertiseDetailActivity.class);
        // The detail screen reads the ad back under the same string-resource key.
        intent.putExtra(getString(R.string.selected_advertise_key), advertises);
        startActivity(intent);
    }

    @Override
    public void onRelatedAdClicked(Datum ad) {
        // Related ads open the same full-screen dialog as the popup, not the detail screen.
        showAdDialog(ad);
    }

    private void showAdDialog(final Datum ad) {
        // Built on the parent activity with a full-screen theme; the window is also stretched to
        // full size at the end.
        final Dialog dialog = new Dialog(parentActivity,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_startup_ad);
        ImageView adBanner = dialog.findViewById(R.id.dialog_ad_image);
        Log.e("imageAd", ad.getImg());
        String dialog_img = (ad.getImg());
        String link = new String("http://listings.example/public/adds_imgs/");
        // A value not starting with the base URL gets it prepended; one that already does is used
        // unchanged, so the prefix is never doubled.
        if (!dialog_img.startsWith(link)){
            dialog_img = link + dialog_img;
        }
        Log.e("imageAd2", dialog_img);
        // Picasso shows the logo until the image has loaded.
        Picasso.with(getContext()).load(dialog_img).placeholder(R.drawable.logo).into(adBanner);
        ImageView mFBTv = dialog.findViewById(R.id.FB_Ad);
        mFBTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any exception from parsing the link or from starting the view intent, such as no
                // app able to open it, is only logged, so the dialog stays open.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(ad.getFacebook()));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    Log.e("mFBTv Error :", "" + e.getMessage());
                }

            }
        });
        ImageView mTwitterTv = dialog.findViewById(R.id.Twitter_Ad);
        mTwitterTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(ad.getTwitter()));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    Log.e("mTwitterTv Error :", "" + e.getMessage());

                }

            }
        });

        ImageView callBtn = dialog.findViewById(R.id.call_Ad);
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call; unlike the link buttons, this one has no try/catch.
                Uri number = Uri.parse("tel:" + ad.getMobile());
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                startActivity(callIntent);

            }
        });
        ImageView mInstaTv = dialog.findViewById(R.id.Insta_Ad);
        mInstaTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(ad.getInstagram()));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    Log.e("LogOutResponse Error :", "" + e.getMessage());
                }

            }
        });
        ImageView mWebsiteTv = dialog.findViewById(R.id.Website_Ad);
        mWebsiteTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(ad.getWebsite()));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    Log.e("LogOutResponse Error :", "" + e.getMessage());

                }

            }
        });
        ImageView closeBtn = dialog.findViewById(R.id.dialog_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // The dialog window's attributes are copied, widened to MATCH_PARENT in both directions,
        // and applied after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }
}
