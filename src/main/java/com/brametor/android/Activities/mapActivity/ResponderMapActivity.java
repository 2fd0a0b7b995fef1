/*
 * Polls the server for responder positions every five seconds while the screen is in the
 * foreground and redraws them on a map around the stored request location. onResume creates the
 * Handler and runs mRunnable, which calls GetResponderLocationTask2 and reschedules itself;
 * onPause and onBackPressed remove it. Each successful fetch replaces responseLocations and calls
 * mapInit. Through getMapAsync, that leads to onMapReady, which clears the map and draws every
 * responder marker plus a 30 km circle. The move flag stops each later redraw from snapping the
 * camera back to the request location.
 */
package com.brametor.android.Activities.mapActivity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.ResponderLocation.Responders;
import com.brametor.android.model.ResponderLocation.ResponseLocations;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetResponderLocationTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

public class ResponderMapActivity extends AppCompatActivity implements ConstantUtil, OnMapReadyCallback {
    Context ctx;
    SupportMapFragment fm = null;
    /**
     * Set to true after the first camera move and never reset, so later redraws keep the user's
     * pan and zoom.
     */
    boolean move = false;
    /**
     * Holds the latest server result, replaced on each successful poll and read by onMapReady. It
     * is null until the first success, and mapInit is only reached from that success branch.
     */
    private ResponseLocations responseLocations;

    /**
     * Created in onResume. onPause and onBackPressed use it, so they depend on onResume having run
     * first.
     */
    Handler mHandler;
    // Polls responder locations every 5 seconds while the activity is resumed
    private final Runnable mRunnable = new Runnable() {
        public void run() {
            getResponderLocationTask();
            Log.e("run", "runninggg");
            // Rescheduled right after the fetch call returns, so calls are spaced five seconds
            // apart.
            mHandler.postDelayed(mRunnable, 5000);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_map);

        ctx = getApplicationContext();
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void mapInit() {

        try {
            // Looks the fragment up on every successful poll. getMapAsync then hands the map to
            // this activity's onMapReady, which does the drawing.
            fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.view_map_profile_fragment);

            fm.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a titled marker with a 50x50 pixel icon at the coordinates held in LocationService's
     * static fields. Any exception is printed and the map is left unchanged.
     */
    private void setMyLocation(GoogleMap gMap) {
        try {
            LatLng my_coordinate = new LatLng(LocationService.latitude, LocationService.longitude);
            gMap.addMarker(new MarkerOptions()
                    .position(my_coordinate)
                    .title(getString(R.string.my_location))).setIcon(BitmapDescriptorFactory.fromBitmap(resizeBitmap(R.drawable.marker, 50, 50)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the drawable and scales it to exactly width by height pixels, ignoring its aspect
     * ratio. Passing false turns off bilinear filtering.
     */
    private Bitmap resizeBitmap(int ResId, int width, int height) {
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), ResId);
        return Bitmap.createScaledBitmap(imageBitmap, width, height, false);
    }

    /**
     * Statuses 0, 1 and 2 all get the same 70x70 responder icon, set on the marker after it is
     * added. Any other status matches no case and adds no marker.
     */
    private void createMarker(double lat, double lng, int Status, GoogleMap gMap) {
        LatLng coordinate = new LatLng(lat, lng);

        switch (Status){
            case 0:
                gMap.addMarker(new MarkerOptions()
                        .position(coordinate))
                        .setIcon(BitmapDescriptorFactory.fromBitmap(resizeBitmap(R.drawable.responder_marker, 70, 70)));
                break;
            case 1:
                gMap.addMarker(new MarkerOptions()
                        .position(coordinate))
                        .setIcon(BitmapDescriptorFactory.fromBitmap(resizeBitmap(R.drawable.responder_marker, 70, 70)));
                break;
            case 2:
                gMap.addMarker(new MarkerOptions()
                        .position(coordinate))
                        .setIcon(BitmapDescriptorFactory.fromBitmap(resizeBitmap(R.drawable.responder_marker, 70, 70)));
                break;
        }

    }


    public void getResponderLocationTask(){
        // The anonymous subclass receives the outcome in OnApiResult after callApi runs the
        // request. The false argument is passed straight to the task.
        new GetResponderLocationTask2(this, false){
            @Override
            public void OnApiResult(int response, int error_code, String error_desc) {
                // Only code 1 stores data and triggers a redraw. Codes 2 and 3 show fixed
                // messages. Any other code shows the server's description, or the network message
                // if that description is null.
                if (error_code == 1) {
                    responseLocations = getResponseLocations();
                    Log.e("requestlocation", responseLocations.getRequestLocations().get(0).getLatitude()+"");
                    mapInit();

                } else if (error_code == 2) {
                    PopUpMsg.ServerMsg(ResponderMapActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                } else if (error_code == 3) {
                    PopUpMsg.ServerMsg(ResponderMapActivity.this, getString(R.string.alert), getString(R.string.no_responder));
                } else if (error_desc == null) {
                    PopUpMsg.ServerMsg(ResponderMapActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                } else {
                    PopUpMsg.ServerMsg(ResponderMapActivity.this, getString(R.string.alert), error_desc);
                }
            }
        }.callApi();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the pending poll so nothing new is fetched while the screen is paused.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new Handler on each resume binds to the main thread's looper, since onResume runs
        // there. Calling run directly makes the first fetch happen immediately, not after five
        // seconds.
        mHandler = new Handler();
        mRunnable.run();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, which normally finishes the activity. onPause would also
        // remove the callback.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item stops polling through onBackPressed and then closes the screen.
        onBackPressed();
        finish();
        return true;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        // Removes the previous poll's markers and circle, so each redraw shows only the latest
        // responder set.
        gMap.clear();
        gMap.getUiSettings().setZoomControlsEnabled(true);
        // Markers, circle and camera are drawn only inside this permission check. Without fine or
        // coarse location permission the map stays empty.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            gMap.setMyLocationEnabled(true);
            Log.e("requestlocation", responseLocations.getRequestLocations().get(0).getLatitude()+"");
            for (Responders responders : responseLocations.getRequestLocations()){
                createMarker(responders.getLatitude(), responders.getLongitude(), responders.getStatus(), gMap);
            }
            // The circle centres on the request location held statically in MyApplication, not on
            // the device's current fix.
            LatLng my_coordinate = new LatLng(MyApplication.requestLocation_lat, MyApplication.requestLocation_long);

            // The radius is 30000 metres (30 km), paired with a wide zoom level of 9.
            gMap.addCircle(new CircleOptions()
                    .center(my_coordinate)
                    .radius(30000)
                    .strokeColor(getResources().getColor(R.color.transparent_red))
                    .fillColor(getResources().getColor(R.color.transparent_red))
                    .strokeWidth(0));

            // Moves the camera only on the first successful draw.
            if (!move) {
                gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(my_coordinate, 9));
                move = true;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Requests a garbage collection when the screen stops.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
