/*
 * Lets the user fine-tune a service location by dragging a map so that its center becomes the pin,
 * then reverse-geocodes that point. The result is either saved into the application-wide location
 * list or turned into a parsed address for AddressFormActivity. After the location permission is
 * settled (runtime check on Android M and later), init reads the ServiceLocation passed as
 * ADDR_MODEL and starts the map. onMapReady centers the camera on that location, and a camera
 * listener keeps latLng equal to the map center. The save button and the address text both run
 * setAddrText, whose background task geocodes latLng; the goToForm flag decides which outcome
 * follows.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceLocation;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.TipsWindow;

import java.util.HashMap;

public class AddressPinMapActivity extends AppCompatActivity implements ConstantUtil, OnMapReadyCallback {
/**
 * Created by locationProgress before each geocode and cancelled in onPostExecute; null until the
 * first lookup starts.
 */
public android.app.ProgressDialog pd;
    Button saveBtn;
    SupportMapFragment fm = null;
    /**
     * move makes onMapReady center the camera only once; edit comes from ADDR_EDIT; goToForm picks
     * the branch that setAddrText's task takes and is reset once the form is opened.
     */
    boolean move = false, edit=false, goToForm = false;
    /**
     * location is the ServiceLocation received as ADDR_MODEL and is updated in place when saving;
     * addressLocation is built by setLocations only for the form.
     */
    ServiceLocation location, addressLocation;
    final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 111;
    TextView full_address_txt;
    /**
     * Current map center: seeded from location in init and replaced on every camera move, so it is
     * the point that gets saved.
     */
    LatLng latLng;
    /**
     * Reverse-geocoding result written on the background thread and read by setLocations; keys
     * read include full_address, street1, street2, city, poscode, country and state.
     */
    HashMap<String, String> addr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_pin_map);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        new TipsWindow(this).setToolTips("Pin Your Service", "Drag the map to pin your exact location.");

        // Below Android M the permission is granted at install time, so init runs directly; from M
        // on, init waits for the runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else
            init();

    }

    /**
     * Both click paths lead to setAddrText(latLng); if the intent carries no ADDR_MODEL, location
     * and latLng stay null and the map is never started.
     */
    private void init() {

        full_address_txt = (TextView) findViewById(R.id.full_address_txt);
        full_address_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToForm = true;
                returnToForm();
            }
        });

        saveBtn = (Button) findViewById(R.id.btnSave);
        // Clicks closer than CLICKELAPSED milliseconds to the last accepted one are ignored, so a
        // quick double tap cannot start two geocode tasks that would each add the location.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preventing multiple clicks
                if (SystemClock.elapsedRealtime() - mLastClickTime < CLICKELAPSED) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                save();
            }
        });
        if (getIntent().hasExtra("ADDR_MODEL")) {
            location = (ServiceLocation) getIntent().getSerializableExtra("ADDR_MODEL");
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            mapInit();
        }

        if (getIntent().hasExtra("ADDR_EDIT")) {
            edit = getIntent().getBooleanExtra("ADDR_EDIT", false);
        }
    }

    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Both branches make the same request; the answer arrives in
            // onRequestPermissionsResult, which calls init only on a grant.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_FINE_LOCATION);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_FINE_LOCATION);
            }
        } else {
            init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    init();

                } else {
                    // Calls the superclass back handling directly, so the edit check in this
                    // class's onBackPressed is skipped and the screen closes without a map.
                    super.onBackPressed();
                }
                return;
            }
        }
    }

    /**
     * Saving and returnToForm both geocode latLng; only the goToForm flag, false here, decides
     * that the result is stored rather than sent to the form.
     */
    private void save() {
        setAddrText(latLng);
    }


    private void mapInit() {
        try {
            fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.view_map_profile_fragment);
            fm.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public void returnToForm() {
        setAddrText(latLng);
    }

    @Override
    public void onBackPressed() {
        // When editing, the screen closes through normal back handling with no transition
        // animation; otherwise it simply finishes.
        if (edit) {
            super.onBackPressed();
            overridePendingTransition(0, 0);
        } else
            finish();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setAddrText(final LatLng latLong) {

        // A coordinate of exactly 0 on either axis skips the lookup entirely, with no dialog and
        // no result; for example, a pin on the equator (latitude 0) is never saved.
        if (latLong.latitude != 0 && latLong.longitude != 0) {
            new AsyncTask<String, Void, String>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    locationProgress();
                }

                @Override
                protected String doInBackground(String... strings) {

                    // Runs off the main thread; the coordinates are passed as strings, e.g.
                    // 48.8584 becomes "48.8584".
                    addr = MapUtils.GeoCodeAddress(String.valueOf(latLong.latitude),
                            String.valueOf(latLong.longitude));
                    // Save path: location is overwritten with the pinned point and the geocoded
                    // full address, placed at MyApplication.editLocPosition when editing or
                    // appended otherwise. An ADD_LOC_INTENT_FILTER broadcast then lets listeners
                    // refresh before the screen finishes.
                    if (!goToForm) {
                        location.setLatitude(latLong.latitude);
                        location.setLongitude(latLong.longitude);
                        location.setFullAddress(addr.get("full_address"));

                        if (edit) {
                            MyApplication.serviceLocations.set(MyApplication.editLocPosition, location);
                        } else {
                            MyApplication.serviceLocations.add(location);
                        }
                        Intent intent = new Intent("ADD_LOC_INTENT_FILTER");
                        sendBroadcast(intent);
                        finish();
                    } else {
                        setLocations(latLong);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // Runs on the main thread after either branch; the form is opened here, using
                    // the addressLocation that setLocations just built.
                    if (pd != null) {
                        pd.cancel();
                    }
                    if (goToForm) {
                        goToForm = false;
                        Intent i = new Intent(AddressPinMapActivity.this, AddressFormActivity.class);
                        i.putExtra("ADDR_MODEL", addressLocation);
                        i.putExtra("ADDR_EDIT", true);
                        startActivity(i);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }

            }.execute();
        }
    }

    public void setLocations(LatLng latLng) {
        // Without a geocode result nothing is built, and addressLocation keeps its previous value.
        if (latLng != null && addr != null) {
            addressLocation = new ServiceLocation();
            addressLocation.setLatitude(latLng.latitude);
            addressLocation.setLongitude(latLng.longitude);
            // A non-empty street2 is joined to street1 with a comma, e.g. "12 Main St" and "Unit
            // 4" give "12 Main St, Unit 4".
            if (addr.get("street2") != null && !addr.get("street2").equals("")) {
                addressLocation.setStreet(addr.get("street1") + ", " + addr.get("street2"));
            } else {
                addressLocation.setStreet(addr.get("street1"));
            }
            addressLocation.setCity(addr.get("city"));
            addressLocation.setPostcode(addr.get("poscode"));
            addressLocation.setCountry(addr.get("country"));
            addressLocation.setState(addr.get("state"));
            addressLocation.setStatus(1);
            addressLocation.print();
        }

    }

    /**
     * Not cancelable, so the user cannot interact while geocoding; it goes away only when
     * onPostExecute cancels it.
     */
    private void locationProgress() {
        pd = new android.app.ProgressDialog(this);
        pd.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Getting Address...");
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
    }

    /**
     * setMyLocationEnabled relies on the fine-location permission that was granted before init
     * started the map.
     */
    @Override
    public void onMapReady(final GoogleMap gMap) {
        gMap.getUiSettings().setZoomControlsEnabled(false);
        gMap.setMyLocationEnabled(true);

        gMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override

            public void onCameraChange(CameraPosition cameraPosition) {
                // Keeps latLng on the screen center, so dragging the map under a fixed pin changes
                // the point that will be saved.
                latLng = gMap.getCameraPosition().target;
            }

        });

        full_address_txt.setText(location.getFullAddress());
        LatLng my_coordinate = new LatLng(location.getLatitude(), location.getLongitude());
        // Zoom 18 puts the camera close to street level; the move flag keeps a repeated callback
        // from snapping the camera back after the user has dragged.
        if (!move) {
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(my_coordinate, 18));
            move = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Time of the last accepted save click, from SystemClock.elapsedRealtime; starting at 0 lets
     * the first click through.
     */
    private long mLastClickTime = 0;


}
