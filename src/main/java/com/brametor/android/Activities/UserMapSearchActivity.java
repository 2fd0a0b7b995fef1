/*
 * Opens on the passed coordinates, tracks the map centre in target as the camera moves, and on
 * Select publishes it through MyApplication statics before closing. Nothing comes back as an
 * activity result; the screen underneath sees the choice through userLocation and the
 * resumeGeocode flag.
 */
package com.brametor.android.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.utilities.ThemeHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Picks a location on a map that opens at location_lat/location_long: the centre of the map is
 * the choice. Selecting it stores it as MyApplication.userLocation with resumeGeocode, so the
 * location screen underneath looks up its address.
 */
public class UserMapSearchActivity extends AppCompatActivity implements OnMapReadyCallback {

    private LatLng target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_map_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Missing extras default to 0, so with no coordinates the map opens at latitude 0,
        // longitude 0.
        target = new LatLng(getIntent().getDoubleExtra("location_lat", 0), getIntent().getDoubleExtra("location_long", 0));
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.user_map)).getMapAsync(this);

        findViewById(R.id.btnSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the map never became ready, target still holds the intent's coordinates.
                MyApplication.userLocation = target;
                MyApplication.resumeGeocode = true;
                finish();
            }
        });
    }

    @Override
    public void onMapReady(final GoogleMap gMap) {
        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 16));
        gMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Each camera move copies the current centre into target, so Select takes whatever
                // sits in the middle of the map.
                target = gMap.getCameraPosition().target;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any action-bar item, the up arrow included, leaves without storing a location.
        onBackPressed();
        return true;
    }
}
