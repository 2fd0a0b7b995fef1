// Stand-in for Google Maps (not served here): a map that keeps its markers, circles and camera
// position and draws them plainly on the view of its SupportMapFragment (no tiles, no location
// layer).
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<CircleOptions> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraChangeListener cameraListener;
    private final Runnable redraw;

    GoogleMap(Runnable redraw) {
        this.redraw = redraw;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    /**
     * This stub's addCircle returns nothing, whereas Google Maps returns the added Circle so it
     * can be changed or removed later.
     */
    public void addCircle(CircleOptions options) {
        circles.add(options);
        redraw.run();
    }

    public void clear() {
        markers.clear();
        circles.clear();
        redraw.run();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(new CameraPosition(update.target, update.zoom));
    }

    /** This plain map shows no location layer. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    private void setCamera(CameraPosition position) {
        camera = position;
        redraw.run();
        if (cameraListener != null) cameraListener.onCameraChange(camera);
    }

    /** Pixels per degree of longitude at the camera's zoom (256 dp-wide world at zoom 0). */
    private double scale(float density) {
        // Draw and drag use a flat approximation around the camera target, with latitude scaled by
        // 1/cos of the target's latitude, rather than the full Web Mercator projection Google Maps
        // uses, so placement far from the centre drifts from the real map.
        return 256 * density * Math.pow(2, camera.zoom) / 360;
    }

    /** Pans by a drag of (dx, dy) pixels, when gestures are on. */
    void drag(float dx, float dy, float density) {
        if (!uiSettings.gesturesEnabled) return;
        double s = scale(density), cos = Math.cos(Math.toRadians(camera.target.latitude));
        setCamera(new CameraPosition(new LatLng(camera.target.latitude + dy * cos / s, camera.target.longitude - dx / s), camera.zoom));
    }

    void draw(Canvas canvas, float density) {
        canvas.drawColor(0xFFE8E4D8);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(14 * density);
        double s = scale(density), cos = Math.cos(Math.toRadians(camera.target.latitude));
        float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f;
        for (CircleOptions circle : circles) {
            LatLng p = circle.getCenter();
            circle.draw(canvas, (float) (cx + (p.longitude - camera.target.longitude) * s),
                    (float) (cy - (p.latitude - camera.target.latitude) * s / cos), s / (111320 * cos), paint);
        }
        for (Marker marker : markers) {
            LatLng p = marker.getPosition();
            marker.draw(canvas, (float) (cx + (p.longitude - camera.target.longitude) * s),
                    (float) (cy - (p.latitude - camera.target.latitude) * s / cos), paint);
        }
    }
}
