/*
 * Builds an advanced real-estate search form: amenity toggles, numeric from/to range fields, and
 * two pickers for property type and location whose choices are fetched from the server when the
 * view is created. Each toggle keeps a 0/1 int flag and tints its icon, and each picker stores the
 * chosen Model in a field. On proceed, processAction turns the flags, range texts and chosen ids
 * into form parameters, posts them, parses the paged advertising result into a
 * CategoryItemsResponse and pushes a results fragment. updateAd sends a similar parameter set as a
 * multipart PATCH for the ad identified by PostAdFragment.postId and then shows a receipt
 * fragment. The pickers read the lists filled by getpropertyType and getLocations, so opening one
 * before its fetch returns shows an empty list.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lantavia.forrent.Adapters.SelectAdapter;
import net.lantavia.forrent.Model.Advertises;
import net.lantavia.forrent.Model.CategoryItemsResponse;
import net.lantavia.forrent.Model.Model;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Utils.volley.APIHelper;
import net.lantavia.forrent.Utils.volley.VolleyMultipartRequest;
import net.lantavia.forrent.Utils.volley.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All screen state lives in fields: view references looked up once in onCreateView, the toggle
 * flags, and the fetched lists with their current selections; nothing is written to or read from
 * savedInstanceState.
 */
public class RealStateSearchFragment extends Fragment {

