// Stand-in for Google Maps' GoogleMap (no Play services here): keeps the markers and the camera;
// a tap on the map view becomes a LatLng for the OnMapClickListener.
package com.google.android.gms.maps;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).build();
    private OnMapClickListener clickListener;

    GoogleMap() {
    }

    /**
     * The view's centre shows the camera target and one pixel spans 360 / (256 * 2^zoom) degrees, so a
     * touch released at (x, y) is a point that far from the target. performClick() taps the centre.
     */
    void attach(View view) {
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                click(event.getX() - v.getWidth() / 2f, event.getY() - v.getHeight() / 2f);
            }
            return true;
        });
        view.setOnClickListener(v -> click(0, 0));
    }

    private void click(float dx, float dy) {
        if (clickListener != null) {
            double degrees = 360 / (256 * Math.pow(2, camera.zoom));
            clickListener.onMapClick(new LatLng(camera.target.latitude - dy * degrees,
                    camera.target.longitude + dx * degrees));
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options.getPosition());
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }
}
