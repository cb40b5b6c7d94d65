/*
 * Shows the full details of one listing passed in the launching intent, and lets the viewer call,
 * message, share, report or favourite it. onCreate binds the views, reads the parcelled listing
 * into the advertise field, and fills the title, description, price, date and an image slider. It
 * then starts separate APIHelper requests: one records the view, one loads recommended listings
 * into a grid, and for two category ids one fetches extra car or real-estate details. The static
 * AppController.categoryId picks which detail block is visible, first in onCreate and again when
 * the details reply arrives. The map callback and every click handler read the same advertise
 * field, and the preferences manager created in attachBaseContext supplies language and login
 * state.
 */
package net.lantavia.forrent.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lantavia.forrent.Adapters.ItemsAdapter;
import net.lantavia.forrent.Model.Advertises;
import net.lantavia.forrent.Model.User;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.LocaleHelper;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Update.Services;
import net.lantavia.forrent.Utils.volley.APIHelper;
import net.lantavia.forrent.Utils.volley.AppController;

import org.json.JSONArray;
import org.json.JSONObject;

import ss.com.bannerslider.banners.Banner;
import ss.com.bannerslider.banners.DrawableBanner;
import ss.com.bannerslider.banners.RemoteBanner;
import ss.com.bannerslider.events.OnBannerClickListener;
import ss.com.bannerslider.views.BannerSlider;

/**
 * Serves as the map-ready callback and as the click listener for the recommended-listings grid; a
 * tap in that grid opens a new instance of this same activity on top of the current one.
 */
public class AdvertiseDetailActivity extends AppCompatActivity implements OnMapReadyCallback, ItemsAdapter.AdvertiseClickListener {

    BannerSlider bannerSlider;
    TextView nameTextView, priceTextView, descriptionTextView, recommendTextView, advDateTv;
    /**
     * Listing shown by this screen, read from the intent extra in onCreate; every click handler,
     * the map callback and each request URL read it, so it must be set before any of them run.
     */
    Advertises advertise;
    Button callButton, whatsButton;
    TextView shareImageView, reportImageView, favoImageView;
    ImageView videoImageView;
    LinearLayout advertise_more_info, realstateLayout, airCondLayout, petsAllowedLayout, roomsLayout, floorLayout;
    LinearLayout carsLayout, carModelLayout, carYearLayout, carExteriorLayout, carInteriorLayout;
    ImageView backImageView, realstate_carsIv;
    TextView airCondTitle, airCond, petsAllowedTitle, petsAllowed, roomsTitle, rooms, floorTitle, floor, carModelTitle, carModel, carYearTitle, carYear, carExteriorTitle, carExterior, carInteriorTitle, carInterior;
    TextView advertise_video_description;
    /**
     * Created in attachBaseContext, which the framework calls before onCreate, so onCreate and all
     * later callbacks can already read language and login state from it.
     */
    private PrefsManger mPrefsManger;
    RecyclerView itemsRecyclerView;
    ItemsAdapter adapter;
    /**
     * Two-column grid for the recommended listings; it is built at field initialisation but
     * attached to the RecyclerView only when the recommended-ads response arrives.
     */
    final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
    GoogleMap map;
    /**
     * Becomes true once onMapReady has run; until then the map field is still null.
     */
    boolean mapReady = false;
    View airCondLine, petsAllowedLine, roomsLine, carModelLine, carYearLine, carExteriorLine;

