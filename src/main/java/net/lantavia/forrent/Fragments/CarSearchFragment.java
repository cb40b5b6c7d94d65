/*
 * Gathers car search filters from one form and posts them as form fields to an advanced search
 * endpoint: six on/off toggles, mileage and price ranges, and picks of model, year, exterior
 * colour and interior colour. onCreateView binds the views, wires the listeners and starts four
 * GET requests, and each response replaces the option list that backs one pick dialog. Each dialog
 * builds its row labels from that list and stores the chosen element in a selected field, whose id
 * is read later when the request is built. processAction parses the paged advert reply and stacks
 * a results fragment on top, resending when a send fails. updateAd posts the same fields as a
 * multipart request and shows a receipt fragment when a reply arrives.
 */
package net.lantavia.forrent.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lantavia.forrent.Adapters.SelectAdapter;
import net.lantavia.forrent.Model.Advertises;
import net.lantavia.forrent.Model.CategoryItemsResponse;
import net.lantavia.forrent.Model.Model;
import net.lantavia.forrent.Model.Year;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Utils.volley.APIHelper;
import net.lantavia.forrent.Utils.volley.AppController;
import net.lantavia.forrent.Utils.volley.VolleyMultipartRequest;
import net.lantavia.forrent.Utils.volley.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All form state lives in instance fields, so listeners, dialogs and both request builders read
 * the values current at the moment they run, not at the moment they were created.
 */
public class CarSearchFragment extends Fragment {

