/*
 * Builds a new rental ad from a form and uploads it in the background. The form takes a title,
 * price, description, optional phone, a category, a map location, and a strip of images and
 * videos. Media picked from the gallery, camera or recorder is added to the shared filePaths list,
 * and the strip's adapter is rebuilt over that list. On proceed the fields are checked in order
 * and copied into a fresh Advertise, and a loader posts it on a worker thread. When the upload
 * finishes, the static propertyId picks which fragment comes next, and the static postId is passed
 * on to it.
 */
package net.lantavia.forrent.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.rilixtech.CountryCodePicker;

import java.net.URISyntaxException;
import java.util.ArrayList;

import net.lantavia.forrent.Activities.ChoosePlaceActivity;
import net.lantavia.forrent.Activities.MainActivity;
import net.lantavia.forrent.Adapters.SelectedMediaAdapter;
import net.lantavia.forrent.Model.Advertise;
import net.lantavia.forrent.Model.MediaPath;
import net.lantavia.forrent.Model.Property;
import net.lantavia.forrent.Model.User;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Update.Services;
import net.lantavia.forrent.Utils.CameraUtils;
import net.lantavia.forrent.Utils.NetworkUtils;

/**
 * Acts as the callback target for the map, the media chooser dialog, the media strip's add and
 * close events, and the single Boolean upload loader.
 */
