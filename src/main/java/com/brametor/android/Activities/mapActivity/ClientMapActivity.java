/*
 * Shows one location from the launching intent as a shaded 3000-metre circle on a map and offers
 * two buttons that pass the same coordinates to an external map viewer. onCreate finds the toolbar
 * buttons and then calls mapInit. mapInit reads the "location_lat" and "location_long" string
 * extras and requests the map asynchronously. The circle, the camera move and both button
 * listeners are set up only inside the map-ready callback, so the buttons do nothing until the map
 * has loaded. The two coordinate strings are captured as final locals and shared by the drawing
 * code and both listeners.
 */
package com.brametor.android.Activities.mapActivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.utilities.ThemeHelper;

public class ClientMapActivity extends AppCompatActivity implements ConstantUtil {
    /**
     * Assigned in the map-ready callback and null before it fires.
     */
    GoogleMap gMap;
    SupportMapFragment fm = null;
    Context ctx;
    ImageView btnRoute,btnMarker;
    LinearLayout map_toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Constructed before super.onCreate and setContentView, so it runs ahead of any view
        // inflation.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_map);

        ctx = getApplicationContext();
        map_toolbar = (LinearLayout)findViewById(R.id.map_toolbar);
        // The other map screens use the same layout but leave this toolbar alone, so only this
        // screen shows it.
        map_toolbar.setVisibility(View.VISIBLE);
        btnRoute = (ImageView)findViewById(R.id.btnRoute);
        btnMarker = (ImageView)findViewById(R.id.btnMarker);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        mapInit();

    }

    public void mapInit() {
        try {
            // The fragment comes from the inflated layout, so this must run after setContentView.
            // An exception here or while reading the extras is printed and the map is never
            // requested.
            fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.view_map_profile_fragment);
            // Both extras stay strings until the map is ready. They are parsed there, so "52.37"
            // becomes 52.37.
            final String _lat = getIntent().getExtras().getString("location_lat");
            final String _lng =  getIntent().getExtras().getString("location_long");
            fm.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    gMap =  googleMap;
                    // The my-location layer is enabled if either fine or coarse permission is
                    // held. Without both, the circle and camera setup below still run.
                    if (ActivityCompat.checkSelfPermission(ClientMapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(ClientMapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        gMap.setMyLocationEnabled(true);
                    }
                    gMap.getUiSettings().setAllGesturesEnabled(true);
                    Log.e("Coordinate", _lat + "," + _lng);
                    double lat = Double.parseDouble(_lat);
                    double lng = Double.parseDouble(_lng);
                    LatLng coordinate = new LatLng(lat, lng);
                    // The radius is in metres. A stroke width of 0 means only the translucent fill
                    // is visible.
                    gMap.addCircle(new CircleOptions()
                            .center(coordinate)
                            .radius(3000)
                            .strokeColor(getResources().getColor(R.color.transparent_red))
                            .fillColor(getResources().getColor(R.color.transparent_red))
                            .strokeWidth(0));

                    // Centres the camera on the passed point at zoom level 12.
                    gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 12));
                    // Hides the map's built-in toolbar, which leaves the two custom buttons as the
                    // way into an external map app.
                    gMap.getUiSettings().setMapToolbarEnabled(false);

                    btnRoute.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The "daddr" form asks for directions to the point, for example
                            // daddr=52.37,4.89, in whatever app handles the URL.
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                    Uri.parse("http://maps.google.com/maps?daddr="+_lat+","+_lng));
                            startActivity(intent);
                        }
                    });

                    btnMarker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The "q=loc:" form drops a pin at the coordinate instead of asking
                            // for a route.
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                    Uri.parse("http://maps.google.com/maps?q=loc:"+_lat+","+_lng));
                            startActivity(intent);
                        }
                    });

                }
            });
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
    protected void onStop() {
        super.onStop();
        // Requests a garbage collection when the screen stops, which the runtime may treat only as
        // a hint.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests another garbage collection after teardown.
        Runtime.getRuntime().gc();
    }
}
