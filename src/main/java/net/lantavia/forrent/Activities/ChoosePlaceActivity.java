/*
 * Lets the user pick a point on a map and returns it as an activity result. onCreate loads the map
 * fragment asynchronously, and onMapReady registers the tap listener and centres the camera. The
 * first tap packs the LatLng into the result intent and closes the screen. The locale is applied
 * in attachBaseContext, before the layout inflates.
 */
package net.lantavia.forrent.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.LocaleHelper;
import net.lantavia.forrent.Update.PrefsManger;

/**
 * A full-screen map. The place the user taps goes back to PostAdFragment (request code 22) under
 * R.string.chosen_location_key.
 */
public class ChoosePlaceActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {

    @Override
    protected void attachBaseContext(Context newBase) {
        PrefsManger prefsManger = new PrefsManger(newBase);
        super.attachBaseContext(LocaleHelper.wrap(newBase, prefsManger.getLang()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_place);
        // getFragmentManager looks up the platform MapFragment, not a support one, so the cast
        // only works if the layout declares that class under R.id.map.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setOnMapClickListener(this);
        // The camera starts over fixed coordinates at zoom 14. The user can still pan anywhere
        // before tapping.
        LatLng kuwait_city = new LatLng(29.3759, 47.9774);
        CameraPosition cameraUpdate = new CameraPosition.Builder().target(kuwait_city).zoom(14).build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraUpdate));
    }

    @Override
    public void onMapClick(LatLng latLng) {
        Intent data = new Intent();
        // LatLng is Parcelable, so the point goes into the intent as it is. The caller reads it
        // back with the same string key.
        data.putExtra(getString(R.string.chosen_location_key), latLng);
        setResult(RESULT_OK, data);
        // Only the first tap counts: finishing right after setResult hands that point back with
        // RESULT_OK.
        finish();
    }
}