public class PostAdFragment extends Fragment implements OnMapReadyCallback,
        ChooseImageDialogFragment.ChooseImageDialogFragmentListener, GoogleMap.OnMapClickListener, LoaderManager.LoaderCallbacks<Boolean>, SelectedMediaAdapter.MediaItemClickListener, SelectedMediaAdapter.ClosePressedListener {

    TextView chooseCategoryTextView, hint1, addPhoneTextView, hint3;
    Button cancel, proceed;
    EditText addTitleEditText, addPriceEditText, addDescriptionEditText, addPhoneEditText;
    ProgressDialog progressDialog;
    /**
     * Static, so it outlives this instance; onCreateView first detaches any earlier copy from its
     * old parent, then inflates a replacement.
     */
    private static View view;
    Property choosenProperty;
    /**
     * Replaced on each valid proceed tap; loadInBackground reads it on a worker thread, and the
     * failure path turns it into JSON for the receipt.
     */
    Advertise advertise = new Advertise();
    final int LOADER_ID = 371;
    /**
     * Static; set only through setChoosenProperty and read in onLoadFinished to choose the next
     * screen. The default "0" matches neither special id, so it leads to the receipt path.
     */
    public static String propertyId = "0";
    PrefsManger mPrefsManger;
    boolean mapReady = false;
    GoogleMap map;
    /**
     * Request codes: each onActivityResult or onRequestPermissionsResult branch matches exactly
     * one of these, so two must not share a value.
     */
    int mapActivityRequestCode = 22;
    int chooseImageFromGalleryRequestCode = 24;
    public static final int STORAGE_PERMISSION_REQUEST_CODE_FOR_IMAGE = 26;
    public static final int STORAGE_PERMISSION_REQUEST_CODE_FOR_VIDEO = 38;
    public static final int CHOOSE_CAMERA_IMAGE_REQUEST_CODE = 84;
    public static final int CHOOSE_CAMERA_VIDEO_REQUEST_CODE = 99;
    public static final int CHOOSE_VIDEO_FROM_GALLERY_REQUEST_CODE = 63;
    /**
     * Starts out non-null with the same coordinates as the onMapReady fallback, so the location
     * check passes even if the user never picks a place.
     */
    LatLng choosenLatLng = new LatLng(29.3759, 47.9774);
    /**
     * Static; this fragment only reads it, passing it as "id" to the follow-up fragments.
     */
    public static String postId = "0";
    /**
     * Holds the one marker on the map; it is removed before each new marker is added, so only one
     * shows.
     */
    Marker marker = null;
    String model = "";
    String year = "";
    String colorExterior = "";
    String colorInterior = "";
    ImageView arrowIv;
    /**
     * Set to true when a video is attached at submit, then forwarded as "video" to the next
     * fragment.
     */
    boolean video = false;

    /**
     * Assigned in onAttach; the cancel button reports to it.
     */
    cancelButtonClickListener listener;

    @Override
    public void onMediaItemClicked() {
        // Opens the chooser dialog; each of its options comes back as one of the
        // onChoose/onCapture/onRecord callbacks below.
        ChooseImageDialogFragment chooseImageDialogFragment = new ChooseImageDialogFragment();
        chooseImageDialogFragment.show(getActivity().getSupportFragmentManager(), "DialogFragment");
    }

    CountryCodePicker codePicker;

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    SelectedMediaAdapter adapter;
    ArrayList<MediaPath> filePaths = new ArrayList<>();

    /**
     * Removes the item whose close was pressed: the adapter reports its position, which counts the
     * add tile, so the item's index is one less. The adapter is rebuilt rather than notified.
     */
    @Override
    public void onClosePressed(int position) {
        int i = position - 1;
        if (i != -1) {
            filePaths.remove(i);
            adapter = new SelectedMediaAdapter(filePaths, this, this);
            recyclerView.setAdapter(adapter);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is MainActivity.
        listener = (MainActivity) activity;
    }

    public interface cancelButtonClickListener {
        void onCancelButtonClicked();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaching the static view keeps it from being added to two parents when the fragment is
        // created again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            // If inflation throws, view keeps its earlier value, which may be null, and the
            // lookups below use it.
            view = inflater.inflate(R.layout.fragment_post_ad, container, false);

        } catch (InflateException e) {
            e.printStackTrace();
        }
        ((MainActivity) getActivity()).showToolBar();
        ((MainActivity) getActivity()).setToolBarTitle(getString(R.string.post_ad));
        ((MainActivity) getActivity()).activatePostAdIcon();
        // One asset font is loaded per view creation and applied to every text widget below.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat_Regular.ttf");
        mPrefsManger = new PrefsManger(getActivity());
        arrowIv = view.findViewById(R.id.arrow);
        Services.submitRotation(arrowIv, mPrefsManger);
        progressDialog = new ProgressDialog(getContext());
        chooseCategoryTextView = view.findViewById(R.id.choose_category_text_view);
        chooseCategoryTextView.setTypeface(typeface);
        hint1 = view.findViewById(R.id.add_pics_and_video_hint);
        hint1.setTypeface(typeface);
        addTitleEditText = view.findViewById(R.id.add_title_edit_text);
        addTitleEditText.setTypeface(typeface);
        addPriceEditText = view.findViewById(R.id.add_price_edit_text);
        addPriceEditText.setTypeface(typeface);
        addDescriptionEditText = view.findViewById(R.id.add_description_edit_text);
        addDescriptionEditText.setTypeface(typeface);
        addPhoneTextView = view.findViewById(R.id.add_phone_text_view);
        addPhoneTextView.setTypeface(typeface);
        codePicker = view.findViewById(R.id.code_picker_in_post_ad);
        codePicker.hideNameCode(true);
        addPhoneEditText = view.findViewById(R.id.phone_number_editText_in_post_ad);
        addPhoneEditText.setTypeface(typeface);
        hint3 = view.findViewById(R.id.phone_number_advice);
        hint3.setTypeface(typeface);
        cancel = view.findViewById(R.id.cancel_button_in_post_ad);
        cancel.setTypeface(typeface);
        proceed = view.findViewById(R.id.proceed_button_in_post_ad);
        proceed.setTypeface(typeface);
        recyclerView = (RecyclerView) view.findViewById(R.id.media_recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        // Horizontal layout, so the media strip scrolls sideways.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Restores the state saved in onSaveInstanceState; the keys must match the ones written
        // there. A restored null location replaces the default.
        if (savedInstanceState != null) {
            filePaths = savedInstanceState.getParcelableArrayList("filePaths");
            choosenProperty = savedInstanceState.getParcelable("choosen_property");
            choosenLatLng = savedInstanceState.getParcelable("chosen_latlng");
            if (choosenProperty != null) {
                // The "ar" language shows the Arabic category name; any other value shows the
                // English one.
                if (mPrefsManger.getLang().equals("ar")) {
                    chooseCategoryTextView.setText(choosenProperty.getName_ar());
                } else {
                    chooseCategoryTextView.setText(choosenProperty.getName_en());
                }
            }
        }
        // Checks run in this order: title, price, location, category, optional phone, description,
        // then an image count of 1 to 7. The first failure shows a Snackbar and returns, so
        // nothing is uploaded.
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = addTitleEditText.getText().toString();
                if (title.equals("")) {
                    addTitleEditText.setHintTextColor(Color.RED);
                    Snackbar.make(addTitleEditText, getString(R.string.complete_advertise_data), Snackbar.LENGTH_LONG).show();
                    return;
                }
                String price = addPriceEditText.getText().toString();
                if (price.equals("")) {
                    addPriceEditText.setHintTextColor(Color.RED);
                    Snackbar.make(addTitleEditText, getString(R.string.complete_advertise_data), Snackbar.LENGTH_LONG).show();
                    return;
                }
                String description, longitude = "", latitude = "";
                // When choosenLatLng is null this block is skipped and empty coordinate strings go
                // into the ad.
                if (choosenLatLng != null) {
                    latitude = String.valueOf(choosenLatLng.latitude);
                    longitude = String.valueOf(choosenLatLng.longitude);
                    if (latitude.equals("") || longitude.equals("")) {
                        Snackbar.make(addTitleEditText, getString(R.string.plz_choose_location), Snackbar.LENGTH_LONG).show();
                        return;
                    }
                }
                String property;
                if (choosenProperty != null) {
                    property = choosenProperty.getId();
                } else {
                    Snackbar.make(addTitleEditText, getString(R.string.plz_choose_category), Snackbar.LENGTH_LONG).show();
                    return;
                }
                // The phone is optional. It is kept only when both the typed number and the
                // picker's full number are non-empty; picker "965" and field "12345678" give
                // "96512345678".
                String phoneNumber = "";
                if (!addPhoneEditText.getText().toString().equals("")) {
                    if (!codePicker.getFullNumber().equals("")) {
                        phoneNumber = codePicker.getFullNumber() + addPhoneEditText.getText().toString();
                    }
                }

                description = addDescriptionEditText.getText().toString();
                if (description.equals("")) {
                    addDescriptionEditText.setHintTextColor(Color.RED);
                    Snackbar.make(addTitleEditText, getString(R.string.complete_advertise_data), Snackbar.LENGTH_LONG).show();
                    return;
                }
                // Only images count toward the limit. With no images it asks for a photo; with 8
                // images it shows the limit message; videos never trip either check.
                if (getImagesPaths(filePaths).size() == 0) {
                    hint1.setHintTextColor(Color.RED);
                    Snackbar.make(addTitleEditText, getString(R.string.plz_choose_photo), Snackbar.LENGTH_LONG).show();
                    return;
                }
                if (getImagesPaths(filePaths).size() > 7) {
                    hint1.setHintTextColor(Color.RED);
                    Snackbar.make(addTitleEditText, getString(R.string.plz_choose_photo_limit), Snackbar.LENGTH_LONG).show();
                    return;
                }
                // A fresh Advertise per tap, so values from an earlier attempt cannot leak in.
                // Title and description fill both the English and Arabic fields.
                advertise = new Advertise();
                advertise.setUser_id(User.getInstance().getUserID());
                advertise.set_long(longitude);
                advertise.setLat(latitude);
                advertise.setTitle_en(title);
                advertise.setTitle_ar(title);
                advertise.setPrice(price);
                advertise.setDescription_en(description);
                advertise.setDescription_ar(description);
                advertise.setProperty_id(property);
                advertise.setMobile(phoneNumber);
                ArrayList<String> imagesPaths = getImagesPaths(filePaths);
                ArrayList<String> videosPaths = getVideosPaths(filePaths);
                if (imagesPaths != null && imagesPaths.size() > 0) {
                    advertise.setImages(imagesPaths);
                }
                // Only the first attached video is sent, even if several were added.
                if (videosPaths != null && videosPaths.size() > 0) {
                    advertise.setVideo(videosPaths.get(0));
                    video = true;
                }

                // initLoader reuses a loader that already exists under LOADER_ID instead of
                // starting a new one; onLoadFinished destroys it, so the next tap uploads afresh.
                getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null, PostAdFragment.this);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null check guards a cancel tap before onAttach has run.
                if (listener != null) {
                    listener.onCancelButtonClicked();
                }
            }
        });
        // This fragment is passed as both the item-click and close listener.
        adapter = new SelectedMediaAdapter(filePaths, this, PostAdFragment.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // The map is found through the platform fragment manager, not the support one. getMapAsync
        // later calls onMapReady.
        MapFragment mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        view.setKeepScreenOn(true);
        // When the map was already ready, as on a view re-created within the same instance, the
        // camera moves back to the chosen spot at zoom 14 and the marker is replaced.
        if (mapReady) {
            CameraPosition cameraUpdate = new CameraPosition.Builder().target(choosenLatLng).zoom(14).build();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraUpdate));
            MarkerOptions markerOptions = new MarkerOptions().position(choosenLatLng);
            if (marker != null) {
                marker.remove();
            }
            marker = map.addMarker(markerOptions);
        }
        return view;
    }

    /**
     * Overwrites the label directly; choosenProperty is left unchanged.
     */
    public void setCategoryName(String name) {
        chooseCategoryTextView.setText(name);
    }

    /**
     * Only the photo branch returns early. The other branches each test their own request code, so
     * at most one of them runs per result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The photo's path comes from CameraUtils.mCurrentPhotoPath, not from the returned Intent.
        if (requestCode == CameraUtils.REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            handleResultFromCaptureImage();
            return;
        }
        if (requestCode == chooseImageFromGalleryRequestCode && resultCode == Activity.RESULT_OK) {
            handleResultFromGallery(data);
        }
        // If the Uri cannot be converted, videoPath stays null and an entry with a null path is
        // still added.
        String videoPath = null;
        if (requestCode == CameraUtils.REQUEST_VIDEO_CAPTURE && resultCode == Activity.RESULT_OK) {
            Uri videoUri = data.getData();
            try {
                videoPath = Services.getFilePath(getActivity().getApplicationContext(), videoUri);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            saveVideoPath(videoPath);
            adapter = new SelectedMediaAdapter(filePaths, this, PostAdFragment.this);
            recyclerView.setAdapter(adapter);
        }
        if (requestCode == CHOOSE_VIDEO_FROM_GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri videoUri = data.getData();
            String filePath = null;
            try {
                filePath = Services.getFilePath(getActivity().getApplicationContext(), videoUri);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            saveVideoPath(filePath);
            adapter = new SelectedMediaAdapter(filePaths, this, PostAdFragment.this);
            recyclerView.setAdapter(adapter);
        }
        // The picked LatLng arrives under a key from string resources. A null extra leaves the
        // current location unchanged.
        if (requestCode == mapActivityRequestCode && resultCode == Activity.RESULT_OK) {
            LatLng latLng = data.getParcelableExtra(getString(R.string.chosen_location_key));
            if (latLng != null) {
                choosenLatLng = latLng;
                if (mapReady) {
                    CameraPosition cameraUpdate = new CameraPosition.Builder().target(choosenLatLng).zoom(14).build();
                    map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraUpdate));
                    MarkerOptions markerOptions = new MarkerOptions().position(choosenLatLng);
                    if (marker != null) {
                        marker.remove();
                    }
                    marker = map.addMarker(markerOptions);
                }
            }
        }
    }

    /**
     * saveFilePath already notifies the old adapter; a new one is then built over the same list.
     */
    private void handleResultFromCaptureImage() {
        saveFilePath(CameraUtils.mCurrentPhotoPath);
        adapter = new SelectedMediaAdapter(filePaths, this, PostAdFragment.this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Marks the entry as video, so getVideosPaths picks it up and the image checks skip it. It
     * does not refresh the strip; callers rebuild the adapter.
     */
    private void saveVideoPath(String videoPath) {
        MediaPath mediaPath = new MediaPath();
        mediaPath.setPath(videoPath);
        mediaPath.setImagePath(false);
        filePaths.add(mediaPath);
    }

    /**
     * Any exception, such as a failed path conversion, is logged and nothing is added.
     */
    private void handleResultFromGallery(Intent data) {
        try {
            Uri imageUri = data.getData();
            saveFilePath((Services.getFilePath(getActivity().getApplicationContext(), imageUri)));
            adapter = new SelectedMediaAdapter(filePaths, this, PostAdFragment.this);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the entry as an image and notifies the adapter currently attached.
     */
    private void saveFilePath(String path) {
        MediaPath mediaPath = new MediaPath();
        mediaPath.setPath(path);
        mediaPath.setImagePath(true);
        filePaths.add(mediaPath);
        adapter.notifyDataSetChanged();

    }

    /**
     * Map clicks open the place picker. When choosenLatLng was restored as null, the camera goes
     * to the fallback point and no marker is placed.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapReady = true;
        map = googleMap;
        map.setOnMapClickListener(this);
        if (choosenLatLng != null) {

            CameraPosition cameraUpdate = new CameraPosition.Builder().target(choosenLatLng).zoom(14).build();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraUpdate));
            MarkerOptions markerOptions = new MarkerOptions().position(choosenLatLng);
            marker = map.addMarker(markerOptions);
        } else {
            LatLng kuwait_city = new LatLng(29.3759, 47.9774);
            CameraPosition cameraUpdate = new CameraPosition.Builder().target(kuwait_city).zoom(14).build();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraUpdate));
        }
    }

    /**
     * Saves the media list, category and location so onCreateView can restore them after
     * re-creation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("filePaths", filePaths);
        outState.putParcelable("choosen_property", choosenProperty);
        outState.putParcelable("chosen_latlng", choosenLatLng);
    }

    public Property getChoosenProperty() {
        return choosenProperty;
    }

    /**
     * Needs onCreateView to have run, since it reads mPrefsManger and the label. The id is stored
     * in the static propertyId, separately from the property object.
     */
    public void setChoosenProperty(Property choosenProperty, String id) {
        this.choosenProperty = choosenProperty;
        propertyId = id;
        if (mPrefsManger.getLang().equals("ar")) {
            chooseCategoryTextView.setText(choosenProperty.getName_ar());
        } else {
            chooseCategoryTextView.setText(choosenProperty.getName_en());
        }
    }


    /**
     * From Android M on, storage permission is checked at runtime; if it is missing, the gallery
     * opens from onRequestPermissionsResult once granted. Below M it is granted at install.
     */
    @Override
    public void onChooseImageFromGalleryClick(DialogFragment dialog) {
        dialog.dismiss();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkStoragePermission()) {
                startImageGallery();
            } else {
                requestStoragePermission(STORAGE_PERMISSION_REQUEST_CODE_FOR_IMAGE);
            }
        } else {
            startImageGallery();
        }
    }

    /**
     * Uses ACTION_GET_CONTENT with an image type; the result comes back under
     * chooseImageFromGalleryRequestCode.
     */
    private void startImageGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), chooseImageFromGalleryRequestCode);
    }

    private void startVideoGallery() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Video"), CHOOSE_VIDEO_FROM_GALLERY_REQUEST_CODE);
    }

    /**
     * Camera permission results use the CHOOSE_CAMERA codes, which onRequestPermissionsResult
     * passes to super, so after granting the user picks the option again.
     */
    @Override
    public void onCaptureNewImageClick(DialogFragment dialog) {
        dialog.dismiss();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkCameraPermission()) {
                CameraUtils.dispatchTakePictureIntent(this);
            } else {
                requestCameraPermission(CHOOSE_CAMERA_IMAGE_REQUEST_CODE);
            }
        } else {
            CameraUtils.dispatchTakePictureIntent(this);
        }

    }

    @Override
    public void onChooseVideoFromGalleryClick(DialogFragment dialog) {
        dialog.dismiss();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkStoragePermission()) {
                startVideoGallery();
            } else {
                requestStoragePermission(STORAGE_PERMISSION_REQUEST_CODE_FOR_VIDEO);
            }
        } else {
            startVideoGallery();
        }
    }

    @Override
    public void onRecordNewVideoClicked(DialogFragment dialog) {
        dialog.dismiss();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkCameraPermission()) {
                CameraUtils.dispatchTakeVideoIntent(this);
            } else {
                requestCameraPermission(CHOOSE_CAMERA_VIDEO_REQUEST_CODE);
            }
        } else {
            CameraUtils.dispatchTakeVideoIntent(this);
        }
    }

    /**
     * Any tap on the map opens ChoosePlaceActivity; the tapped point is ignored and the choice
     * comes back through onActivityResult.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        Intent intent = new Intent(getContext(), ChoosePlaceActivity.class);
        startActivityForResult(intent, mapActivityRequestCode);
    }


    /**
     * Only one permission is requested per call, so only grantResults[0] is checked; an empty
     * array, as when the request is interrupted, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case STORAGE_PERMISSION_REQUEST_CODE_FOR_IMAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startImageGallery();
                } else {
                    Snackbar.make(chooseCategoryTextView, getString(R.string.permission_is_need), Snackbar.LENGTH_LONG).show();
                }
                break;
            }
            case STORAGE_PERMISSION_REQUEST_CODE_FOR_VIDEO: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startVideoGallery();
                } else {
                    Snackbar.make(chooseCategoryTextView, getString(R.string.permission_is_need), Snackbar.LENGTH_LONG).show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * WRITE_EXTERNAL_STORAGE is checked before either gallery picker is opened.
     */
    public boolean checkStoragePermission() {
        int storagePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return storagePermission == PackageManager.PERMISSION_GRANTED;
    }

    public void requestStoragePermission(int requestCode) {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    public boolean checkCameraPermission() {
        int cameraPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        return cameraPermission == PackageManager.PERMISSION_GRANTED;
    }

    public void requestCameraPermission(int requestCode) {
        requestPermissions(
                new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    @NonNull
    @Override
    public Loader<Boolean> onCreateLoader(int id, @Nullable Bundle args) {
        // Each start forces a new load and shows the progress dialog. loadInBackground posts the
        // current advertise on a worker thread and returns its Boolean result.
        AsyncTaskLoader<Boolean> loader = new AsyncTaskLoader<Boolean>(getContext()) {
            @Override
            protected void onStartLoading() {
                super.onStartLoading();
                forceLoad();
                showProgressDialog();
            }

            @Override
            public Boolean loadInBackground() {
                return NetworkUtils.postNewAdvertise(advertise, NetworkUtils.POST_AD);
            }
        };
        return loader;
    }

    /**
     * The Snackbar is shown at once, but the fragment changes are sent as a Handler message, so
     * they run in a later main-thread pass and not inside this callback.
     */
    @Override
    public void onLoadFinished(@NonNull final Loader<Boolean> loader, Boolean success) {
        hideProgressDialog();
        if (success) {
            Snackbar.make(proceed, getString(R.string.post_success), Snackbar.LENGTH_LONG).show();
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        // These property ids route to RealStateExtraFragment and CarExtraFragment. Those are
                        // added on top, and this one is not removed, unlike the other paths.
                        if (propertyId.equals("275")) {
                            RealStateExtraFragment realStateExtraFragment = new RealStateExtraFragment();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("video", video);
                            bundle.putString("id", postId);
                            realStateExtraFragment.setArguments(bundle);
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .add(R.id.fragmentHolder, realStateExtraFragment).commit();
                        } else if (propertyId.equals("1")) {
                            CarExtraFragment carExtraFragment = new CarExtraFragment();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("video", video);
                            bundle.putString("id", postId);
                            carExtraFragment.setArguments(bundle);
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .add(R.id.fragmentHolder, carExtraFragment).commit();
                        } else {
                            // Any other id removes this fragment and adds the receipt with the
                            // post id.
                            ReciptFragment reciptFragment = new ReciptFragment();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("video", video);
                            bundle.putString("id", postId);
                            reciptFragment.setArguments(bundle);
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .remove(PostAdFragment.this).commit();
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .add(R.id.fragmentHolder, reciptFragment).commit();
                        }
                    } catch (Exception e) {
                        // If anything on the success path throws, the receipt is shown with
                        // "remaining" false.
                        ReciptFragment reciptFragment = new ReciptFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("remaining", false);
                        bundle.putBoolean("video", video);
                        bundle.putString("id", postId);
                        reciptFragment.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .remove(PostAdFragment.this).commit();
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.fragmentHolder, reciptFragment).commit();
                    }
                    // Destroying the loader lets the next initLoader start a new upload instead of
                    // reusing this result.
                    getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
                }
            };
            handler.sendEmptyMessage(1);
        } else {
            // On failure the receipt gets "remaining" true and the ad as JSON under "data" instead
            // of an id. An exception here is swallowed, and the loader is destroyed only when
            // every step before it succeeded.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        Toast.makeText(getActivity(), getResources().getString(R.string.rem0), Toast.LENGTH_LONG).show();
                        ReciptFragment reciptFragment = new ReciptFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("remaining", true);
                        bundle.putBoolean("video", video);
                        bundle.putString("data", new Gson().toJson(advertise));
                        reciptFragment.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .remove(PostAdFragment.this).commit();
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.fragmentHolder, reciptFragment).commit();
                        getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
                    } catch (Exception e) {
                    }
                }
            };
            handler.sendEmptyMessage(1);
        }

    }

    @Override
    public void onLoaderReset(@NonNull Loader<Boolean> loader) {
        // Only logs; there is no held data to release.
        Log.e("LoaderReset", "Reset");
    }

    /**
     * Cannot be dismissed by touching outside; onLoadFinished hides it.
     */
    private void showProgressDialog() {
        progressDialog.setMessage(getString(R.string.uploading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * Returns the image paths in list order; a null list gives an empty list, which the proceed
     * checks treat as no photo.
     */
    public ArrayList<String> getImagesPaths(ArrayList<MediaPath> filePaths) {
        ArrayList<String> imagePaths = new ArrayList<>();
        if (filePaths != null) {
            for (int i = 0; i < filePaths.size(); i++) {
                if (filePaths.get(i).isImagePath()) {
                    imagePaths.add(filePaths.get(i).getPath());
                }
            }
        }
        return imagePaths;
    }

    /**
     * Returns the non-image paths in insertion order; the submit sends only the first one.
     */
    public ArrayList<String> getVideosPaths(ArrayList<MediaPath> filePaths) {
        ArrayList<String> videoPaths = new ArrayList<>();
        if (filePaths != null) {
            for (int i = 0; i < filePaths.size(); i++) {
                if (!filePaths.get(i).isImagePath()) {
                    videoPaths.add(filePaths.get(i).getPath());
                }
            }
        }
        return videoPaths;
    }
}
