/*
 * Shows the top-level categories in a three-column grid with rows of ads between groups of
 * categories. onCreateView parses the cached categories JSON into a Node, makes it the Tree root,
 * and sends one asynchronous ad request for every six categories. setRV builds the adapter once
 * the number of ad lists received matches sectionCount, and each failed request lowers that count.
 * A category click opens either the items screen or the subcategories screen, and search text goes
 * to the adapter's filter once the adapter exists.
 */
package net.lantavia.forrent.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.lantavia.forrent.Activities.CategoryItemsActivity;
import net.lantavia.forrent.Activities.MainActivity;
import net.lantavia.forrent.Activities.SubCategoriesActivity;
import net.lantavia.forrent.Adapters.CategoriesAdapter;
import net.lantavia.forrent.Adapters.CategoryAdapter;
import net.lantavia.forrent.Model.AdResponse;
import net.lantavia.forrent.Model.Datum;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Structures.Node;
import net.lantavia.forrent.Structures.Tree;
import net.lantavia.forrent.Update.API.BaseApi;
import net.lantavia.forrent.Update.API.BaseApiHandler;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Utils.NetworkUtils;
import net.lantavia.forrent.Utils.volley.AppController;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoriesFragment extends Fragment implements CategoriesAdapter.CategoryClickListener, SearchView.OnQueryTextListener {

    /**
     * Holds node as its root, so onCategoryClicked reading tree.getRoot() and setRV reading node
     * see the same children list.
     */
    Tree tree = new Tree();
    RecyclerView rv;
    CategoryAdapter adapter;
    /**
     * Gives three spans per row; setRV's lookup makes category cells one span and ad rows all
     * three.
     */
    final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),3);

    /**
     * Holds one ad list per section, appended in the order responses arrive rather than by section
     * number.
     */
    List <List<Datum>> adsList;
    ArrayList<Datum> adArrayList;

    Node node ;
    BaseApi mServiceApi;
    /**
     * Sets how many ad lists setRV waits for: categories divided by six at first, minus one for
     * each failed request.
     */
    int sectionCount;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ((MainActivity)getActivity()).activateCategoriesIcon();
        View rootView = inflater.inflate(R.layout.fragment_categories , container, false);

        ((MainActivity)getActivity()).showToolBar();
        ((MainActivity)getActivity()).setToolBarTitle(getString(R.string.main_categories));
        mServiceApi = BaseApiHandler.setupBaseApi().create(BaseApi.class);
        adArrayList = new ArrayList<>();
        rv = rootView.findViewById(R.id.categories_recycler_view);


        // Reads the cached categories JSON, which is null if nothing is stored under that key.
        String categoriesJSON = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE).getString(getString(R.string.main_categories_root_key), null);



        node = new Node(); //contains AllCategories
        Log.e("categoriesJSON",categoriesJSON);
        // Fills node in place with the parsed categories as its children.
        NetworkUtils.pasrseCategoriesJSON(categoriesJSON, node,getActivity());

        tree.setRoot(node);

        adsList = new ArrayList<>();

        SharedPreferences  adsSharedPref = getActivity().getSharedPreferences("4rent", Context.MODE_PRIVATE);
        String adsJson = adsSharedPref.getString("Ads", "");




        Log.d("categoreies_Size", "size : " + node.getChildren().size());

        // one ad section per six categories
        sectionCount = node.getChildren().size() / 6;
        Log.e("sectionCount", "" + sectionCount);

        // Section numbers sent to the API start at 1. With 14 categories, 14 / 6 = 2 by integer
        // division, so sections 1 and 2 are requested. With 5 categories the result is 0, and the
        // grid is built at once.
        for (int i = 0; i < sectionCount; i++)
            getAds(i+1);
        // With fewer than six categories there are no ads to wait for.
        if (sectionCount == 0)
            setRV(adsList);

        return rootView;
    }


    /**
     * Enqueues the request without blocking; Retrofit runs the callbacks on the main thread, so
     * adsList and sectionCount are changed on a single thread.
     */
    void getAds(int sectionNumber) {

        mServiceApi.getAds(sectionNumber).enqueue(new Callback<AdResponse>() {
            @Override
            public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Adds each successful response's data list as one section's ads.
                    adArrayList = (ArrayList<Datum>) response.body().getData();
                    adsList.add(adArrayList);

                    // Builds the grid only when the last expected list arrives. With sectionCount
                    // 3 and one failure, the count drops to 2 and the grid is built after two
                    // lists.
                    if (adsList.size() == sectionCount) {
                        Log.d("test_adList", "size : " + adsList.size());
                        setRV(adsList);

                    }
                }
            }

            // A section whose ads fail to arrive is left out.
            @Override
            public void onFailure(Call<AdResponse> call, Throwable t) {
                // Lowering the target lets the other responses finish the set, and if this failure
                // was the last response outstanding, the check below builds the grid now.
                sectionCount--;
                if (adsList.size() == sectionCount)
                    setRV(adsList);
            }
        });


    }

    void setRV(List<List<Datum>> adsList)
    {
        // Passes the root's children and the collected ad lists to the adapter; ad clicks do
        // nothing here.
        adapter = new CategoryAdapter(node.getChildren(), getActivity(), false, this, adsList, new CategoriesAdapter.AdClickListener() {
            @Override
            public void onAdClicked(int position) {

            }
        });


        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // Ad rows take the full width of three columns and category cells take one column
                // each.
                return (adapter.getItemViewType(position)== adapter.TYPE_AD) ? 3 : 1;
            }
        });

        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        rv.setHasFixedSize(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so onCreateOptionsMenu runs and the search item appears.
        setHasOptionsMenu(true);
    }

    /**
     * Uses position as an index into the root's children list.
     */
    public void onCategoryClicked(int position) {


        // Stores the chosen category id in a global static field before any screen is opened.
        AppController.categoryId= tree.getRoot().getChildren().get(position).getData().getId();
        ArrayList<Node> childern = tree.getRoot().getChildren().get(position).getChildren();
        // A category with no children opens its items list. Otherwise the subcategories screen
        // gets the children as a parcelable list plus the category id.
        if (childern.size() == 0) {
            Intent intent = new Intent(getActivity(), CategoryItemsActivity.class);

            intent.putExtra("asdasdasd", tree.getRoot().getChildren().get(position).getData().getId());
            // Sends the Arabic name when the saved language is "ar", and the English name
            // otherwise.
            String lang = new PrefsManger(getActivity()).getLang();
            if (lang.equals("ar")) {
                intent.putExtra("asdasdasd2", tree.getRoot().getChildren().get(position).getData().getNameAr());
            } else
                intent.putExtra("asdasdasd2", tree.getRoot().getChildren().get(position).getData().getNameEn());

            getActivity().startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), SubCategoriesActivity.class);
            intent.putParcelableArrayListExtra("azsx", childern);
            intent.putExtra("category_id", node.getChildren().get(position).getData().getId());
            getActivity().startActivity(intent);
        }
    }



    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.options_menu, menu);

        MenuItem item = menu.findItem(R.id.search);
        // The search action view reports each query change and submit to this fragment.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);

    }


    @Override
    public boolean onQueryTextChange(String query) {
        // adapter stays null until setRV runs, so text typed while ads are still loading is
        // ignored.
        if (adapter != null)
            adapter.filter(query);
        return true;
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        if (adapter != null)
            adapter.filter(query);
        return true;
    }

}