    /**
     * Passes the base context through LocaleHelper.wrap with the stored language before calling
     * super, so every resource lookup in this activity goes through the wrapped context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        mPrefsManger = new PrefsManger(newBase);
        String lang = mPrefsManger.getLang();
        super.attachBaseContext(LocaleHelper.wrap(newBase, lang));
    }

    /**
     * Binds views, reads the listing, fills the fixed fields, wires the click handlers and starts
     * the async requests; the more-info request runs only for categories "1" and "275", and its
     * reply later overrides the block visibility chosen here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertise_detail);

        bannerSlider = (BannerSlider) findViewById(R.id.advertise_slider);
        realstate_carsIv = (ImageView) findViewById(R.id.realstateIv);
        realstateLayout = (LinearLayout) findViewById(R.id.realstateLayout);
        airCondLayout = (LinearLayout) findViewById(R.id.airConditionLayout);
        airCondLine = (View) findViewById(R.id.airConditionLine);
        airCondTitle = (TextView) findViewById(R.id.airConditionTitle);
        airCondTitle.setTypeface(AppController.mBaseTextFont_Montserrat);
        airCond = (TextView) findViewById(R.id.airConditionTv);
        airCond.setTypeface(AppController.mBaseTextFont_Montserrat);
        petsAllowedLayout = (LinearLayout) findViewById(R.id.petsAllowedLayout);
        petsAllowedLine = (View) findViewById(R.id.petsAllowedLine);
        petsAllowedTitle = (TextView) findViewById(R.id.petsAllowedTitle);
        petsAllowedTitle.setTypeface(AppController.mBaseTextFont_Montserrat);
        petsAllowed = (TextView) findViewById(R.id.petsAllowedTv);
        petsAllowed.setTypeface(AppController.mBaseTextFont_Montserrat);
        roomsLayout = (LinearLayout) findViewById(R.id.roomNumbersLayout);
        roomsLine = (View) findViewById(R.id.roomNumbersLine);
        roomsTitle = (TextView) findViewById(R.id.roomNumbersTitle);
        roomsTitle.setTypeface(AppController.mBaseTextFont_Montserrat);
        rooms = (TextView) findViewById(R.id.roomNumbersTv);
        rooms.setTypeface(AppController.mBaseTextFont_Montserrat);
        floorLayout = (LinearLayout) findViewById(R.id.floorLayout);
        floorTitle = (TextView) findViewById(R.id.floorTitle);
        floorTitle.setTypeface(AppController.mBaseTextFont_Montserrat);
        floor = (TextView) findViewById(R.id.flootTv);
        floor.setTypeface(AppController.mBaseTextFont_Montserrat);
        carsLayout = (LinearLayout) findViewById(R.id.carsLayout);
        carModelLayout = (LinearLayout) findViewById(R.id.Car_Model_info);
        carModelLine = (View) findViewById(R.id.Car_Model_Line);
        carModelTitle = (TextView) findViewById(R.id.Car_Model);
        carModelTitle.setTypeface(AppController.mBaseTextFont_Montserrat);
        carModel = (TextView) findViewById(R.id.Car_Model_API);
        carModel.setTypeface(AppController.mBaseTextFont_Montserrat);
        carYearLayout = (LinearLayout) findViewById(R.id.Car_Year_info);
        carYearLine = (View) findViewById(R.id.Car_Year_Line);
        carYearTitle = (TextView) findViewById(R.id.Car_Year);
        carYearTitle.setTypeface(AppController.mBaseTextFont_Montserrat);
        carYear = (TextView) findViewById(R.id.Car_Year_API);
        carYear.setTypeface(AppController.mBaseTextFont_Montserrat);
        carExteriorLayout = (LinearLayout) findViewById(R.id.Car_Exterior_info);
        carExteriorLine = (View) findViewById(R.id.Car_Exterior_Line);
        carExteriorTitle = (TextView) findViewById(R.id.Car_Exterior);
        carExteriorTitle.setTypeface(AppController.mBaseTextFont_Montserrat);
        carExterior = (TextView) findViewById(R.id.Car_Exterior_API);
        carExterior.setTypeface(AppController.mBaseTextFont_Montserrat);
        carInteriorLayout = (LinearLayout) findViewById(R.id.Car_Interior_info);
        carInteriorTitle = (TextView) findViewById(R.id.Car_Interior);
        carInteriorTitle.setTypeface(AppController.mBaseTextFont_Montserrat);
        carInterior = (TextView) findViewById(R.id.Car_Interior_API);
        carInterior.setTypeface(AppController.mBaseTextFont_Montserrat);
        advDateTv = (TextView) findViewById(R.id.advertise_date);
        advDateTv.setTypeface(AppController.mBaseTextFont_Montserrat);
        nameTextView = (TextView) findViewById(R.id.advertise_name);
        nameTextView.setTypeface(AppController.mBaseTextFont_Montserrat);
        priceTextView = (TextView) findViewById(R.id.advertise_price);
        priceTextView.setTypeface(AppController.mBaseTextFont_Montserrat);
        descriptionTextView = (TextView) findViewById(R.id.advertise_description);
        descriptionTextView.setTypeface(AppController.mBaseTextFont_Montserrat);
        recommendTextView = (TextView) findViewById(R.id.advertise_recommend);
        recommendTextView.setTypeface(AppController.mBaseTextFont_Montserrat);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        Services.submitRotation(this.backImageView, mPrefsManger);
        callButton = (Button) findViewById(R.id.callButton);
        callButton.setTypeface(AppController.mBaseTextFont_Montserrat);
        whatsButton = (Button) findViewById(R.id.whatsButton);
        whatsButton.setTypeface(AppController.mBaseTextFont_Montserrat);
        shareImageView = (TextView) findViewById(R.id.shareImageView);
        shareImageView.setTypeface(AppController.mBaseTextFont_Montserrat);
        reportImageView = (TextView) findViewById(R.id.reportImageView);
        reportImageView.setTypeface(AppController.mBaseTextFont_Montserrat);
        favoImageView = (TextView) findViewById(R.id.favoImageView);
        favoImageView.setTypeface(AppController.mBaseTextFont_Montserrat);
        advertise_video_description = (TextView) findViewById(R.id.advertise_video_description);
        advertise_video_description.setTypeface(AppController.mBaseTextFont_Montserrat);
        videoImageView = (ImageView) findViewById(R.id.videoImageView);
        advertise_more_info = (LinearLayout) findViewById(R.id.advertise_more_info);
        itemsRecyclerView = (RecyclerView) findViewById(R.id.itemsRecyclerView);

        // Callers must supply the listing under the selected_advertise_key string;
        // onAdvertiseCliscked below puts it under the same key when opening another listing.
        advertise = getIntent().getParcelableExtra(this.getString(R.string.selected_advertise_key));

        // A null or empty video URL hides the extra-info block; startVideoActivity makes the same
        // check before launching the player.
        if (advertise.getVideo() == null || advertise.getVideo().equals(""))
            advertise_more_info.setVisibility(View.GONE);

        // Declared final so the anonymous banner click listener below can pass it on to
        // sliderDialog.
        final List<Banner> banners = new ArrayList<>();

        // With no images the slider shows one local placeholder; otherwise it gets one remote
        // banner per image URL in list order, so banner position i matches image i, which
        // sliderDialog relies on when it opens at the tapped position.
        if (advertise.getImages() == null || advertise.getImages().isEmpty())
            banners.add(new DrawableBanner(R.drawable.no_image_large_placeholder));
        else {
            for (int i = 0; i < advertise.getImages().size(); i++)
                banners.add(new RemoteBanner(advertise.getImages().get(i).getImg()));
        }
        bannerSlider.setBanners(banners);
        bannerSlider.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onClick(int position) {
                sliderDialog(position, banners);
            }
        });
        String title, description;
        // Stored language "ar" selects the _ar title and description; any other stored language
        // shows the _en fields.
        if (mPrefsManger.getLang().equals("ar")) {
            title = advertise.getTitle_ar();
            description = advertise.getDescription_ar();
        } else {
            title = advertise.getTitle_en();
            description = advertise.getDescription_en();
        }

        nameTextView.setText(title);
        descriptionTextView.setText(description);

        Log.e("price", advertise.getPrice());

        // A price of exactly "0" leaves the price label as the layout defines it; any other string
        // gets the currency suffix, e.g. "150" shows as "150 Kd". The test is a string comparison,
        // so "0.0" does not match and would show as "0.0 Kd".
        if (!advertise.getPrice().equals("0"))
            priceTextView.setText(advertise.getPrice().concat(" Kd"));

        // Converts the creation timestamp from the date-time pattern to the date-only pattern,
        // which drops the time of day; a null timestamp leaves the label untouched.
        if(advertise.getCreated_at() != null)
            advDateTv.setText(Services.changeDateFormat(advertise.getCreated_at() , "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));


        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Favouriting requires login: logged-out users get the login prompt and logged-in users
        // send the favourite request.
        favoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!mPrefsManger.getLogin())
                    showConfirmDialog();
                else if (mPrefsManger.getLogin())
                    addToFavo();
            }
        });

        reportImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportAbuse();
            }
        });

        // Shares fixed app-promotion text through the system chooser; none of this listing's
        // details are included.
        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "4 Rent for free and safe download. \n  https://play.google.com/store/apps/details?id=net.lantavia.a4rent");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share"));
            }
        });

        // Records the view on the server as soon as the screen opens, using the current user's id
        // and this listing's id.
        setRecent();

        // ACTION_DIAL only opens the dialer pre-filled with the listing's mobile number, so no
        // call permission is needed; any exception while starting it is just printed.
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + advertise.getMobile()));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Targets one messaging app's package with a jid built from the listing's mobile number
        // plus a server suffix; if that app is not installed, startActivity throws and the catch
        // only prints the trace.
        whatsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String whatsPhone = advertise.getMobile();
                try {
                    // The MAIN action passed to the constructor is replaced by ACTION_SEND on the
                    // next line.
                    Intent sendIntent = new Intent("android.intent.action.MAIN");
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT
                            , "This is my text to send.");
                    sendIntent.putExtra("jid", whatsPhone + "@s.whatsapp.net");
                    sendIntent.setPackage("com.whatsapp");
                    startActivity(sendIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ((MapFragment) getFragmentManager().findFragmentById(R.id.map_advertise_details)).getMapAsync(this);

        // Sets the initial layout by category before any details arrive. "1" shows the cars image
        // and hides the real-estate block; "275" shows the real-estate block and hides cars; any
        // other id hides the image and both blocks. In the "1" branch, carsLayout keeps its
        // layout-defined visibility until getMoreInfo sets it visible.
        if (AppController.categoryId.equals("1")) {
            realstate_carsIv.setImageResource(R.drawable.cars_bitmap);
            realstateLayout.setVisibility(View.GONE);
        } else if (AppController.categoryId.equals("275")) {

            realstate_carsIv.setImageResource(R.drawable.bitmap);
            realstateLayout.setVisibility(View.VISIBLE);
            carsLayout.setVisibility(View.GONE);
        } else {
            realstate_carsIv.setVisibility(View.GONE);
            realstateLayout.setVisibility(View.GONE);
            carsLayout.setVisibility(View.GONE);
        }

        // Recommended listings load whatever the category, and their grid fills only when the
        // response arrives.
        setRecommendedAds();

        // Only these two categories have a path segment in getMoreInfo, so only they are queried.
        if (AppController.categoryId.equals("1") || AppController.categoryId.equals("275"))
            getMoreInfo();

    }


    /**
     * Fetches category-specific details for this listing and fills the cars or real-estate block.
     * AppController.categoryId is read once to build the URL and again in the callback, so it must
     * not change while the request is pending. The caller must ensure the category is "1" or
     * "275"; otherwise cat stays null and Java string concatenation puts the text "null" into the
     * URL.
     */
    private void getMoreInfo() {

        // category "1" is cars, "275" is real estate
        String cat = null;
        if (AppController.categoryId.equals("1"))
            cat = "cars";

        else if (AppController.categoryId.equals("275"))
            cat = "realstate";


        // The path is listing id then category segment, e.g. id "42" in category "1" gives
        // .../more_info/42/cars.
        String url = "https://listings.example/public/api/advertising/more_info/" + advertise.getId() + "/" + cat;
        HashMap<String, String> map = new HashMap<>();
        final APIHelper apiHelperGetCars = new APIHelper();
        // Runs as a form GET with an empty parameter map; the listener fires after onCreate has
        // returned, so the layout set there is what the user sees until the reply.
        apiHelperGetCars.getFormData(AdvertiseDetailActivity.this, map, url, new APIHelper.OnCompleteListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("MoreInfoResponse", response);
                    JSONObject responseObj = new JSONObject(response);
                    String currentLanguage = mPrefsManger.getLang();
                    // Every car attribute is optional. A present object fills its value in the
                    // current language, and an absent key hides that row and its divider. The
                    // interior row has no divider field, so only its layout is hidden.
                    if (AppController.categoryId.equals("1")) {
                        carsLayout.setVisibility(View.VISIBLE);
                        realstate_carsIv.setImageResource(R.drawable.cars_bitmap);
                        realstateLayout.setVisibility(View.GONE);
                        if (responseObj.has("exterior")) {
                            JSONObject obj = responseObj.getJSONObject("exterior");
                            if (currentLanguage.equals("ar"))
                                carExterior.setText(obj.getString("name_ar"));
                            else
                                carExterior.setText(obj.getString("name_en"));

                        } else {
                            carExteriorLayout.setVisibility(View.GONE);
                            carExteriorLine.setVisibility(View.GONE);
                        }

                        if (responseObj.has("interior")) {
                            JSONObject obj = responseObj.getJSONObject("interior");
                            if (currentLanguage.equals("ar"))
                                carInterior.setText(obj.getString("name_ar"));
                            else
                                carInterior.setText(obj.getString("name_en"));

                        } else {
                            carInteriorLayout.setVisibility(View.GONE);
                        }

                        if (responseObj.has("models")) {
                            JSONObject obj = responseObj.getJSONObject("models");
                            if (currentLanguage.equals("ar"))
                                carModel.setText(obj.getString("name_ar"));
                            else
                                carModel.setText(obj.getString("name_en"));
                        } else {
                            carModelLayout.setVisibility(View.GONE);
                            carModelLine.setVisibility(View.GONE);
                        }
                        // The year object carries a single "year" field with no language variants,
                        // so it is shown as is in both languages.
                        if (responseObj.has("years")) {
                            JSONObject obj = responseObj.getJSONObject("years");
                            carYear.setText(obj.getString("year"));
                        } else {
                            carYearLayout.setVisibility(View.GONE);
                            carYearLine.setVisibility(View.GONE);
                        }
                    } else if (AppController.categoryId.equals("275")) {
                        carsLayout.setVisibility(View.GONE);
                        realstate_carsIv.setImageResource(R.drawable.bitmap);
                        realstateLayout.setVisibility(View.VISIBLE);
                        // Real-estate values start from defaults, the localized "no" and "0"
                        // counts, and are overwritten only by keys present in the response. Air
                        // conditioning shows "yes" only when the value is exactly "1": "1" gives
                        // yes, while "0" or "true" give no. Pet, rooms and floor are shown as raw
                        // strings.
                        String aircond = getResources().getString(R.string.no);
                        String petsal = "0";
                        String roomsnum = "0";
                        String floorNum = "0";


                        if (responseObj.has("air_conditioning")) {
                            if (responseObj.getString("air_conditioning").equals("1"))
                                aircond = getResources().getString(R.string.yes);
                        }
                        if (responseObj.has("pet")) {
                            petsal = responseObj.getString("pet");
                        }
                        if (responseObj.has("living_rooms")) {
                            roomsnum = responseObj.getString("living_rooms");
                        }
                        if (responseObj.has("floor")) {
                            floorNum = responseObj.getString("floor");
                        }
                        // All four labels are set even when no key was present, so missing keys
                        // show the defaults rather than the layout's own text.
                        airCond.setText(aircond);
                        petsAllowed.setText(petsal);
                        rooms.setText(roomsnum);
                        floor.setText(floorNum);
                    }
                } catch (Exception e) {
                    // Any JSON error, such as a present key holding a non-object or a missing name
                    // field, lands here. Rows not yet processed keep the visibility and text the
                    // layout and onCreate gave them.
                    e.printStackTrace();
                    Log.e("MoreInfoResponse", "" + e.getMessage());

                }
            }

