/*
 * Collects the extra details of a real estate advert (amenity toggles, numeric text fields, a
 * property type and a location) and posts them as a multipart form for the advert whose id is in
 * PostAdFragment.postId. onCreateView binds the views, wires each amenity view to flip a 0/1 flag
 * and its icon tint, and starts two list fetches that fill the two picker dialogs. Each picker
 * stores the chosen Model. The proceed button sends all fields through updateAd. When the reply's
 * "data" is true, a receipt fragment is added using the video flag and id from this fragment's
 * arguments; otherwise a failure snackbar is shown.
 */
package net.lantavia.forrent.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lantavia.forrent.Adapters.SelectAdapter;
import net.lantavia.forrent.Model.Model;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Utils.volley.APIHelper;
import net.lantavia.forrent.Utils.volley.VolleyMultipartRequest;
import net.lantavia.forrent.Utils.volley.VolleySingleton;

import org.json.JSONObject;

public class RealStateExtraFragment extends Fragment {
    private View view;
    TextView selectPropertyType , selectLocation;
    View acView , livingRoomView , secuirtyView , elvatorView, garageView, furnitureView , swimingView;
    ImageView acImageView , livingRoomImageView , secuirtyImageView , elvatorImageView, garageImageView,furnitureImageView , swimingImageView;
    Button proceedButton;
    EditText roomEditText, livingEdiText , areaEditText , floorEditText , bathroomEditText , ageEditText;
    /**
     * Amenity flags, each only ever 0 or 1, flipped by its view's click listener and sent as "0"
     * or "1" by getParams.
     */
    int ac=0 , livingRoom=0 , secuirty=0 , elvator=0 , garage=0 , furniture=0 , swiming=0;
    private ProgressDialog mProgressDialog;
    private String advertiseId;
    /**
     * Stays null when the fragment has no arguments or reading them throws, and is then passed on
     * unchanged to the receipt fragment.
     */
    private Boolean video;
    /**
     * Start as empty Model instances, so getParams can read an id before the user has picked
     * anything; each picker replaces its instance with the chosen list item.
     */
    private Model mSelectedProperty = new Model(), mSelectedLocation = new Model();


    PrefsManger mPrefsManger;

