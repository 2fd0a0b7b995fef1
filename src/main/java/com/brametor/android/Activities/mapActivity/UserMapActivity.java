/*
 * Shows a single titled marker at the coordinates passed as the "location_lat" and "location_long"
 * intent string extras. onCreate requests the map straight away. onMapReady reads and parses the
 * extras, adds the marker and centres the camera at zoom 12.
 */
package com.brametor.android.Activities.mapActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.utilities.ThemeHelper;

public class UserMapActivity extends AppCompatActivity implements ConstantUtil,OnMapReadyCallback {
    SupportMapFragment fm = null;
    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_map);

        ctx = getApplicationContext();

        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        mapInit();
    }

    public void mapInit() {
        try {
            fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.view_map_profile_fragment);
            // The fragment comes from the inflated layout, so this runs after setContentView.
            // Lookup failures are printed and the map stays blank.
            fm.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, behaves as back.
        super.onBackPressed();
        return true;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        gMap.getUiSettings().setZoomControlsEnabled(false);
        // The extras are read only once the map is ready. Each string is parsed with
        // Double.parseDouble, so "-33.86" becomes -33.86.
        final String _lat = getIntent().getExtras().getString("location_lat");
        final String _lng = getIntent().getExtras().getString("location_long");
        Log.e("Coordinate", _lat + "," + _lng);
        double lat = Double.parseDouble(_lat);
        double lng = Double.parseDouble(_lng);
        LatLng coordinate = new LatLng(lat, lng);
        // The title and snippet come from string resources and appear in the marker's info window
        // when it is tapped.
        gMap.addMarker(new MarkerOptions()
                .position(coordinate)
                .title(getString(R.string.gmap_user))
                .snippet(getString(R.string.gmap_snippet)));
        // Uses the same zoom level as ClientMapActivity, centred on the marker.
        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 12));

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
