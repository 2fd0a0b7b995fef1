// Stand-in for Google Maps (not served here): a support Fragment whose view is a plain drawing of
// its GoogleMap; getMapAsync hands the map over on the main thread.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Only a move of the first pointer is read, as a pan, while Google Maps also zooms and rotates by
 * gesture.
 */
public class SupportMapFragment extends Fragment {
    private View mapView;
    private final GoogleMap map = new GoogleMap(new Runnable() {
        @Override
        public void run() {
            if (mapView != null) mapView.invalidate();
        }
    });

    /**
     * Any thread may call this here, whereas Google Maps requires the main thread.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext(), map);
        return mapView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView = null;
    }

    private static class MapView extends View {
        private final GoogleMap map;
        private float lastX, lastY;

        MapView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            map.draw(canvas, getResources().getDisplayMetrics().density);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE)
                map.drag(event.getX() - lastX, event.getY() - lastY, getResources().getDisplayMetrics().density);
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
    }
}