    /**
     * Root of the inflated layout; every child view is looked up from it and it is what
     * onCreateView returns.
     */
    private View view;
    Button proceedButton;
    TextView selectPropertyType,selectLocation ;
    ImageView acImageView,livingRoomImageView,
            secuirtyImageView,elvatorImageView,
            garageImageView,furnitureImageView,
            swimingImageView,withImageImageView,
            withVideoImageView,nearMeImageView;
    /**
     * One flag per toggle, 0 for off and 1 for on; each click handler flips its own flag and the
     * request builders send it as "0" or "1". All start at 0, so every new fragment instance
     * begins with every amenity off.
     */
    int ac = 0,livingRoom=0,secuirty=0,elvator =0,garage =0,
            furniture =0,swiming=0,image=0,video=0,near=0;
    /**
     * Outer click targets for the toggles; the matching ImageView inside each one is what gets
     * tinted.
     */
    View acView,livingRoomView,secuirtyView,
            elvatorView,garageView,furnitureView,
            swimingView,withImageView,withVideoView,
            nearMeView;
    /**
     * Range inputs are read as raw text only at submit time; an empty box is sent as an empty
     * string, and this class does no number parsing or from-not-above-to check.
     */
    private EditText floorFromEditText,floorToEditText,
    bathroomsFromEditText,bathroomsToEditText,buildingAgeFromEditText,
    buildingAgeToEditText,areaFromEditText,areaToEditText,
    roomsFromEditText,roomsToEditText,priceFromEditText,priceToEditText;
    /**
     * Public no-argument constructor, which the framework needs in order to re-create the
     * fragment; this class reads no arguments.
     */
    public RealStateSearchFragment(){

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        view = inflater.inflate(R.layout.real_state_search_fragment,container,false);
        selectPropertyType = view.findViewById(R.id.selectPropertyType);
        selectLocation = view.findViewById(R.id.selectLocation);
        acView= view.findViewById(R.id.acView);
        livingRoomView= view.findViewById(R.id.livingRoomView);
        secuirtyView= view.findViewById(R.id.secuirtyView);
        elvatorView= view.findViewById(R.id.elvatorView);
        garageView= view.findViewById(R.id.garageView);
        furnitureView= view.findViewById(R.id.furnitureView);
        swimingView= view.findViewById(R.id.swimingView);
        proceedButton = view.findViewById(R.id.proceedButton);


        // The twelve range boxes come in from/to pairs, one pair per filter: floor, bathrooms,
        // building age, area, rooms and price.
        floorFromEditText= view.findViewById(R.id.floorFromEditText);
        floorToEditText = view.findViewById(R.id.floorToEditText);
    bathroomsFromEditText= view.findViewById(R.id.
            bathroomsFromEditText);
    bathroomsToEditText= view.findViewById(R.id.
            bathroomsToEditText);
    buildingAgeFromEditText= view.findViewById(R.id.
            buildingAgeFromEditText);
    buildingAgeToEditText= view.findViewById(R.id.
            buildingAgeToEditText);
    areaFromEditText= view.findViewById(R.id.
            areaFromEditText);
    areaToEditText= view.findViewById(R.id.
            areaToEditText);
    roomsFromEditText= view.findViewById(R.id.
            roomsFromEditText);
    roomsToEditText= view.findViewById(R.id.
            roomsToEditText);
    priceFromEditText= view.findViewById(R.id.
            priceFromEditText);
    priceToEditText= view.findViewById(R.id.
            priceToEditText);


        withImageView=view.findViewById(R.id.withImageView);
        withVideoView=view.findViewById(R.id.withVideoView);
        nearMeView=view.findViewById(R.id.nearMeView);

        withImageImageView=(ImageView)view.findViewById(R.id.withImageImageView);
        withVideoImageView=(ImageView)view.findViewById(R.id.withVideoImageView);
        nearMeImageView=(ImageView)view.findViewById(R.id.nearMeImageView);

        acImageView = (ImageView) view.findViewById(R.id.acImageView);
        livingRoomImageView =(ImageView) view.findViewById(R.id.livingRoomImageView);
        secuirtyImageView =(ImageView) view.findViewById(R.id.secuirtyImageView);
        elvatorImageView =(ImageView) view.findViewById(R.id.elvatorImageView);
        garageImageView =(ImageView) view.findViewById(R.id.garageImageView);
        furnitureImageView =(ImageView) view.findViewById(R.id.furnitureImageView);
        swimingImageView =(ImageView) view.findViewById(R.id.swimingImageView);



        // Every amenity toggle follows this pattern: a click on the outer view flips the flag and
        // tints the inner icon colorPrimary when on or WHITE when off, so the icon colour always
        // mirrors the flag. For example two taps on acView take ac from 0 to 1 and back to 0,
        // leave the icon white, and a search then sends air_conditioning=0.
        acView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ac == 0)
                {
                    ac=1;
                    acImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
                }
                else
                {
                    ac=0;
                    acImageView.setColorFilter(getResources().getColor(R.color.WHITE));
                }
            }
        });

        // The livingRoom flag is toggled and tinted like the others, but neither request builder
        // in this class reads it, so it has no effect on what is sent.
        livingRoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (livingRoom == 0)
                {
                    livingRoom=1;
                    livingRoomImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
                }
                else
                {
                    livingRoom=0;
                    livingRoomImageView.setColorFilter(getResources().getColor(R.color.WHITE));
                }
            }
        });

        // This flag is sent under the key room_service, not under a security-named key.
        secuirtyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (secuirty == 0)
                {
                    secuirty=1;
                    secuirtyImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
                }
                else
                {
                    secuirty=0;
                    secuirtyImageView.setColorFilter(getResources().getColor(R.color.WHITE));
                }
            }
        });

        // Sent as elevator.
        elvatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (elvator == 0)
                {
                    elvator=1;
                    elvatorImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
                }
                else
                {
                    elvator=0;
                    elvatorImageView.setColorFilter(getResources().getColor(R.color.WHITE));
                }
            }
        });

        // This flag is sent under the key parking.
        garageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (garage == 0)
                {
                    garage=1;
                    garageImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
                }
                else
                {
                    garage=0;
                    garageImageView.setColorFilter(getResources().getColor(R.color.WHITE));
                }
            }
        });

        // Sent as fully_furnished.
        furnitureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (furniture == 0)
                {
                    furniture=1;
                    furnitureImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
                }
                else
                {
                    furniture=0;
                    furnitureImageView.setColorFilter(getResources().getColor(R.color.WHITE));
                }
            }
        });

        // Sent as swimming_pool.
        swimingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (swiming == 0)
                {
                    swiming=1;
                    swimingImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
                }
                else
                {
                    swiming=0;
                    swimingImageView.setColorFilter(getResources().getColor(R.color.WHITE));
                }
            }
        });

        // The image, video and near flags are sent as with_image, with_vedio and near
        // respectively.
        withImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (image == 0)
                {
                    image=1;
                    withImageImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
                }
                else   {
                    image=0;
                    withImageImageView.setColorFilter(getResources().getColor(R.color.WHITE));
                }
            }
        });

        withVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (video == 0)
                {
                    video=1;
                    withVideoImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
                }
                else
                {
                    video=0;
                    withVideoImageView.setColorFilter(getResources().getColor(R.color.WHITE));
                }
            }
        });

        nearMeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (near == 0)
                {
                    near=1;
                    nearMeImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
                }
                else
                {
                    near=0;
                    nearMeImageView.setColorFilter(getResources().getColor(R.color.WHITE));
                }
            }
        });


        // Opens the type picker; the choice is kept in propertyType and processAction later sends
        // its id.
        selectPropertyType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                propertyDialog();

            }
        });


        // Opens the location picker; the choice is kept in selectedLocation and processAction
        // later sends its id.
        selectLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationDialog();
            }
        });

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               processAction();
            }
        });


        // Must exist before any picker opens, because both dialogs read the language from it;
        // clicks can only arrive after this method returns, so creating it here is early enough.
        mPrefsManger=new PrefsManger(getActivity());

        // Both fetches run asynchronously and only fill their lists; nothing waits for them, so a
        // picker opened early shows the lists as they stand.
        getpropertyType();
        getLocations();

        return view;

    }

    /**
     * Collects the whole form into one string map, posts it as form data, and on success turns the
     * JSON page into a CategoryItemsResponse that is handed to the results fragment.
     */
    private void processAction() {



        // Every key is always present: boolean filters as "1" or "0", ranges as their raw text,
        // and the picker selections as ids.
        HashMap<String, String> advertisesParams= new HashMap<>();

        // ac goes out as air_conditioning.
        if(ac==1)
        {advertisesParams.put("air_conditioning","1"); }
        else { advertisesParams.put("air_conditioning","0"); }

        if(swiming==1)
        {advertisesParams.put("swimming_pool","1"); }
        else { advertisesParams.put("swimming_pool","0"); }

        if(garage==1)
        {advertisesParams.put("parking","1"); }
        else { advertisesParams.put("parking","0"); }

        if(elvator==1)  {
            advertisesParams.put("elevator","1"); }
        else { advertisesParams.put("elevator","0"); }

        // The secuirty toggle is sent under room_service.
        if(secuirty==1)
        {advertisesParams.put("room_service","1"); }
        else { advertisesParams.put("room_service","0"); }


        if(furniture==1)
        {advertisesParams.put("fully_furnished","1"); }
        else { advertisesParams.put("fully_furnished","0"); }

        if(image==1)
        {advertisesParams.put("with_image","1"); }
        else { advertisesParams.put("with_image","0"); }

        // The key is spelled with_vedio; the server reads whatever spelling is sent, so renaming
        // it here changes the request.
        if(video==1)
        {advertisesParams.put("with_vedio","1"); }
        else { advertisesParams.put("with_vedio","0"); }

        if(near==1)
        {advertisesParams.put("near","1"); }
        else { advertisesParams.put("near","0"); }



        // balcony and lounge are fixed values not tied to any control on this screen, so every
        // search sends balcony=Yes and lounge=No.
        advertisesParams.put("balcony","Yes");


        advertisesParams.put("lounge","No");


            // Bounds go out unchecked; e.g. price boxes holding 500 and nothing send
            // price_start=500 and an empty price_end.
            advertisesParams.put("price_start",priceFromEditText.getText().toString());
            advertisesParams.put("price_end",priceToEditText.getText().toString());


            advertisesParams.put("floor_start",floorFromEditText.getText().toString());
            advertisesParams.put("floor_end",floorToEditText.getText().toString());

        advertisesParams.put("bathroom_start",bathroomsFromEditText.getText().toString());
        advertisesParams.put("bathroom_end",bathroomsToEditText.getText().toString());

        // This text value does not reach the server: HashMap keeps one value per key, so the later
        // put of selectedLocation's id replaces it.
        advertisesParams.put("location",selectLocation.getText().toString());

        advertisesParams.put("construction_age_start",buildingAgeFromEditText.getText().toString());
        advertisesParams.put("construction_age_end",buildingAgeToEditText.getText().toString());

        advertisesParams.put("area_start",areaFromEditText.getText().toString());
        advertisesParams.put("area_end",areaToEditText.getText().toString());

        advertisesParams.put("rooms_start",roomsFromEditText.getText().toString());
        advertisesParams.put("rooms_end",roomsToEditText.getText().toString());


        // Ids come from the Model objects chosen in the pickers; if the user never picked one, the
        // blank Model created with the field supplies the id.
        advertisesParams.put("construction_type",propertyType.getId()+"");
        advertisesParams.put("location",selectedLocation.getId()+"");


        Log.e("Map",advertisesParams.toString());
        APIHelper apiHelper = new APIHelper();
        // The call returns at once; the listener methods run later, possibly after the user has
        // left this screen.
        apiHelper.postFormData(getActivity(), advertisesParams, "https://rentals.example/public/api/application/advancedsearchrealestate", new APIHelper.OnCompleteListener() {
            @Override
            public void onSuccess(String response) {


                try {
                    Log.e("Response",response);

                    CategoryItemsResponse categoryItemsResponse = new CategoryItemsResponse();
                    ArrayList<Advertises> advertisesList = new ArrayList<>();

                    try {

                        // Expects an object whose advertising member holds a data array plus
                        // paging fields; getJSONObject and getString throw on a missing key, which
                        // lands in the catch below and shows process_failed instead of results.
                        JSONObject responseJsonObject = new JSONObject(response);

                        JSONObject jsonObject = responseJsonObject.getJSONObject("advertising");
                        JSONArray jsonArrayData = jsonObject.getJSONArray("data");
                        // Each array element is copied field by field into an Advertises; a single
                        // missing field aborts the whole page, not just that item.
                        for (int i = 0; i < jsonArrayData.length(); i++) {
                            JSONObject jsonObjectData = jsonArrayData.getJSONObject(i);

                            Advertises advertises = new Advertises();
                            advertises.setId(jsonObjectData.getString("id"));
                            advertises.setProperty_id(jsonObjectData.getString("property_id"));
                            advertises.setUser_id(jsonObjectData.getString("user_id"));
                            advertises.setTitle_ar(jsonObjectData.getString("title_ar"));
                            advertises.setTitle_en(jsonObjectData.getString("title_en"));
                            advertises.setDescription_ar(jsonObjectData.getString("description_ar"));
                            advertises.setDescription_en(jsonObjectData.getString("description_en"));
                            advertises.setPrice(jsonObjectData.getString("price"));
                            advertises.setVideo(jsonObjectData.getString("video"));
                            advertises.setLat(jsonObjectData.getString("lat"));
                            advertises.set_long(jsonObjectData.getString("long"));
                            advertises.setStatus(jsonObjectData.getString("status"));
                            advertises.setMobile(jsonObjectData.getString("mobile"));
                            JSONArray jsonArrayImages = jsonObjectData.getJSONArray("images");
                            // The anonymous TypeToken subclass keeps the generic element type at
                            // runtime so Gson builds Advertises.Images objects; Gson's default
                            // List implementation is ArrayList, which lets the cast succeed.
                            Type typeImage = new TypeToken<List<Advertises.Images>>() {
                            }.getType();
                            advertises.setImages((ArrayList<Advertises.Images>) new Gson().fromJson(jsonArrayImages.toString(), typeImage));
                            advertisesList.add(advertises);

                        }
                        // Paging values are kept as strings exactly as getString returns them, so
                        // the results screen can request further pages.
                        categoryItemsResponse.setAdvertisments(advertisesList);
                        categoryItemsResponse.setFirst_page_url(jsonObject.getString("first_page_url"));
                        categoryItemsResponse.setLast_page_url(jsonObject.getString("last_page_url"));
                        categoryItemsResponse.setNext_page_url(jsonObject.getString("next_page_url"));
                        categoryItemsResponse.setPrev_page_url(jsonObject.getString("prev_page_url"));
                        categoryItemsResponse.setCurrent_page(jsonObject.getString("current_page"));
                        categoryItemsResponse.setLast_page(jsonObject.getString("last_page"));

                        // The parsed page travels to the results fragment as a Parcelable argument
                        // under the key response.
                        PropertyItemsSearchFragment propertyItemsFragment = new PropertyItemsSearchFragment();
                        Bundle propertyItemsBundle = new Bundle();
                        propertyItemsBundle.putParcelable("response", categoryItemsResponse);
                        propertyItemsFragment.setArguments(propertyItemsBundle);
                        // add with addToBackStack places the results over this form in
                        // fragment_property_items_holder, so Back pops them and returns to this
                        // form, whose fields and flags are still held by this instance.
                        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("").add(R.id.fragment_property_items_holder, propertyItemsFragment).commit();


                    } catch (Exception e) {
                        e.printStackTrace();
                        // Shown for any parse failure, including a well-formed reply that lacks an
                        // expected key.
                        Toast.makeText(getActivity(), R.string.process_failed, Toast.LENGTH_LONG).show();
                    }

                }catch (Exception e){
                    // The outer catch only logs; parse errors are already turned into a toast by
                    // the inner block.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(VolleyError error) {
                // isAdded guards the toast so a late failure arriving after the fragment is
                // detached does not reach for a missing activity.
                if (isAdded())
                    Toast.makeText(getActivity(), R.string.connection_error_msg, Toast.LENGTH_LONG).show();
            }
        });
    }










    /**
     * Sends the filter fields as a multipart PATCH for the ad whose id is read from
     * PostAdFragment.postId, then adds a receipt screen on success.
     */
    public void updateAd() {
        JSONObject requestJsonObject = new JSONObject();

        // The ad id is concatenated into the path, so postId must already be set when this runs.
        String url = "https://rentals.example/public/api/advertising/more_info/"+PostAdFragment.postId+"/reilstate";
        // The anonymous subclass below supplies the form fields, the file parts and the headers
        // for this request.
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.PATCH, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.toString());
                        try {

                            // Decodes the body with the charset named in the response headers;
                            // Volley's HttpHeaderParser falls back to ISO-8859-1 when none is
                            // given.
                            String jsonString = new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers));
                            Log.e("Response", jsonString);
                            ReciptFragment reciptFragment = new ReciptFragment();
                      // The receipt is added to fragmentHolder without a back-stack entry, so Back
                      // does not undo this transaction on its own.
                      getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragmentHolder, reciptFragment).commit();
                    }catch (Exception e ){
                            e.printStackTrace();
                        }

                    }
                },


                new Response.ErrorListener() {
                    // Errors produce no message and change no state.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }


                }) {

            @Override
            protected Map<String, String> getParams() {
                // Same flag-to-key mapping as processAction, including room_service for secuirty
                // and parking for garage.
                HashMap<String, String> advertisesParams= new HashMap<>();
                if(ac==1)
                {advertisesParams.put("air_conditioning","1"); }
                    else { advertisesParams.put("air_conditioning","0"); }

                if(swiming==1)
                {advertisesParams.put("swimming_pool","1"); }
                else { advertisesParams.put("swimming_pool","0"); }

                if(garage==1)
                {advertisesParams.put("parking","1"); }
                else { advertisesParams.put("parking","0"); }

                if(elvator==1)  {
                    advertisesParams.put("elevator","1"); }
                else { advertisesParams.put("elevator","0"); }

                if(secuirty==1)
                {advertisesParams.put("room_service","1"); }
                else { advertisesParams.put("room_service","0"); }


                if(furniture==1)
                {advertisesParams.put("fully_furnished","1"); }
                else { advertisesParams.put("fully_furnished","0"); }

                if(image==1)
                {advertisesParams.put("with_image","1"); }
                else { advertisesParams.put("with_image","0"); }

                if(video==1)
                {advertisesParams.put("with_vedio","1"); }
                else { advertisesParams.put("with_vedio","0"); }

                if(near==1)
                {advertisesParams.put("near","1"); }
                else { advertisesParams.put("near","0"); }



                // Fixed values here too, regardless of the form.
                advertisesParams.put("balcony","Yes");


                advertisesParams.put("lounge","No");


                advertisesParams.put("price_start",priceFromEditText.getText().toString());
                advertisesParams.put("price_end",priceToEditText.getText().toString());


                advertisesParams.put("floor_start",floorFromEditText.getText().toString());
                advertisesParams.put("floor_end",floorToEditText.getText().toString());

                advertisesParams.put("bathroom_start",bathroomsFromEditText.getText().toString());
                advertisesParams.put("bathroom_end",bathroomsToEditText.getText().toString());

                // Here location stays the displayed text; unlike processAction, no id later
                // replaces it.
                advertisesParams.put("location",selectLocation.getText().toString());

                advertisesParams.put("construction_age_start",buildingAgeFromEditText.getText().toString());
                advertisesParams.put("construction_age_end",buildingAgeToEditText.getText().toString());

                advertisesParams.put("area_start",areaFromEditText.getText().toString());
                advertisesParams.put("area_end",areaToEditText.getText().toString());

                advertisesParams.put("rooms_start",roomsFromEditText.getText().toString());
                advertisesParams.put("rooms_end",roomsToEditText.getText().toString());

                // construction_type is the picker's displayed text, not the Model id that
                // processAction sends.
                advertisesParams.put("construction_type",selectPropertyType.getText().toString());

                Log.e("Map", advertisesParams.toString());
                return advertisesParams;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                // Returns no file parts, so only the text fields above are supplied.
                Map<String, DataPart> params = new HashMap<>();
                return params;
            }

            /** Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // Accept asks for JSON; the local header is fixed at en, independent of the
                // language stored in PrefsManger.
                headers.put("Accept","application/json");
                headers.put("local","en");
                return headers;
            }
        };

        // Hands the request to the shared queue from VolleySingleton; the listeners above fire
        // when it completes.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(multipartRequest);

    }


    /**
     * Shows a full-screen list of property-type names in the user's language and, on a tap, stores
     * the matching Model in propertyType, shows its name in selectPropertyType and closes.
     */
    private void propertyDialog() {
        final Dialog dialog = new Dialog(getActivity(),R.style.DialogTheme);
        // Window features must be requested before setContentView; Android throws if one is
        // requested after content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_dialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Centred, then stretched to fill the screen in both directions.
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Labels are built in list order, so adapter position i maps back to
        // propertyTypeArrayList.get(i); with three types, tapping the second row gives position 1
        // and selects the second Model. A language of "ar" picks name_ar, any other value name_en.
        String[] advertisesTypeArr = new String[propertyTypeArrayList.size()];
        for (int i = 0; i < propertyTypeArrayList.size(); i++) {
            if(mPrefsManger.getLang().equals("ar")) {
                advertisesTypeArr[i] = propertyTypeArrayList.get(i).getName_ar();
            } else {
                advertisesTypeArr[i] = propertyTypeArrayList.get(i).getName_en();
            }
        }

        RecyclerView recyclerView = dialog.findViewById(R.id.selectRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new SelectAdapter(advertisesTypeArr, new SelectAdapter.SelectedClickListener() {
            @Override
            public void onSelectedClick(String selectedString,int position) {

                // The whole Model is kept so its id can be sent later, while the shown label is
                // only its name.
                propertyType = propertyTypeArrayList.get(position);
                selectPropertyType.setText(selectedString);
                dialog.dismiss();
            }
        }));

        dialog.show();
    }


    /**
     * Created in onCreateView; its language code decides which name field the pickers show.
     */
    PrefsManger mPrefsManger;
    /**
     * Replaced wholesale by the parsed response in getpropertyType; starts empty, so the picker
     * has no rows before the fetch completes.
     */
    ArrayList<Model> propertyTypeArrayList = new ArrayList<>();
    /**
     * Current type choice; stays a blank Model until the user picks one.
     */
    Model propertyType = new Model();

    /**
     * Fetches the property types with no parameters and parses the whole body as a JSON array of
     * Model; on a parse error or a network failure the previous list is kept.
     */
    private void getpropertyType() {
        APIHelper apiHelper = new APIHelper();
        HashMap<String, String> myAdsParams = new HashMap<>();
        Log.e("Map",myAdsParams.toString());
        apiHelper.getFormData(getActivity(), myAdsParams, "https://rentals.example/public/api/application/realestatepropertytype", new APIHelper.OnCompleteListener() {
            @Override
            public void onSuccess(String response) {

                try{
                    Log.e("Response",response);
                    Gson gson =new Gson();
                    Type type = new TypeToken<List<Model>>() {
                    }.getType();
                    // Gson builds a new list and the field now points to it; a dialog opened
                    // afterwards reads this new list.
                    propertyTypeArrayList = gson.fromJson(response, type);


                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(VolleyError error) {

            }
        });
    }
    /**
     * Filled by getLocations and read by locationDialog, in the same position order as the picker
     * rows.
     */
    ArrayList<Model> locationArrayList = new ArrayList<>();
    /**
     * Current location choice; its id is what processAction sends as location.
     */
    Model selectedLocation = new Model();

    /**
     * Same flow as getpropertyType, against the location endpoint, filling locationArrayList.
     */
    private void getLocations() {
        APIHelper apiHelper = new APIHelper();
        HashMap<String, String> myAdsParams = new HashMap<>();
        Log.e("Map",myAdsParams.toString());
        apiHelper.getFormData(getActivity(), myAdsParams, "https://rentals.example/public/api/application/realestatelocation", new APIHelper.OnCompleteListener() {
            @Override
            public void onSuccess(String response) {

                try{
                    Log.e("Response",response);

                    Gson gson =new Gson();
                    Type type = new TypeToken<List<Model>>() {
                    }.getType();
                    // A malformed body throws inside fromJson, so the field keeps its earlier
                    // list.
                    locationArrayList = gson.fromJson(response, type);


                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(VolleyError error) {

            }
        });
    }




    /**
     * Same full-screen picker as propertyDialog, built from locationArrayList; a tap stores the
     * matching Model in selectedLocation and shows its name in selectLocation.
     */
    private void locationDialog() {
        final Dialog dialog = new Dialog(getActivity(),R.style.DialogTheme);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_dialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Rows follow list order, so the tapped position indexes straight back into
        // locationArrayList.
        String[] advertisesTypeArr = new String[locationArrayList.size()];
        for (int i = 0; i < locationArrayList.size(); i++) {
            if(mPrefsManger.getLang().equals("ar")) {
                advertisesTypeArr[i] = locationArrayList.get(i).getName_ar();
            } else {
                advertisesTypeArr[i] = locationArrayList.get(i).getName_en();
            }
        }


        RecyclerView recyclerView = dialog.findViewById(R.id.selectRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new SelectAdapter(advertisesTypeArr, new SelectAdapter.SelectedClickListener() {
            @Override
            public void onSelectedClick(String selectedString,int position) {


                // Keeps the whole Model so processAction can send its id rather than the visible
                // name.
                selectedLocation = locationArrayList.get(position);

                selectLocation.setText(selectedString);
                dialog.dismiss();
            }
        }));

        dialog.show();
    }
}