            @Override
            public void onFailure(VolleyError e) {
                // A failed request is only logged; the detail block keeps the state set in
                // onCreate.
                Log.e("MoreInfoResponse", "" + e.getMessage());
            }
        });

    }

    /**
     * Opens a full-screen dialog with a second slider over the same image URLs, starting at the
     * tapped banner's position. Slides are built from advertise.getImages() in order, so the
     * position from the banner slider indexes the same image.
     */
    private void sliderDialog(final int position, List<Banner> banners) {
        // The placeholder of an ad without images has nothing to show full screen.
        if (advertise.getImages() == null || advertise.getImages().isEmpty())
            return;

        final Dialog sliderDialog = new Dialog(AdvertiseDetailActivity.this, R.style.DialogTheme);
        // The window feature must be requested before setContentView, because Android throws once
        // content has been added.
        sliderDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        sliderDialog.setContentView(R.layout.slider_dialog);

        // Centres the window and, with the setLayout call below, stretches it to match the parent
        // in both directions, so the slider covers the whole display.
        Window window = sliderDialog.getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.gravity = Gravity.CENTER;
        window.setAttributes(windowLayoutParams);

        sliderDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        View closeImageView = sliderDialog.findViewById(R.id.closeImageView);

        SliderLayout sliderLayout = sliderDialog.findViewById(R.id.sliderLayout);

        TextSliderView textSliderView;

        // Each slide gets an empty description and no click handler, and CenterInside scaling fits
        // the whole image inside the slide without cropping.
        for (int i = 0; i < advertise.getImages().size(); i++) {
            textSliderView = new TextSliderView(AdvertiseDetailActivity.this);
            textSliderView
                    .description("")
                    .image(advertise.getImages().get(i).getImg())
                    .setScaleType(BaseSliderView.ScaleType.CenterInside)
                    .setOnSliderClickListener(null);

            //add your extra information
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("extra", "");

            sliderLayout.addSlider(textSliderView);
        }

        // Position is applied after every slide is added, so it falls within the slide count.
        sliderLayout.setCurrentPosition(position);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sliderDialog.dismiss();
            }
        });

        sliderDialog.show();
    }

    /**
     * Moves the camera to a fixed default position at zoom 14, then, if the listing has usable
     * coordinates, drops a marker there and moves the camera to it at the same zoom. Coordinates
     * count as usable only when both strings are non-null, non-empty and not the text "null"; e.g.
     * lat "12.5" with long "45.25" gets a marker, while a lat of "null" keeps the default view.
     * Values that pass must still parse as doubles.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapReady = true;
        map = googleMap;
        LatLng kuwaitCity = new LatLng(29.3759, 47.9774);
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(kuwaitCity).zoom(14f).build();
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // The null checks come first so equals and isEmpty are never called on a null string.
        if (advertise.getLat() != null && advertise.get_long() != null
                && !advertise.getLat().equals("null") && !advertise.get_long().equals("null")
                && !advertise.getLat().isEmpty() && !advertise.get_long().isEmpty()) {
            LatLng myLocation = new LatLng(Double.parseDouble(advertise.getLat()), Double.parseDouble(advertise.get_long()));
            MarkerOptions markerOptions = new MarkerOptions().position(myLocation);
            map.addMarker(markerOptions);
            CameraPosition myLocationPosition = new CameraPosition.Builder()
                    .target(myLocation).zoom(14f).build();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(myLocationPosition));
        }

    }

    /**
     * Public, with a single View parameter, which is the signature an XML onClick attribute needs;
     * no listener for it is set in this class. It shows a short snackbar and stops when there is
     * no video, and otherwise passes the URL to AdvertiseVideoActivity under the
     * ADVERTISE_VIDEO_0245 key, which that activity must read with the same key.
     */
    public void startVideoActivity(View view) {

        if (advertise.getVideo() == null || advertise.getVideo().equals("")) {
            Snackbar.make(view, getString(R.string.no_video), Snackbar.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(AdvertiseDetailActivity.this, AdvertiseVideoActivity.class);
        intent.putExtra("ADVERTISE_VIDEO_0245", advertise.getVideo());
        startActivity(intent);
    }

    /**
     * Sends the report as a GET with only the listing id in the path; no user id is sent and no
     * login check is made, so logged-out users can also report. Success shows a fixed "Done"
     * toast, and failure shows the localized report-failed message.
     */
    private void reportAbuse() {

        HashMap<String, String> map = new HashMap<>();
        new APIHelper().getFormData(AdvertiseDetailActivity.this, map
                , "https://listings.example/public/api/options/report/" + advertise.getId(),
                new APIHelper.OnCompleteListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            Log.e("Response", response);
                            Toast.makeText(AdvertiseDetailActivity.this, "Done", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(VolleyError e) {
                        Toast.makeText(AdvertiseDetailActivity.this, getResources().getString(R.string.advertise_reported_failed), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Posts the current user id and listing id to the favourite endpoint. This screen keeps no
     * favourite state, so the reply is only logged and the same "Done" toast appears whatever it
     * contains; failures are silent. The user id comes from the User singleton, which is why the
     * click handler calls this only after a login check.
     */
    private void addToFavo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", User.getInstance().getUserID());
        map.put("advertise_id", advertise.getId());
        new APIHelper().postFormData(AdvertiseDetailActivity.this, map
                , "https://listings.example/public/api/favourite/addORremove", new APIHelper.OnCompleteListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("Response", response);
                    Toast.makeText(AdvertiseDetailActivity.this, "Done", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError e) {

            }
        });
    }

    /**
     * Loads recommended listings from a fixed endpoint path that does not depend on this listing's
     * id or category. It parses the "advertising" array with Gson and only then attaches the grid
     * and adapter. A missing key, malformed JSON or a network failure leaves the grid empty. This
     * activity is passed as the adapter's click listener, so taps reach onAdvertiseCliscked.
     */
    private void setRecommendedAds() {
        HashMap<String, String> map = new HashMap<>();
        new APIHelper().getFormData(AdvertiseDetailActivity.this, map
                , "https://listings.example/public/api/application/recommendedads/118",
                new APIHelper.OnCompleteListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            Log.e("Response", response);
                            JSONObject responseObj = new JSONObject(response);
                            JSONArray jsonArray = responseObj.getJSONArray("advertising");
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic element type, so
                            // Gson builds Advertises elements instead of untyped maps.
                            Type listType = new TypeToken<ArrayList<Advertises>>() {
                            }.getType();
                            ArrayList<Advertises> list = gson.fromJson(jsonArray.toString(), listType);
                            adapter = new ItemsAdapter(list, AdvertiseDetailActivity.this, true);
                            // The layout manager is set before the adapter so the first layout
                            // pass already uses the two-column grid.
                            itemsRecyclerView.setLayoutManager(layoutManager);
                            itemsRecyclerView.setAdapter(adapter);
                            itemsRecyclerView.setHasFixedSize(false);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(VolleyError e) {

                    }
                });
    }

    /**
     * Builds a modal login prompt: setCancelable(false) blocks back-press and outside-tap
     * dismissal, so only Cancel closes it. OK opens VerificationActivity but leaves the dialog
     * open beneath it.
     */
    private void showConfirmDialog() {
        final Dialog dialog = new Dialog(AdvertiseDetailActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm_login);
        dialog.setCancelable(false);

        TextView titleTv = dialog.findViewById(R.id.Dialog_ConfirmTitle_Tv);
        titleTv.setTypeface(AppController.mBaseTextFont_Montserrat);
        TextView desTv = dialog.findViewById(R.id.Dialog_ConfirmDesc_Tv);
        desTv.setTypeface(AppController.mBaseTextFont_Montserrat);
        TextView okTv = dialog.findViewById(R.id.Dialog_ConfirmOk_Tv);
        okTv.setTypeface(AppController.mBaseTextFont_Montserrat);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AdvertiseDetailActivity.this, VerificationActivity.class);
                startActivity(intent);
            }
        });
        TextView cancelTv = dialog.findViewById(R.id.Dialog_ConfirmCancel_Tv);
        cancelTv.setTypeface(AppController.mBaseTextFont_Montserrat);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Copying the current window attributes first keeps gravity, animations and other
        // settings, so only the size changes to full width and content height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();
        // The copied attributes are applied to the window after show().
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Opens another instance of this activity for the tapped recommended listing, stacked on the
     * current one, so Back returns to the previous listing. The cast requires ItemsAdapter to pass
     * Advertises objects, which is what the list built in setRecommendedAds holds.
     */
    @Override
    public void onAdvertiseCliscked(Object advertise) {
        Advertises selectedAdvertise = (Advertises) advertise;

        Intent intent = new Intent(this, AdvertiseDetailActivity.class);
        intent.putExtra(this.getString(R.string.selected_advertise_key), selectedAdvertise);
        startActivity(intent);

    }

    /**
     * Posts the user id and listing id to the recent endpoint each time the screen is created; the
     * reply is only logged and failures are ignored. Unlike the favourite action, it reads
     * User.getInstance() without checking login state.
     */
    private void setRecent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", User.getInstance().getUserID());
        map.put("advertising_id", advertise.getId());
        new APIHelper().postFormData(AdvertiseDetailActivity.this, map, "https://listings.example/public/api/recent"
                , new APIHelper.OnCompleteListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            Log.e("Response", response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(VolleyError e) {

                    }
                });
    }
}
