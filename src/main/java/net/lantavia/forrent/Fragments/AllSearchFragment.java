/*
 * Builds an advanced-search form of three on/off filters and a price range, posts it to the search
 * endpoint, and shows the results in a new fragment. The click listeners set in onCreateView flip
 * the image, video and near flags and tint their icons. processAction reads those flags and the
 * two price fields, sends them as form data, parses the "advertising" page of the reply into a
 * CategoryItemsResponse, and hands it to PropertyItemsSearchFragment. Failed requests are retried
 * from onFailure, which shares the failures counter with earlier attempts.
 */
package net.lantavia.forrent.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lantavia.forrent.Model.Advertises;
import net.lantavia.forrent.Model.CategoryItemsResponse;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Utils.volley.APIHelper;
import net.lantavia.forrent.Utils.volley.AppController;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllSearchFragment extends Fragment {

    View view;
    View withImageView;
    View withVideoView;
    View nearMeView;
    TextView search_in_ads,price;
    EditText priceFromEditText,priceToEditText;
    Button proceedButton;
    ImageView withImageImageView,withVideoImageView,nearMeImageView;

    /**
     * Filter flags, each 0 or 1; the icon clicks toggle them and processAction turns them into "1"
     * or "0" form values.
     */
    int image = 0;
    int video = 0;
    int near = 0;
    /**
     * Count of failed requests, incremented only in onFailure; it starts at 0 and limits the
     * retries.
     */
    int failures;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.all_search_fragment, container, false);



        withImageView = (View) view.findViewById(R.id.withImageView);
        withVideoView = (View) view.findViewById(R.id.withVideoView);
        nearMeView = (View) view.findViewById(R.id.nearMeView);


        withImageImageView = (ImageView) view.findViewById(R.id.withImageImageView);
        withVideoImageView = (ImageView) view.findViewById(R.id.withVideoImageView);
        nearMeImageView = (ImageView) view.findViewById(R.id.nearMeImageView);


        search_in_ads = (TextView) view.findViewById(R.id.search_in_ads);
        // Every text widget gets the shared Montserrat typeface held statically by AppController.
        search_in_ads.setTypeface(AppController.mBaseTextFont_Montserrat);


        price = (TextView) view.findViewById(R.id.price);
        price.setTypeface(AppController.mBaseTextFont_Montserrat);

        proceedButton = view.findViewById(R.id.proceedButton);
        proceedButton.setTypeface(AppController.mBaseTextFont_Montserrat);

        priceFromEditText = view.findViewById(R.id.priceFromEditText);
        priceFromEditText.setTypeface(AppController.mBaseTextFont_Montserrat);

        priceToEditText = view.findViewById(R.id.priceToEditText);
        priceToEditText.setTypeface(AppController.mBaseTextFont_Montserrat);



        withImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag, and the primary colour marks it on while white marks it
                // off, so the tint always mirrors the flag.
                if (image==0){
                    image =1;
                    withImageImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
                } else {
                    image = 0;
                    withImageImageView.setColorFilter(getResources().getColor(R.color.WHITE));
                }
            }
        });

        withVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the image filter, applied to the video flag and icon.
                if (video==0){
                    video =1;
                    withVideoImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
                } else {
                    video = 0;
                    withVideoImageView.setColorFilter(getResources().getColor(R.color.WHITE));
                }
            }
        });

        nearMeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle again, for the near flag and its icon.
                if (near==0){
                    near =1;
                    nearMeImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
                } else {
                    near = 0;
                    nearMeImageView.setColorFilter(getResources().getColor(R.color.WHITE));
                }
            }
        });

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is validated here; processAction sends the price fields as typed.
                processAction();
            }
        });

        return view;
    }

    private void processAction() {
        HashMap<String,String> hashMap = new HashMap<>();
        // Every flag is always sent, as "1" when set and "0" otherwise, so the server receives all
        // three keys on each request.
        if (image==1) {
            hashMap.put("with_image", "1");
        }else {
            hashMap.put("with_image","0");
        }
        if (video == 1) {
            hashMap.put("with_vedio","1");
        }else {
            hashMap.put("with_vedio","0");
        }
        if (near==1) {
            hashMap.put("near", "1");
        }else {
            hashMap.put("near","0");
        }

        // Prices go as the raw text of the fields without parsing, so typing 10 and 50 sends "10"
        // and "50" as price_start and price_end.
        hashMap.put("price_start",priceFromEditText.getText().toString());
        hashMap.put("price_end",priceToEditText.getText().toString());
        Log.e("Map",hashMap.toString());

        // The form is posted through APIHelper, and the reply arrives in onSuccess as a string or
        // in onFailure as a VolleyError.
        new APIHelper().postFormData(getActivity(), hashMap, "https://rentals-api.example/public/api/application/advancedsearchcall", new APIHelper.OnCompleteListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("Response",response);
                    CategoryItemsResponse category_items_response = new CategoryItemsResponse();
                    ArrayList <Advertises> advertisments = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // jsonObject is reassigned to the inner "advertising" object, which holds
                        // both the data array and the paging fields read after the loop.
                        jsonObject = jsonObject.getJSONObject("advertising");
                        JSONArray data = jsonObject.getJSONArray("data");
                        // Each element becomes an Advertises; getString and getJSONArray throw on
                        // a missing key, which aborts the whole parse and reaches the
                        // process_failed toast below.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);

                            Advertises advertise = new Advertises();
                            advertise.setId(object.getString("id"));
                            advertise.setProperty_id(object.getString("property_id"));
                            advertise.setUser_id(object.getString("user_id"));
                            advertise.setTitle_ar(object.getString("title_ar"));
                            advertise.setTitle_en(object.getString("title_en"));
                            advertise.setDescription_ar(object.getString("description_ar"));
                            advertise.setDescription_en(object.getString("description_en"));
                            advertise.setPrice(object.getString("price"));
                            advertise.setVideo(object.getString("video"));
                            advertise.setLat(object.getString("lat"));
                            advertise.set_long(object.getString("long"));
                            advertise.setStatus(object.getString("status"));
                            advertise.setMobile(object.getString("mobile"));

                            JSONArray images = object.getJSONArray("images");
                            Gson gson = new Gson();
                            // The TypeToken carries the generic list type to Gson, which a plain
                            // class literal cannot do, so each image entry becomes an
                            // Advertises.Images.
                            Type type = new TypeToken<List <Advertises.Images>>(){}.getType();
                            ArrayList <Advertises.Images> list_of_images = gson.fromJson(images.toString(), type);
                            advertise.setImages(list_of_images);
                            advertisments.add(advertise);
                        }

                        category_items_response.setAdvertisments(advertisments);
                        // Paging links and counters are kept as strings and travel with the list
                        // to the results screen.
                        category_items_response.setFirst_page_url(jsonObject.getString("first_page_url"));
                        category_items_response.setLast_page_url(jsonObject.getString("last_page_url"));
                        category_items_response.setNext_page_url(jsonObject.getString("next_page_url"));
                        category_items_response.setPrev_page_url(jsonObject.getString("prev_page_url"));
                        category_items_response.setCurrent_page(jsonObject.getString("current_page"));
                        category_items_response.setLast_page(jsonObject.getString("last_page"));

                        PropertyItemsSearchFragment fragment = new PropertyItemsSearchFragment();
                        Bundle bundle = new Bundle();
                        // The whole parsed result goes into the new fragment's arguments as a
                        // Parcelable under the key "response".
                        bundle.putParcelable("response", category_items_response);
                        fragment.setArguments(bundle);

                        // Using add rather than replace keeps this form under the results in the
                        // holder, and the back-stack entry lets Back remove the results and show
                        // the form again.
                        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("").add(R.id.fragment_property_items_holder, fragment).commit();

                    } catch (Exception e) {
                        // Any parse or transaction error shows process_failed; the outer catch
                        // only logs exceptions raised outside this inner block.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.process_failed, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(VolleyError e) {
                // A failure sends the request again, reading the fields afresh, while the form is
                // shown; after three failures the user is told.
                if (isAdded()) {
                    // Example: the first failure sets failures to 1 and retries, the second sets 2
                    // and retries, and the third sets 3 and shows connection_error_msg, so at most
                    // three requests go out while failures starts at 0.
                    if (++failures < 3)
                        processAction();
                    else
                        Toast.makeText(getActivity(), R.string.connection_error_msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
