/*
 * Lets the user choose the location of a request, starting from a best-guess position and turning
 * it into an address. On create, once the location permission is settled, the code picks a
 * coordinate: the LocationService fix, then the saved previous location, then a server country
 * lookup, then a fixed coordinate. setAddrText reverse-geocodes that coordinate off the main
 * thread into addr, then shows the address and a map thumbnail. Only after that does it set
 * userLocation, which the map tap and confirm button need. Confirm copies the address parts into
 * MyApplication static fields, then either returns a result or, when opened from profile editing,
 * sends the location to the server.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.GetCountryInfoTask;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ProgressBarHelper;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.TipsWindow;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class RequestLocationSearchActivity4 extends AppCompatActivity implements ConstantUtil {
    TextView atvPlaces;
    ProgressDialog dialog;
    Thread mThread;
    /**
     * Stays null until the first geocode finishes in setAddrText, so until then viewMap returns
     * early and next_function does nothing.
     */
    LatLng userLocation;
    ProgressDialog pd;
    MyApplication globV;
    TextView header;
    /**
     * Replaced on each geocode; next_function reads the keys full_address, poscode, country,
     * street1, street2 and city.
     */
    HashMap<String, String> addr;
    ImageView map_image;
    boolean isFromEdit = false;
    Button btnConfirm;
    /**
     * Request code that onRequestPermissionsResult matches to tell this permission request apart
     * from others.
     */
    private final int PERMISSION_ALL = 111;
    String[] PERMISSIONS = {
            android.Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * Returns false at the first permission not granted. Below API 23, or with a null context or
     * array, it skips the check and returns true, since older platforms grant permissions at
     * install time.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL:
                // Only the first result is checked because PERMISSIONS holds one entry. If it is
                // granted, the GPS-first lookup runs after 100 ms; if it is refused, GPS is
                // skipped and the server country position is used.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mHandler.postDelayed(mRunnable, 100);
                } else {
                    callCountryInfo();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        map_image.setEnabled(true);
        // The flag is cleared before it is acted on, so each setting causes exactly one geocode.
        if (MyApplication.resumeGeocode) {
            MyApplication.resumeGeocode = false;
            setAddrText(MyApplication.userLocation);
        }

    }

    /**
     * Index taken from the "pos" extra (default 0) and handed back unchanged in the result intent,
     * so the caller can match the chosen location to its own entry.
     */
    int pos = 0;

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    /**
     * Static, so it is shared by every instance. It is true from onStart to onPause, and
     * alertFullRequest shows dialogs only while it is set.
     */
    static boolean active = false;

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    private Context ctx;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not just Up, acts as back.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing zero for both animations removes the slide when the screen closes.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate and setContentView, so whatever it applies to the activity
        // is in place before the layout is inflated.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location3);

        ctx = getApplicationContext();


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Only builds pd; setAddrText shows it around each geocode.
        locationProgress();
        TipsWindow tipsWindow = new TipsWindow(this);
        tipsWindow.setToolTips("", getString(R.string.select_where_your_request));
        ProgressBarHelper progressBarHelper = new ProgressBarHelper(this);
        progressBarHelper.create(0);
        globV = (MyApplication) getApplicationContext();

        if (getIntent().hasExtra("pos"))
            pos = getIntent().getIntExtra("pos", 0);


        header = (TextView) findViewById(R.id.header);
        // The text is set, but the header stays hidden.
        header.setVisibility(View.GONE);
        header.setText(getString(R.string.request_location));

        map_image = (ImageView) findViewById(R.id.map_image);


        map_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasPermissions(RequestLocationSearchActivity4.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(RequestLocationSearchActivity4.this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    viewMap();
                }
            }
        });


        if (getIntent().hasExtra("FROM_EDIT_PROFILE"))
            isFromEdit = getIntent().getBooleanExtra("FROM_EDIT_PROFILE", false);


        atvPlaces = (TextView) findViewById(R.id.atv_places);
        atvPlaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(RequestLocationSearchActivity4.this, MapAutoCompleteListViewActivity.class);
                startActivity(i);
            }
        });


        btnConfirm = (Button) findViewById(R.id.btnLocation3);


        if (isFromEdit) {
            btnConfirm.setText(getString(R.string.save));
        } else {
            btnConfirm.setText(R.string.select_this_location);
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field means no geocode has filled it yet, so the user gets an error
                // dialog instead of a half-filled result.
                if (atvPlaces.getText().toString().equals("")) {
                    alertFullRequest(getString(R.string.location_error_location_null));
                } else {
                    next_function();
                }
            }
        });

        // Starts the initial location lookup, either at once or after the permission answer
        // arrives.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        } else {
            mHandler.postDelayed(mRunnable, 100);
        }
    }
 
    /**
     * Created during activity construction on the main thread, so mRunnable runs there.
     * setAddrText removes any still-pending run once an address arrives.
     */
    Handler mHandler = new Handler();
    // Uses the current GPS location, else the last saved one, else asks the server for the country location
    Runnable mRunnable = new Runnable() {
        public void run() {
            try {
                // A zero latitude or longitude is treated as having no fix. For example, (0.0,
                // 101.5) falls through to the saved location, as would any real point on the
                // equator or prime meridian.
                LatLng loc = new LatLng(LocationService.latitude, LocationService.longitude);
                Log.e("location", loc + "");
                if (loc.latitude != 0 && loc.longitude != 0) {
                    MyApplication.userLocation = loc;
                    Log.e("location2", loc + "");
                    setAddrText(MyApplication.userLocation);
                } else {
                    loc = globV.getMyPreviousLocation();
                    Log.e("location3", loc + "");
                    if (loc.latitude != 0 && loc.longitude != 0) {
                        MyApplication.userLocation = loc;
                        setAddrText(MyApplication.userLocation);
                    } else {
                        callCountryInfo();
                    }
                }
            } catch (Exception e) {
                // Any exception while reading either source ends in the same country lookup.
                callCountryInfo();
                Log.e("location3", "error");
                e.printStackTrace();
            }
        }
    };
 

    /**
     * A result of 1 means success. The country coordinate is then saved as the previous location,
     * so the next lookup can use it without the server. Any other result uses the fixed coordinate
     * below, and both paths then geocode.
     */
    public void callCountryInfo() {
        new GetCountryInfoTask(this, false) {

            @Override
            public void OnApiResult(int what, int result, String failReason) {

                if (result == 1) {
                    LatLng myLoc = new LatLng(getJson().getLatitude(), getJson().getLongitude());
                    globV.setMyPreviousLocation(myLoc);
                    MyApplication.userLocation = myLoc;
                } else {
                    // Keeps a failure while logging failReason from stopping the fallback below.
                    try {
                        Log.e("Failreaseon", failReason);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // fallback location when the country lookup fails
                    MyApplication.userLocation = new LatLng(3.13389562, 101.6861701);
                }

                setAddrText(MyApplication.userLocation);

            }
        }.callApi();

    }

    /**
     * Does nothing until a geocode has set userLocation. Otherwise it opens the map screen centred
     * on that coordinate via two double extras.
     */
    private void viewMap() {
        if (userLocation == null) {
            return;
        }
        Intent i = new Intent(this, UserMapSearchActivity.class);
        i.putExtra("location_lat", userLocation.latitude);
        i.putExtra("location_long", userLocation.longitude);
        startActivity(i);
    }

    /**
     * Back can dismiss this dialog but a tap outside cannot; myThread dismisses it if it exists.
     */
    public void loadDialog() {
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.getting_location_info));
        dialog.setCancelable(true);
        dialog.setInverseBackgroundForced(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Created once and reused for every geocode; setAddrText shows it in onPreExecute and cancels
     * it in onPostExecute.
     */
    private void locationProgress() {
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(getString(R.string.getting_location_info));
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(true);
    }

    /**
     * The thread only posts work to the UI thread. That work dismisses dialog, then warns if no
     * location is known yet or location services are off.
     */
    private void myThread() {
        mThread = new Thread() {
            @Override
            public void run() {
                try {
                    Log.d("threadRun", "running");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }

                            if (userLocation == null || !LocationService.isLocationEnabled(ctx)) {
                                alertFullRequest(getString(R.string.location_error_text));
                            }
                            mThread.interrupt();
                        }
                    });
                } catch (Exception e) {
                    mThread.interrupt();
                    e.printStackTrace();
                }
            }
        };


        mThread.start();


    }

    /**
     * Shows nothing while the activity is not between onStart and onPause. Any exception from
     * building or showing the dialog is printed, not thrown.
     */
    private void alertFullRequest(String message) {
        try {
            if (active) {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.location_error_title))
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.ok), null)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void next_function() {
        MyApplication.guest_login = false;
        String[] country_name;
        String[] country_id;
        // The two arrays are parallel: entry i of the names goes with entry i of the ids. If the
        // geocoded country equals names[3], countryID becomes ids[3]; with no match it stays
        // empty.
        country_name = getResources().getStringArray(R.array.country_names_array);
        country_id = getResources().getStringArray(R.array.country_ids_array);

        try {
            String countryID = "";
            // Both fields are set only after a geocode completes; before that, confirming does
            // nothing.
            if (userLocation != null & addr != null) {
                // Saved before the branch because sendEditedLocation reads its coordinates back
                // from the previous location.
                globV.setMyPreviousLocation(userLocation);

                Log.e("country", addr.get("country"));

                for (int i = 0; i < country_id.length; i++) {
                    if (country_name[i].equals(addr.get("country"))) {
                        countryID = country_id[i];
                        break;
                    }
                }

                MyApplication.fullAddress = addr.get("full_address");
                MyApplication.poscode = addr.get("poscode");
                MyApplication.countryId = countryID;
                // Picks a short address. Street1 and street2 both present give "street1, street2";
                // street1 "A", empty street2 and city "C" give "A, C"; otherwise the city, and
                // with no city, the country. A missing key throws, and the outer catch ends the
                // method without a result.
                if (!addr.get("street1").equals("") && !addr.get("street2").equals("")) {
                    MyApplication.myAddress = addr.get("street1") + ", " + addr.get("street2");
                } else if (!addr.get("street1").equals("") && addr.get("street2").equals("") && !addr.get("city").equals("")) {
                    MyApplication.myAddress = addr.get("street1") + ", " + addr.get("city");
                } else if (!addr.get("city").equals("")) {
                    MyApplication.myAddress = addr.get("city");
                } else {
                    MyApplication.myAddress = addr.get("country");
                }

                MyApplication.editLoc = true;

                if (isFromEdit) {
                    sendEditedLocation();
                } else {
                    Intent resultIntent = new Intent();
                    // LatLng is Parcelable, so the caller gets the coordinate as one extra next to
                    // pos.
                    resultIntent.putExtra("latlng", userLocation);
                    resultIntent.putExtra("pos", pos);

                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends type "4" with the previous location (just set to userLocation), full address, postcode
     * and country id. Result 1 closes the screen, and 2 shows the network message. Other codes
     * show failReason, or the network message when failReason is null or empty.
     */
    private void sendEditedLocation() {

        new EditMyServiceTask2(RequestLocationSearchActivity4.this, true) {

            @Override
            public void OnApiResult(int what, int result, String failReason) {


                if (result == 1) {

                    finish();

                } else if (result == 2) {
                    PopUpMsg.ServerMsg(RequestLocationSearchActivity4.this, getString(R.string.alert), getString(R.string.network_problem));
                } else {
                    if (failReason != null) {

                        if (failReason.equals("")) {
                            PopUpMsg.ServerMsg(RequestLocationSearchActivity4.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.ServerMsg(RequestLocationSearchActivity4.this, getString(R.string.alert), failReason);
                        }
                    } else {
                        PopUpMsg.ServerMsg(RequestLocationSearchActivity4.this, getString(R.string.alert), getString(R.string.network_problem));
                    }

                }
            }
        }.callApi("4", String.valueOf(globV.getMyPreviousLocation().latitude), String.valueOf(globV.getMyPreviousLocation().longitude),
                MyApplication.fullAddress, MyApplication.poscode, MyApplication.countryId);
    }

    /**
     * Coordinates with a zero part are ignored. Otherwise geocoding runs on a worker thread, and
     * onPostExecute, on the main thread, applies the result in one step.
     */
    private void setAddrText(final LatLng latLng) {
        if(latLng.latitude!=0 && latLng.longitude!=0){
            new AsyncTask<String, Void, String>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (pd != null)
                        pd.show();
                }

                @Override
                protected void onPostExecute(String address) {
                    super.onPostExecute(address);
                    if (pd.isShowing()) {
                        pd.cancel();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // onPostExecute is already on the main thread, so this runs at once.
                            atvPlaces.setText(addr.get("full_address"));
                            Picasso.with(ctx).load(MapUtils.getGoogleMapThumbnail3(latLng.latitude, latLng.longitude)).into(map_image);
                        }
                    });
                    // Saving here lets a later launch start from this point when GPS has no fix.
                    globV.setMyPreviousLocation(latLng);
                    userLocation=latLng;
                    // Stops a still-queued initial lookup from replacing the address the user now
                    // sees.
                    mHandler.removeCallbacks(mRunnable);

                }


                @Override
                protected String doInBackground(String... strings) {
                    // Writes the shared field from the worker thread; AsyncTask guarantees
                    // onPostExecute runs after this returns, so the read there sees the new map.
                    addr = MapUtils.GeoCodeAddress(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
                    return null;
                }
            }.execute();
        } 
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only asks the runtime for a collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

}
