/*
 * Shows which responders the server matched after a request is set up. A single fetch in onCreate
 * fills responseLocations, sets the match-count label through setInvites and then requests the
 * map. onMapReady draws a marker per responder and a 1 km circle around the request location held
 * in MyApplication. The Next button opens RequestInfoActivity2 in a fresh task. Back and every
 * menu item set two MyApplication flags and return to HomeActivity with the task cleared.
 */
package com.brametor.android.Activities.mapActivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.RequestInfoActivity2;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dialog.DialogBox;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.ResponderLocation.Responders;
import com.brametor.android.model.ResponderLocation.ResponseLocations;
import com.brametor.android.task.GetResponderLocationTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

public class ResponderSearchActivity extends AppCompatActivity implements ConstantUtil, OnMapReadyCallback {
    Context ctx;
    SupportMapFragment fm = null;
    /**
     * Cast from the application context, so the app's Application class must be MyApplication or
     * this throws ClassCastException.
     */
    MyApplication globV;
    /**
     * Guards the camera move so it happens only on the first onMapReady.
     */
    boolean move = false;
    /**
     * Null until a successful fetch. mapInit, and so onMapReady, is reached only from the success
     * branch.
     */
    private ResponseLocations responseLocations;

    TextView lbl_message,lbl_invite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_responder_search_map);


        ctx = getApplicationContext();
        globV = (MyApplication) ctx;
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        lbl_message = (TextView)findViewById(R.id.lbl_message);
        lbl_invite = (TextView)findViewById(R.id.lbl_invite);

        // The fetch is started before the button and tips dialog are set up. Its result can arrive
        // later and update lbl_invite and the map.
        getResponderLocationTask();

        Button btnNext  =(Button)findViewById(R.id.btnNext);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRequestTab();
            }
        });

        DialogBox dialogBox = new DialogBox(this);
        // The tips dialog appears only when DialogBox's preference at index 4 returns true.
        if (dialogBox.getDialogPref(4)){
            dialogBox.TIPS(getString(R.string.submit_request_title), getString(R.string.submit_request_subtitle));
        }
    }

    @Override
    public void onBackPressed() {
       // Replaces the default pop of this activity with a full return to HomeActivity.
       back();
    }

    private void back() {
        // Both static flags are set before HomeActivity is started, so they are in place when it
        // launches.
        MyApplication.goToActivityTab = true;
        MyApplication.goToReqActivityPage = true;
        Intent dashboard_page = new Intent(ResponderSearchActivity.this, HomeActivity.class);
        // Requests that the back stack be cleared for HomeActivity. finish then removes this
        // screen.
        dashboard_page.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboard_page);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_review, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, whatever its id, leads to back.
        item.getItemId();
        back();
        return true;
    }

    private void mapInit() {
        try {
            fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.view_map_profile_fragment);
            fm.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void toRequestTab() {
        Intent dashboard_page = new Intent(this, RequestInfoActivity2.class);
        // Combining NEW_TASK with CLEAR_TASK starts RequestInfoActivity2 as the root of a fresh
        // task, and finish removes this screen.
        dashboard_page.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dashboard_page);
        finish();
    }

    /**
     * 0 and 1 use their own strings. Any other value takes the default, so Size 5 shows "5 "
     * followed by the more_match string.
     */
    public void setInvites(int Size){
        switch (Size){
            case 0:
                lbl_invite.setText(getString(R.string.no_match));
                break;
            case 1:
                lbl_invite.setText(getString(R.string.one_match));
                break;
            default:
                lbl_invite.setText(Size + " " + getString(R.string.more_match));
                break;

        }
    }


    /**
     * Decodes the drawable and scales it to exactly width by height pixels without filtering,
     * ignoring aspect ratio.
     */
    private Bitmap resizeBitmap(int ResId, int width, int height) {
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), ResId);
        return Bitmap.createScaledBitmap(imageBitmap, width, height, false);
    }

    /**
     * Statuses 0, 1 and 2 get the same 70x70 icon. Any other status adds no marker.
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
        new GetResponderLocationTask2(this, false){
            @Override
            public void OnApiResult(int response, int error_code, String error_desc) {
                // On success the list may be empty. The log is guarded for that case, and the
                // label and map are still set up, so an empty list shows only the circle.
                if (error_code == 1) {
                    responseLocations = getResponseLocations();
                    if (!responseLocations.getRequestLocations().isEmpty())
                        Log.e("requestlocation", responseLocations.getRequestLocations().get(0).getLatitude()+"");
                    setInvites(responseLocations.getRequestLocations().size());
                    mapInit();

                } else if (error_code == 2) {
                    PopUpMsg.ServerMsg(ResponderSearchActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                } else if (error_code == 3) {
                    // Code 3 is shown as zero matches, with no popup, and the map is never
                    // requested.
                    setInvites(0);
                } else if (error_desc == null) {
                    PopUpMsg.ServerMsg(ResponderSearchActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                } else {
                    PopUpMsg.ServerMsg(ResponderSearchActivity.this, getString(R.string.alert), error_desc);
                }
            }
        }.callApi();
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        // Zoom controls stay off on this screen.
        gMap.getUiSettings().setZoomControlsEnabled(false);
        // Only the my-location layer depends on permission here. Markers, circle and camera below
        // are drawn either way.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            gMap.setMyLocationEnabled(true);
        }
            for (Responders responders : responseLocations.getRequestLocations()){
                createMarker(responders.getLatitude(), responders.getLongitude(), responders.getStatus(), gMap);
            }

            // Centred on MyApplication's static request location, not on the device's position.
            LatLng my_coordinate = new LatLng(MyApplication.requestLocation_lat, MyApplication.requestLocation_long);

            // The radius is 1000 metres, with a close zoom of 14 below.
            gMap.addCircle(new CircleOptions()
                    .center(my_coordinate)
                    .radius(1000)
                    .strokeColor(getResources().getColor(R.color.transparent_red))
                    .fillColor(getResources().getColor(R.color.transparent_red))
                    .strokeWidth(0));
            // Moves the camera only on the first map-ready call.
            if (!move) {

                gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(my_coordinate, 14));
                move = true;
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
        // Requests another garbage collection after teardown.
        Runtime.getRuntime().gc();
    }
}
