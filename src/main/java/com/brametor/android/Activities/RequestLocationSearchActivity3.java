/*
 * Location step of building a new request, taking the RequestInfo passed as NEW_REQUEST_INFO.
 * onCreate picks a start point into the static MyApplication.userLocation: the LocationService
 * fix, else the saved previous location, else a fixed fallback coordinate. mRunnable passes that
 * point to setAddrText, which geocodes it in an AsyncTask and fills the address text and map
 * thumbnail. The map image and address text open search screens, and a set
 * MyApplication.resumeGeocode makes onResume repeat the lookup. Next copies the country ID,
 * coordinates and address into the RequestInfo and forwards it to RequestImageUploadActivity.
 */
package com.brametor.android.Activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.brametor.android.model.addServiceRequest.RequestInfo;
import com.brametor.android.service.LocationService;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.ProgressBarHelper;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.TipsWindow;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class RequestLocationSearchActivity3 extends AppCompatActivity implements ConstantUtil {

    /**
     * dialog covers the first wait from loadDialog, and pd covers each geocode started by
     * setAddrText.
     */
    ProgressDialog dialog, pd;

    private Context ctx;
    Handler mHandler = new Handler();

    RequestInfo requestInfo;
    LatLng userLocation;

    MyApplication globV;

    /**
     * Static, so it is shared by every instance. It is true from onStart to onPause, and
     * alertFullRequest shows alerts only while it is set.
     */
    static boolean active = false;
    ImageView map_image;
    Button btnConfirm;
    TextView atvPlaces, header;

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the disable made when the map image was tapped, so the map screen can be opened
        // again after returning.
        map_image.setEnabled(true);
        // The flag is cleared before posting, so each time it is set gives one repeat lookup from
        // MyApplication.userLocation.
        if (MyApplication.resumeGeocode) {
            MyApplication.resumeGeocode = false;
            mHandler.postDelayed(mRunnable, 100);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The zero resource IDs turn off the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onTrimMemory(int lvl) {
        super.onTrimMemory(lvl);
    }

    @TargetApi(5)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location3);

        this.ctx = getApplicationContext();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The intent must carry NEW_REQUEST_INFO extras, because getExtras() is dereferenced
        // directly.
        requestInfo = (RequestInfo) this.getIntent().getExtras().get("NEW_REQUEST_INFO");

        TipsWindow tw = new TipsWindow(this);
        tw.setToolTips(getString(R.string.adding_request_location), getString(R.string.select_where_your_request));

        ProgressBarHelper pbHp = new ProgressBarHelper(this);
        pbHp.create(75);

        globV = ((MyApplication) getApplicationContext());

        // Shows the first progress dialog and starts the 2-second check thread.
        loadDialog();

        header = (TextView) findViewById(R.id.header);
        header.setVisibility(View.VISIBLE);
        header.setText(getString(R.string.request_location));

        map_image = (ImageView) findViewById(R.id.map_image);
        map_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled to stop repeated taps from starting several map screens until onResume
                // turns it back on. userLocation is set only once setAddrText gets a non-zero
                // coordinate.
                map_image.setEnabled(false);
                Intent i = new Intent(RequestLocationSearchActivity3.this, UserMapSearchActivity.class);
                i.putExtra("location_lat", userLocation.latitude);
                i.putExtra("location_long", userLocation.longitude);
                startActivity(i);
            }
        });

        atvPlaces = (TextView) findViewById(R.id.atv_places);
        atvPlaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(RequestLocationSearchActivity3.this,MapAutoCompleteListViewActivity.class);
                startActivity(i);
            }
        });

        //auto getCurrentLocation
        try {

            // A zero on either axis counts as no fix, and the next source is tried. An exception
            // anywhere in this chain also falls back to the fixed coordinate.
            LatLng loc = new LatLng(LocationService.latitude, LocationService.longitude);
            Log.e("location",loc+"");
            if (loc != null && loc.latitude != 0.0 && loc.longitude != 0.0) {
                MyApplication.userLocation = loc;
                Log.e("location2",loc+"");
            } else {
                loc = globV.getMyPreviousLocation();
                Log.e("location3",loc+"");
                if (loc != null && loc.latitude != 0.0 && loc.longitude != 0.0) {
                    MyApplication.userLocation = loc;
                } else {
                    MyApplication.userLocation = new LatLng(3.13389562, 101.6861701);
                }
            }
        } catch (Exception e) {
            MyApplication.userLocation = new LatLng(3.13389562, 101.6861701);
            Log.e("location3","error");
            e.printStackTrace();
        }
        btnConfirm = (Button) findViewById(R.id.btnLocation3);
        btnConfirm.setText(getString(R.string.next));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty address text blocks Next with an alert, which shows only while active
                // is true.
                if (atvPlaces.getText().toString().equals("")) {
                    alertFullRequest(getString(R.string.location_error_location_null));
                } else {
                    // save request action here
                    next_function();
                }
            }
        });

        // Starts the first lookup after 100 ms through mRunnable.
        mHandler.postDelayed(mRunnable, 100);
    }

    /**
     * The back button can close this dialog but a touch outside cannot. The check thread dismisses
     * it after its wait.
     */
    public void loadDialog() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Acquiring Address...");
        dialog.setCancelable(true);
        dialog.setInverseBackgroundForced(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        myThread();

    }

    /**
     * pd is closed by cancel in setAddrText's onPostExecute once the geocode returns.
     */
    private void locationProgress(){
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Getting location info...");
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(true);
        pd.show();

    }

    Thread mThread;

    /**
     * Waits 2000 ms off the UI thread, then on the UI thread dismisses dialog and warns if no
     * location is known or location services are off. setAddrText starts another such thread on
     * every call, even when it skips the lookup. The mThread field always points to the latest
     * thread, so both interrupt calls target that one.
     */
    private void myThread() {
        mThread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {

                    Log.d("threadRun", "running");
                    RequestLocationSearchActivity3.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }

                            // userLocation stays null until setAddrText receives a non-zero
                            // coordinate, so a start point with a zero axis leads to this alert.
                            if (userLocation == null ||
                                    !LocationService.isLocationEnabled(ctx)) {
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

    private void alertFullRequest(String myString) {
        try {
            if (active) {
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.location_error_title)).setMessage(myString)
                        .setPositiveButton(getString(R.string.ok), null).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs both userLocation and addr. While a lookup is running, addr is null and the tap does
     * nothing. The country ID comes from the entry at the same index as the country name that
     * equals the geocoded country. For example, a match at country_name[3] gives country_id[3],
     * and no match leaves the ID as "". country_name must have at least as many entries as
     * country_id.
     */
    private void next_function() {

        MyApplication.guest_login = false;


        // save request action here
        String[] country_name = getResources().getStringArray(R.array.country_names_array);
        String[] country_id = getResources().getStringArray(R.array.country_ids_array);

        try {
            String countryID = "";
            if (userLocation != null && addr != null) {
                globV.setMyPreviousLocation(userLocation);

                Log.e("country", addr.get("country"));

                for (int i = 0; i < country_id.length; i++) {
                    if (country_name[i].equals(addr.get("country"))) {
                        countryID = country_id[i];
                        break;
                    }
                }


                requestInfo.setCountryId(countryID);
                requestInfo.setLatitude(userLocation.latitude);
                requestInfo.setLongitude(userLocation.longitude);
                requestInfo.setFullAddress(addr.get("full_address"));

                Intent intent = new Intent(this, RequestImageUploadActivity.class);
                intent.putExtra("NEW_REQUEST_INFO", requestInfo);
                startActivity(intent);
                overridePendingTransition(0, 0);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null while a geocode is pending or after a failed lookup. next_function reads it to build
     * the request.
     */
    HashMap<String, String> addr;

    /**
     * userLocation and the saved previous location are updated at once, before the lookup
     * finishes, while addr is cleared until onPostExecute stores the new result. A zero
     * coordinate skips the lookup but still cancels the pending runnable and starts a new check
     * thread.
     */
    private void setAddrText(final LatLng latLng) {

        if (latLng.latitude != 0.0 && latLng.longitude != 0.0) {
            new AsyncTask<String, Void, String>() {
                // Filled on the worker thread and copied to addr only in onPostExecute, so
                // next_function never sees a half-finished result.
                HashMap<String, String> result;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    addr = null;
                    locationProgress();

                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    if (pd != null) {
                        pd.cancel();
                    }
                    addr = result;

                    // onPostExecute already runs on the UI thread, so runOnUiThread runs this
                    // block at once.
                    RequestLocationSearchActivity3.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (addr != null) {
                                atvPlaces.setText(addr.get("full_address"));
                            }
                            // The thumbnail loads even when geocoding returned nothing, so the map
                            // still matches the chosen point.
                            Picasso.with(ctx)
                                    .load(MapUtils.getGoogleMapThumbnail3(latLng.latitude, latLng.longitude))
                                    .into(map_image);
                        }
                    });

                }

                @Override
                protected String doInBackground(String... strings) {

                    result = MapUtils.GeoCodeAddress(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));

                    return null;
                }
            }.execute();

            globV.setMyPreviousLocation(latLng);
            userLocation = latLng;
        }
        // Stops a queued mRunnable, posted by onCreate or onResume and not yet run, from starting
        // a second lookup.
        mHandler.removeCallbacks(mRunnable);

        myThread();
    }

    /**
     * Reads the static MyApplication.userLocation at run time and does nothing while it is null.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (MyApplication.userLocation != null) {
                    setAddrText(MyApplication.userLocation);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only asks the runtime to collect, and the VM may ignore it. onDestroy does the same.
     */
    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

}