    private View view;
    ImageView newImageView, fullOptionImageView, withImageImageView, warrantyImageView, withVideoImageView, nearMeImageView;
    /**
     * Toggle flags, each 0 or 1. They start at 0, so a fresh form sends every one of the six
     * filters as "0" until the user taps it.
     */
    int neww = 0, fullOption = 0, image = 0, warrenty = 0, video = 0, near = 0;
    /**
     * Counts failed search sends. It starts at 0 and the shown code only ever increments it, so
     * the count builds up across every search made by this fragment instance.
     */
    int failures;
    TextView mileage, price, selectModel, selectYear, selectColorExterior, selectColorInterior, search_in_ads;
    View newView, fullOptionView, withImageView, withVideoView, warrantyView, nearMeView;
    EditText priceFromEditText, priceToEditText, plateMilFromEditText, plateMilToEditText;
    Button proceedButton;
    /**
     * Created in onCreateView and read by the model and colour dialogs to choose between Arabic
     * and English labels.
     */
    PrefsManger mPrefsManger;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.car_search_fragment, container, false);
        selectModel = (TextView) view.findViewById(R.id.selectModel);
        selectYear = (TextView) view.findViewById(R.id.selectYear);
        selectColorExterior = (TextView) view.findViewById(R.id.selectColorExterior);
        selectColorInterior = (TextView) view.findViewById(R.id.selectColorInterior);
        search_in_ads = (TextView) view.findViewById(R.id.search_in_ads);
        // The shared font is set only on the heading labels and the four range fields; the four
        // select labels keep the font from the layout.
        search_in_ads.setTypeface(AppController.mBaseTextFont_Montserrat);
        mileage = (TextView) view.findViewById(R.id.mileage);
        mileage.setTypeface(AppController.mBaseTextFont_Montserrat);
        price = (TextView) view.findViewById(R.id.price);
        price.setTypeface(AppController.mBaseTextFont_Montserrat);

        newView = view.findViewById(R.id.newView);
        fullOptionView = view.findViewById(R.id.fullOptionView);
        withImageView = view.findViewById(R.id.withImageView);
        withVideoView = view.findViewById(R.id.withVideoView);
        warrantyView = view.findViewById(R.id.warrantyView);
        nearMeView = view.findViewById(R.id.nearMeView);
        priceFromEditText = (EditText) view.findViewById(R.id.priceFromEditText);
        priceFromEditText.setTypeface(AppController.mBaseTextFont_Montserrat);
        priceToEditText = (EditText) view.findViewById(R.id.priceToEditText);
        priceToEditText.setTypeface(AppController.mBaseTextFont_Montserrat);
        plateMilFromEditText = (EditText) view.findViewById(R.id.plateMilFromEditText);
        plateMilFromEditText.setTypeface(AppController.mBaseTextFont_Montserrat);
        plateMilToEditText = (EditText) view.findViewById(R.id.plateMilToEditText);
        plateMilToEditText.setTypeface(AppController.mBaseTextFont_Montserrat);
        proceedButton = (Button) view.findViewById(R.id.proceedButton);
        newImageView = (ImageView) view.findViewById(R.id.newImageView);
        fullOptionImageView = (ImageView) view.findViewById(R.id.fullOptionImageView);
        withImageImageView = (ImageView) view.findViewById(R.id.withImageImageView);
        warrantyImageView = (ImageView) view.findViewById(R.id.warrantyImageView);
        withVideoImageView = (ImageView) view.findViewById(R.id.withVideoImageView);
        nearMeImageView = (ImageView) view.findViewById(R.id.nearMeImageView);



        // Nothing disables the button while a request is in flight, so each tap starts another
        // independent search.
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


              processAction();
            }
        });
        // Each filter toggles its flag and tints its icon accordingly
        newView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: the first tap turns neww from 0 to 1 and tints the icon with
                // colorPrimary, and a second tap turns it back to 0 with a white tint.
                if (neww == 0) {
                    neww = 1;

                    newImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
                } else {
                    neww = 0;
                    newImageView.setColorFilter(getResources().getColor(R.color.WHITE));
                }
            }
        });
        nearMeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (near == 0) {
                    near = 1;

                    nearMeImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));


                } else {
                    near = 0;
                    nearMeImageView.setColorFilter(getResources().getColor(R.color.WHITE));


                }
            }
        });
        fullOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullOption == 0) {
                    fullOption = 1;

                    fullOptionImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));

                } else {
                    fullOption = 0;
                    fullOptionImageView.setColorFilter(getResources().getColor(R.color.WHITE));

                }
            }
        });
        withImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (image == 0) {
                    image = 1;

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
                if (video == 0) {
                    video = 1;

                    withVideoImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));

                } else {
                    video = 0;
                    withVideoImageView.setColorFilter(getResources().getColor(R.color.WHITE));

                }
            }
        });
        warrantyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (warrenty == 0) {
                    warrenty = 1;

                    warrantyImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));

                } else {
                    warrenty = 0;
                    warrantyImageView.setColorFilter(getResources().getColor(R.color.WHITE));

                }
            }
        });
        // The four select labels open dialogs whose rows are built from the list contents at the
        // moment of the click, not at startup.
        selectModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modelDialog();
            }
        });
        selectYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearDialog();
            }
        });
        selectColorExterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exteriorDialog();
            }
        });
        selectColorInterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interiorDialog();
            }
        });


        // Must be set before any dialog can open, since the model and colour dialogs call getLang
        // on it for every row.
        mPrefsManger = new PrefsManger(getActivity());

        // The four requests are sent at once and not awaited; they may finish in any order, and
        // each one writes only its own list field.
        getModels();
        getYears();
        getColorExt();
        getColorInt();
        return view;
    }

    /**
     * Unlike the model and colour dialogs, the year rows come straight from getYear, with no
     * language choice.
     */
    private void yearDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        // requestFeature must be called before setContentView, otherwise Android refuses the
        // feature request.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_dialog);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // MATCH_PARENT in both directions makes the dialog fill the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The array is sized from the list as it is now, so opening the dialog before the years
        // response has been parsed shows zero rows.
        String[] list = new String[yearArrayList.size()];
        for (int i = 0; i < yearArrayList.size(); i++) {
            list[i] = yearArrayList.get(i).getYear();
        }

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.selectRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new SelectAdapter(list, new SelectAdapter.SelectedClickListener() {
            @Override
            public void onSelectedClick(String category, int position) {
                // The adapter's position is used as an index into yearArrayList. That holds only
                // because list was built from yearArrayList in the same order just above. Example:
                // picking the third row gives position 2 and selects yearArrayList.get(2).
                selectedYear = yearArrayList.get(position);
                selectYear.setText(category);
                // Dismissing on the first click means each dialog yields at most one pick.
                dialog.dismiss();
            }
        }));
        dialog.show();

    }

    /**
     * Starts empty and is replaced as a whole by the parsed years response; it is never appended
     * to.
     */
    ArrayList<Year> yearArrayList = new ArrayList<>();
    /**
     * Until a year is picked this default object stays in place, so the search sends whatever a
     * fresh Year's getId gives, turned into text by string concatenation.
     */
    Year selectedYear = new Year();


    private void getYears() {

        // The map stays empty, so the GET carries no parameters and the log line prints {}.
        HashMap<String, String> map = new HashMap<>();
        Log.e("Map", map.toString());
        APIHelper apiHelper = new APIHelper();
        apiHelper.getFormData(getActivity(), map, "https://backend.example/public/api/application/carsyears", new APIHelper.OnCompleteListener() {

            public void onSuccess(String response) {
                try {
                    Log.e("Response", response);
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic type List<Year> at run
                    // time, so Gson can build Year elements despite type erasure.
                    java.lang.reflect.Type listType = new TypeToken<List<Year>>() {
                    }.getType();
                    // Swapping the field reference is enough, because yearDialog reads
                    // yearArrayList only when it opens. If parsing throws, the catch leaves the
                    // previous list in place.
                    yearArrayList = gson.fromJson(response, listType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
            }
        });
    }

    /**
     * Model entries with Arabic and English names; modelDialog shows them and selectedModel keeps
     * the chosen one.
     */
    ArrayList<Model> modelArrayList = new ArrayList<>();
    Model selectedModel = new Model();


    /**
     * Loads the model options the same way getYears loads years, but stores them in
     * modelArrayList.
     */
    private void getModels() {

        HashMap<String, String> map = new HashMap<>();
        Log.e("Map", map.toString());
        APIHelper apiHelper = new APIHelper();
        apiHelper.getFormData(getActivity(), map, "https://backend.example/public/api/application/carsmodels", new APIHelper.OnCompleteListener() {

            public void onSuccess(String response) {
                try {
                    Log.e("Response", response);
                    Gson gson = new Gson();
                    java.lang.reflect.Type listType = new TypeToken<List<Model>>() {
                    }.getType();
                    modelArrayList = gson.fromJson(response, listType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
            }
        });
    }

    /**
     * Interior colours are held as Model objects too, so they share the name_ar and name_en labels
     * and the getId used for the request.
     */
    ArrayList<Model> colorIntArrayList = new ArrayList<>();
    Model selectedIntColor = new Model();


    /**
     * Same pattern as getModels, filling colorIntArrayList from the interior colour endpoint.
     */
    private void getColorInt() {

        HashMap<String, String> map = new HashMap<>();
        Log.e("Map", map.toString());
        APIHelper apiHelper = new APIHelper();
        apiHelper.getFormData(getActivity(), map, "https://backend.example/public/api/application/carscolorinterior", new APIHelper.OnCompleteListener() {

            public void onSuccess(String response) {
                try {
                    Log.e("Response", response);
                    Gson gson = new Gson();
                    java.lang.reflect.Type listType = new TypeToken<List<Model>>() {
                    }.getType();
                    colorIntArrayList = gson.fromJson(response, listType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
            }
        });
    }

    /**
     * Exterior colour options; selectedExtCar holds the pick whose id goes out as color_exterior.
     */
    ArrayList<Model> carExtArrayList = new ArrayList<>();
    Model selectedExtCar = new Model();


    /**
     * Same pattern as getModels, filling carExtArrayList from the exterior colour endpoint.
     */
    private void getColorExt() {

        HashMap<String, String> map = new HashMap<>();
        Log.e("Map", map.toString());
        APIHelper apiHelper = new APIHelper();
        apiHelper.getFormData(getActivity(), map, "https://backend.example/public/api/application/carscolorexterior", new APIHelper.OnCompleteListener() {

            public void onSuccess(String response) {
                try {
                    Log.e("Response", response);
                    Gson gson = new Gson();
                    java.lang.reflect.Type listType = new TypeToken<List<Model>>() {
                    }.getType();
                    carExtArrayList = gson.fromJson(response, listType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
            }
        });
    }

    /**
     * Builds a fresh parameter map on every call, so a retry from onFailure sends the form as it
     * stands at that moment, including any edits made since the first attempt.
     */
    private void processAction() {

        HashMap<String, String> map = new HashMap<>();

        // Each flag is sent as the text "1" or "0", never omitted, so the server always receives
        // all six toggle keys.
        if (neww == 1) {
            map.put("new", "1");
        } else {
            map.put("new", "0");
        }
        if (fullOption == 1) {
            map.put("full_option", "1");
        } else {
            map.put("full_option", "0");
        }

        if (warrenty == 1) {
            map.put("under_guarantee", "1");
        } else {
            map.put("under_guarantee", "0");
        }
        if (image == 1) {
            map.put("with_image", "1");
        } else {
            map.put("with_image", "0");
        }
        if (video == 1) {
            map.put("with_vedio", "1");
        } else {
            map.put("with_vedio", "0");
        }
        if (near == 1) {
            map.put("near", "1");
        } else {
            map.put("near", "0");
        }

        // The range fields are sent as typed, with no numeric check; an empty field goes out as an
        // empty string.
        map.put("meter_start", plateMilFromEditText.getText().toString());
        map.put("meter_end", plateMilToEditText.getText().toString());
        map.put("price_start", priceFromEditText.getText().toString());
        map.put("price_end", priceToEditText.getText().toString());
        // Concatenating with "" turns each id into text; for any list with no pick this is the id
        // of the default object set at field creation.
        map.put("color_interior", "" + selectedIntColor.getId());
        map.put("color_exterior", "" + selectedExtCar.getId());
        map.put("year", "" + selectedYear.getId());
        map.put("model", "" + selectedModel.getId());



        Log.e("Map", map.toString());
        APIHelper apiHelper = new APIHelper();
        // Sent as POST form data; the listener below handles both the parsed reply and the retry
        // on failure.
        apiHelper.postFormData(getActivity(), map, "https://backend.example/public/api/application/advancedsearchcar", new APIHelper.OnCompleteListener() {

            public void onSuccess(String response) {
                try {
                    Log.e("Response", response);
                    CategoryItemsResponse categoryItemsResponse = new CategoryItemsResponse();
                    ArrayList<Advertises> advertisesArrayList = new ArrayList<>();
                    // Any missing key or wrong type makes the org.json getters throw, which ends
                    // the whole parse here, so no results screen is shown for that reply.
                    try {

                        JSONObject responseObject = new JSONObject(response);

                        // Expected shape: a top-level "advertising" object holding a "data" array
                        // of adverts plus the paging fields read after the loop.
                        JSONObject advertisingObject = responseObject.getJSONObject("advertising");

                        JSONArray advertisesArray = advertisingObject.getJSONArray("data");
                        for (int i = 0; i < advertisesArray.length(); i++) {

                            JSONObject advertisementObject = advertisesArray.getJSONObject(i);
                            Advertises advertises = new Advertises();
                            advertises.setId(advertisementObject.getString("id"));
                            advertises.setProperty_id(advertisementObject.getString("property_id"));
                            advertises.setUser_id(advertisementObject.getString("user_id"));
                            advertises.setTitle_ar(advertisementObject.getString("title_ar"));
                            advertises.setTitle_en(advertisementObject.getString("title_en"));
                            advertises.setDescription_ar(advertisementObject.getString("description_ar"));
                            advertises.setDescription_en(advertisementObject.getString("description_en"));
                            advertises.setPrice(advertisementObject.getString("price"));
                            advertises.setVideo(advertisementObject.getString("video"));
                            advertises.setLat(advertisementObject.getString("lat"));
                            advertises.set_long(advertisementObject.getString("long"));
                            advertises.setStatus(advertisementObject.getString("status"));
                            advertises.setMobile(advertisementObject.getString("mobile"));
                            // The images array is turned back into a JSON string so Gson can map
                            // it to a typed list of Advertises.Images, the same way the option
                            // lists are read.
                            JSONArray imagesArray = advertisementObject.getJSONArray("images");
                            Gson gson = new Gson();
                            java.lang.reflect.Type listType = new TypeToken<List<Advertises.Images>>() {
                            }.getType();
                            advertises.setImages(gson.fromJson(imagesArray.toString(), listType));

                            advertisesArrayList.add(advertises);

                        }

                        // Paging fields are copied as strings, so the results fragment receives
                        // the URLs and page numbers exactly as the server sent them.
                        categoryItemsResponse.setAdvertisments(advertisesArrayList);
                        categoryItemsResponse.setFirst_page_url(advertisingObject.getString("first_page_url"));
                        categoryItemsResponse.setLast_page_url(advertisingObject.getString("last_page_url"));
                        categoryItemsResponse.setNext_page_url(advertisingObject.getString("next_page_url"));
                        categoryItemsResponse.setPrev_page_url(advertisingObject.getString("prev_page_url"));
                        categoryItemsResponse.setCurrent_page(advertisingObject.getString("current_page"));
                        categoryItemsResponse.setLast_page(advertisingObject.getString("last_page"));


                        PropertyItemsSearchFragment propertyItemsSearchFragment = new PropertyItemsSearchFragment();
                        Bundle args = new Bundle();
                        // putParcelable only accepts a Parcelable, so CategoryItemsResponse must
                        // implement it for the bundle to hold it.
                        args.putParcelable("response", categoryItemsResponse);
                        propertyItemsSearchFragment.setArguments(args);
                        // add rather than replace keeps this form beneath the results, and
                        // addToBackStack lets Back remove the results and return to the form with
                        // its flags and picks intact.
                        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("").add(R.id.fragment_property_items_holder, propertyItemsSearchFragment).commit();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // Sent again while the form is shown; after three failures the user is told.
                if (isAdded()) {
                    // Example with a fresh count: the first failure makes failures 1 and resends,
                    // the second makes it 2 and resends, the third makes it 3 and shows the toast.
                    // The isAdded check stops resends once the fragment has left its activity.
                    if (++failures < 3)
                        processAction();
                    else
                        Toast.makeText(getActivity(), R.string.connection_error_msg, Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Sends the same filter fields to the same endpoint as processAction, but as a Volley
     * multipart request through the shared queue, and on a reply adds the receipt fragment instead
     * of the results.
     */
    public void updateAd() {


        JSONObject jsonObject = new JSONObject();


        VolleyMultipartRequest strReq = new VolleyMultipartRequest(Request.Method.POST, "https://backend.example/public/api/application/advancedsearchcar", new com.android.volley.Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                response.toString();
                try {
                    // The charset comes from the Content-Type header; when that header names none,
                    // Volley's parseCharset falls back to ISO-8859-1.
                    String jsonVolley = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    Log.e("Response", jsonVolley);
                    ReciptFragment reciptFragment = new ReciptFragment();
                    // Added without a back stack entry, so Back does not remove the receipt
                    // fragment the way it removes the search results.
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragmentHolder, reciptFragment).commit();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                if (neww == 1) {
                    params.put("new", "1");
                } else {
                    params.put("new", "0");
                }
                if (fullOption == 1) {
                    params.put("full_option", "1");
                } else {
                    params.put("full_option", "0");
                }

                if (warrenty == 1) {
                    params.put("under_guarantee", "1");
                } else {
                    params.put("under_guarantee", "0");
                }
                if (image == 1) {
                    params.put("with_image", "1");
                } else {
                    params.put("with_image", "0");
                }
                if (video == 1) {
                    params.put("with_vedio", "1");
                } else {
                    params.put("with_vedio", "0");
                }
                if (near == 1) {
                    params.put("near", "1");
                } else {
                    params.put("near", "0");
                }

                params.put("meter_start", plateMilFromEditText.getText().toString());
                params.put("meter_end", plateMilToEditText.getText().toString());
                params.put("price_start", priceFromEditText.getText().toString());
                params.put("price_end", priceToEditText.getText().toString());
                params.put("color_interior", "" + selectedIntColor.getId());
                params.put("color_exterior", "" + selectedExtCar.getId());
                params.put("year", "" + selectedYear.getId());
                params.put("model", "" + selectedModel.getId());



                Log.e("Map", params.toString());

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                        headers.put("Accept", "application/json");
                        headers.put("local", "en");

                return headers;
            }
        };


        // Queued on the singleton's shared queue, so this method returns at once and the listeners
        // run later, on the main thread as Volley delivers by default.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(strReq);
    }

    /**
     * Row labels use name_ar when the stored language is exactly "ar" and name_en for any other
     * value.
     */
    private void modelDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_dialog);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // As with years, the array is sized from the list's current contents, so it may be empty
        // if the models response has not been parsed yet.
        String[] list = new String[modelArrayList.size()];
        for (int i = 0; i < modelArrayList.size(); i++) {
            if (mPrefsManger.getLang().equals("ar")) {
                list[i] = modelArrayList.get(i).getName_ar();

            } else {
                list[i] = modelArrayList.get(i).getName_en();

            }
        }
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.selectRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new SelectAdapter(list, new SelectAdapter.SelectedClickListener() {
            @Override
            public void onSelectedClick(String category, int position) {
                selectModel.setText(category);
                // position indexes modelArrayList, which lines up only because the labels above
                // were built from it in the same order.
                selectedModel = modelArrayList.get(position);
                dialog.dismiss();
            }
        }));
        dialog.show();

    }


    /**
     * Same layout and flow as modelDialog, but the rows come from carExtArrayList and the pick
     * updates selectedExtCar and the exterior label.
     */
    private void exteriorDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_dialog);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Uses the same rule as modelDialog: name_ar when the language is "ar", otherwise name_en.
        String[] list = new String[carExtArrayList.size()];
        for (int i = 0; i < carExtArrayList.size(); i++) {
            if (mPrefsManger.getLang().equals("ar")) {
                list[i] = carExtArrayList.get(i).getName_ar();

            } else {
                list[i] = carExtArrayList.get(i).getName_en();

            }
        }
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.selectRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new SelectAdapter(list, new SelectAdapter.SelectedClickListener() {
            @Override
            public void onSelectedClick(String category, int position) {
                // As in the year dialog, position indexes carExtArrayList and relies on the labels
                // having been built in that list's order.
                selectedExtCar=carExtArrayList.get(position);
                selectColorExterior.setText(category);
                dialog.dismiss();
            }
        }));
        dialog.show();

    }


    /**
     * Same layout and flow as modelDialog, but the rows come from colorIntArrayList and the pick
     * updates selectedIntColor and the interior label.
     */
    private void interiorDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_dialog);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Sized from the interior colour list as it is at click time, so an empty list gives a
        // dialog with no rows.
        String[] list = new String[colorIntArrayList.size()];
        for (int i = 0; i < colorIntArrayList.size(); i++) {
            if (mPrefsManger.getLang().equals("ar")) {
                list[i] = colorIntArrayList.get(i).getName_ar();

            } else {
                list[i] = colorIntArrayList.get(i).getName_en();

            }
        }
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.selectRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new SelectAdapter(list, new SelectAdapter.SelectedClickListener() {
            @Override
            public void onSelectedClick(String category, int position) {
                // position indexes colorIntArrayList, which matches only because list was filled
                // from it in the same order.
                selectedIntColor=colorIntArrayList.get(position);
                selectColorInterior.setText(category);
                dialog.dismiss();
            }
        }));
        dialog.show();

    }
}