    /**
     * Start empty and are replaced wholesale by the fetch callbacks. Until a fetch succeeds, the
     * matching dialog opens with no rows.
     */
    ArrayList<Model> propertyTypeArrayList = new ArrayList<>();
    ArrayList<Model> locationArrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception while reading arguments is swallowed, leaving video and advertiseId as
        // they were, which is null on a fresh instance.
        if (getArguments() != null) {
            try {
                video = getArguments().getBoolean("video", false);
                advertiseId = getArguments().getString("id", null);

            } catch (Exception e){}
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching to the container; the fragment machinery adds
        // the returned view itself.
        view = inflater.inflate(R.layout.realstate_extra_fragment, container, false);
        selectPropertyType = view.findViewById(R.id.selectPropertyType);
        selectLocation = view.findViewById(R.id.selectLocation);
        acView = view.findViewById(R.id.acView);
        livingRoomView = view.findViewById(R.id.livingRoomView);
        secuirtyView = view.findViewById(R.id.secuirtyView);
        elvatorView = view.findViewById(R.id.elvatorView);
        garageView = view.findViewById(R.id.garageView);
        furnitureView = view.findViewById(R.id.furnitureView);
        swimingView = view.findViewById(R.id.swimingView);
        proceedButton = view.findViewById(R.id.proceedButton);
        roomEditText = view.findViewById(R.id.roomEditText);
        livingEdiText= view.findViewById(R.id.livingEdiText);
        areaEditText = view.findViewById(R.id.areaEditText);
        floorEditText = view.findViewById(R.id.floorEditText);
        bathroomEditText = view.findViewById(R.id.bathroomEditText);
        ageEditText = view.findViewById(R.id.ageEditText);

        acImageView = view.findViewById(R.id.acImageView);
        livingRoomImageView = view.findViewById(R.id.livingRoomImageView);
        secuirtyImageView = view.findViewById(R.id.secuirtyImageView);
        elvatorImageView = view.findViewById(R.id.elvatorImageView);
        garageImageView = view.findViewById(R.id.garageImageView);
        furnitureImageView = view.findViewById(R.id.furnitureImageView);
        swimingImageView = view.findViewById(R.id.swimingImageView);

        // Each of the seven amenity listeners follows the same pattern: a flag at 0 becomes 1 with
        // a primary-colour tint, and a flag at 1 becomes 0 with a white tint. For example, two
        // taps on the AC view leave ac at 0 and the icon white again.
        acView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ac==0){
                    ac =1;
                    acImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
                } else {
                    ac =0 ;
                    acImageView.setColorFilter(getResources().getColor(R.color.WHITE));

                }
            }
        });

        livingRoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (livingRoom==0){
                    livingRoom = 1;
                    livingRoomImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));

                } else {
                    livingRoom = 0;
                    livingRoomImageView.setColorFilter(getResources().getColor(R.color.WHITE));

                }
            }
        });

        secuirtyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (secuirty==0){
                    secuirty = 1;
                    secuirtyImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));

                } else {
                    secuirty = 0;
                    secuirtyImageView.setColorFilter(getResources().getColor(R.color.WHITE));

                }
            }
        });

        elvatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (elvator==0){
                    elvator = 1;
                    elvatorImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
                } else {
                    elvator = 0;
                    elvatorImageView.setColorFilter(getResources().getColor(R.color.WHITE));
                }
            }
        });

        garageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (garage==0){
                    garage = 1;
                    garageImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));

                } else {
                    garage = 0;
                    garageImageView.setColorFilter(getResources().getColor(R.color.WHITE));

                }
            }
        });

        furnitureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (furniture==0){
                    furniture = 1;
                    furnitureImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));

                } else {
                    furniture = 0;
                    furnitureImageView.setColorFilter(getResources().getColor(R.color.WHITE));

                }
            }
        });

        swimingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (swiming==0){
                    swiming = 1;
                    swimingImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
                } else {
                    swiming = 0;
                    swimingImageView.setColorFilter(getResources().getColor(R.color.WHITE));
                }
            }
        });

        // The picker shows whatever propertyTypeArrayList holds when it is tapped, so opening it
        // before getpropertyType returns gives an empty list.
        selectPropertyType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                propertyDialog();
            }
        });

        selectLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationDialog();
            }
        });

        // No fields are checked here; blank text fields and unpicked choices are sent as they are.
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateAd();
            }
        });




        // These are created after the listeners are set, but the listeners can only fire once the
        // view is on screen, which is after this method returns.
        mPrefsManger = new PrefsManger(getActivity());

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner cannot be dismissed by the user, so it stays until a response or error
        // callback closes it.
        mProgressDialog.setCancelable(false);

        // Both fetches are asynchronous and run in parallel; their results only reach the lists
        // when their callbacks run.
        getpropertyType();
        getLocations();
        return view;
    }


    public void updateAd() {
        // The spinner shown here is closed by whichever callback runs: dismiss on any response,
        // hide on a network error or a false "data".
        mProgressDialog.show();
        JSONObject jsonBody = new JSONObject();
        // The advert id is read from the static PostAdFragment.postId when the request is built,
        // not from advertiseId, and is also sent again as the advertise_id field.
        String URL = "https://listings-api.example/public/api/advertising/more_info/"+PostAdFragment.postId+"/realstate";
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, URL,
                new Response.Listener<NetworkResponse>() {

                    @Override
                    public void onResponse(NetworkResponse response) {
                        mProgressDialog.dismiss();
                        String resultResponse = response.toString();

                        try {
                            // The body bytes are decoded using the charset from the response
                            // headers, which HttpHeaderParser falls back to a default for if none
                            // is declared.
                            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            Log.e("Response" , jsonString);
                            JSONObject object = new JSONObject(jsonString);

                            // A body without a boolean "data" field throws, and the user gets the
                            // same post_fail message as for a "data" of false.
                            Boolean data = object.getBoolean("data");
                            // Only a true "data" moves on to the receipt screen.
                            if (data){

                                // The receipt fragment is given the arguments this fragment
                                // received, so it sees the same video flag and id.
                                ReciptFragment reciptFragment = new ReciptFragment();

                                Bundle args = new Bundle();
                                args.putBoolean("video", video);
                                args.putString("id",advertiseId);
                                reciptFragment.setArguments(args);
                                // add, not replace, stacks the receipt fragment over this one in
                                // fragmentHolder. This fragment stays underneath, and the commit
                                // is not put on the back stack.
                                getActivity().getSupportFragmentManager()
                                        .beginTransaction()
                                        .add(R.id.fragmentHolder,reciptFragment)
                                        .commit();

                            } else {
                                // hide keeps the dialog object, so a later updateAd can show it
                                // again.
                                mProgressDialog.hide();
                                Snackbar.make(proceedButton, getString(R.string.post_fail) , Snackbar.LENGTH_LONG).show();

                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            // This also catches decoding errors, malformed JSON and a missing
                            // boolean "data"; all of them end in the post_fail message.
                            Snackbar.make(proceedButton, getString(R.string.post_fail) , Snackbar.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, such as a timeout, no connection or an error status,
                        // ends up here with the same message as a rejected post.
                        mProgressDialog.hide();
                        Snackbar.make(proceedButton, getString(R.string.post_fail) , Snackbar.LENGTH_LONG).show();
                    }
                }) {


            /**
             * Form fields of the extra real estate info
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The amenity fields are sent from the flags, the numeric fields as the raw text
                // typed (empty if left blank), and the two pickers as the ids of the selected
                // Model items ("null" when none was picked).
                params.put("air_conditioning",String.valueOf(ac));
                params.put("swimming_pool",String.valueOf(swiming));
                params.put("parking",String.valueOf(garage));
                params.put("elevator",String.valueOf(elvator));
                params.put("room_service",String.valueOf(secuirty));
                params.put("fully_furnished",String.valueOf(furniture));
                // balcony and lounge are fixed at 1 and 0 and have no control on this screen.
                params.put("balcony",String.valueOf(1));
                params.put("lounge",String.valueOf(0));
                // The text fields are sent unchanged, so a blank floor field goes as "" and "3 "
                // keeps its trailing space.
                params.put("floor",floorEditText.getText().toString());
                params.put("room",roomEditText.getText().toString());
                params.put("living_rooms",livingEdiText.getText().toString());
                params.put("bathroom",bathroomEditText.getText().toString());
                params.put("area",areaEditText.getText().toString());
                params.put("construction_age",ageEditText.getText().toString());
                // With the default empty Model this becomes String.valueOf of an unset id, not an
                // empty string.
                params.put("construction_type",String.valueOf(mSelectedProperty.getId()));
                params.put("location",String.valueOf(mSelectedLocation.getId()));
                params.put("advertise_id",PostAdFragment.postId);

                Log.e("Map" , params.toString());
                return params;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                // Returning an empty map makes the multipart body carry only the text fields from
                // getParams, with no file parts.
                Map<String, DataPart> params = new HashMap<>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                // The language header is always "en", whatever language mPrefsManger reports for
                // the picker labels.
                headers.put("local", "en");
                return headers;
            }
        };

        //adding the request to volley
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(volleyMultipartRequest);
    }


    private void propertyDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        // requestFeature has to run before setContentView, because Android rejects window features
        // once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // MATCH_PARENT in both directions makes the dialog fill the window, so the centre gravity
        // set above only matters if the theme limits its size.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


        String[] dialogArray ;
        // Labels are built once when the dialog opens, one per list item in the same order. That
        // lets the adapter's position i index straight back into propertyTypeArrayList.
        dialogArray = new String[propertyTypeArrayList.size()];
        for (int i = 0; i < propertyTypeArrayList.size(); i++){
            // Only the exact code "ar" selects Arabic names; every other language value falls back
            // to the English names.
            if (mPrefsManger.getLang().equals("ar")){
                dialogArray[i] = propertyTypeArrayList.get(i).getName_ar();

            } else {
                dialogArray[i] = propertyTypeArrayList.get(i).getName_en();

            }
        }



        RecyclerView selectRecyclerView = dialog.findViewById(R.id.selectRecyclerView);
        selectRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SelectAdapter adapter = new SelectAdapter(dialogArray, new SelectAdapter.SelectedClickListener() {
            @Override
            public void onSelectedClick(String item, int i) {
                // The chosen label goes on the picker's TextView, and the matching Model is kept
                // for its id in getParams.
                selectPropertyType.setText(item);
                mSelectedProperty = propertyTypeArrayList.get(i);

                dialog.dismiss();

            }
        });
        selectRecyclerView.setAdapter(adapter);
        dialog.show();
    }

    private void getpropertyType(){

        // The request is sent with an empty parameter map; the endpoint takes nothing beyond the
        // URL.
        String serverURL = "https://listings-api.example/public/api/application/realestatepropertytype";
        HashMap<String, String> params = new HashMap<>();
        Log.e("Map" , params.toString());
        new APIHelper().getFormData(getActivity(), params , serverURL, new APIHelper.OnCompleteListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.e("Response" , result);
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Model>>(){}.getType();
                    // Gson turns the response into a fresh list of Model, which replaces the
                    // field, so a later propertyDialog shows the new items.
                    propertyTypeArrayList = gson.fromJson(result, listType);

                } catch (Exception e ){
                    // On a parse error the previous list stays, which is still empty unless an
                    // earlier fetch succeeded.
                    e.printStackTrace();
                }
            }

            // A failed request is ignored silently: the property type picker keeps its old
            // contents and the user gets no message.
            @Override
            public void onFailure(VolleyError error) {

            }
        });
    }

    private void getLocations(){

        // Same pattern as getpropertyType, but the result fills locationArrayList for the location
        // picker.
        String serverURL = "https://listings-api.example/public/api/application/realestatelocation";
        HashMap<String, String> params = new HashMap<>();
        Log.e("Map" , params.toString());
        new APIHelper().getFormData(getActivity(), params , serverURL, new APIHelper.OnCompleteListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.e("Response" , result);

                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Model>>(){}.getType();
                    locationArrayList = gson.fromJson(result, listType);

                } catch (Exception e ){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError error) {

            }
        });
    }

    /**
     * Builds the same full-screen dialog as propertyDialog, but its labels come from
     * locationArrayList and the choice is stored in mSelectedLocation.
     */
    private void locationDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


        String[] dialogArray ;
        dialogArray = new String[locationArrayList.size()];
        for (int i = 0; i < locationArrayList.size(); i++){
            // Same language rule as the property picker: only "ar" gives Arabic names.
            if (mPrefsManger.getLang().equals("ar")){
                dialogArray[i] = locationArrayList.get(i).getName_ar();

            } else {
                dialogArray[i] = locationArrayList.get(i).getName_en();

            }
        }



        RecyclerView selectRecyclerView = dialog.findViewById(R.id.selectRecyclerView);
        selectRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SelectAdapter adapter = new SelectAdapter(dialogArray, new SelectAdapter.SelectedClickListener() {
            @Override
            public void onSelectedClick(String item, int i) {
                selectLocation.setText(item);
                // Position i refers to the labels built when this dialog opened, so it maps to the
                // same item in locationArrayList as long as the list has not been replaced since
                // then.
                mSelectedLocation = locationArrayList.get(i);
                dialog.dismiss();
            }
        });
        selectRecyclerView.setAdapter(adapter);
        dialog.show();
    }
}
