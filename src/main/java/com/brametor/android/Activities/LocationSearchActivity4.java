/*
 * Lets the user pick a business location. On resume it takes the device position from
 * LocationService, after asking for fine-location permission if needed, or falls back to a
 * position from GetCountryInfoTask. It reverse-geocodes that position in the background and shows
 * the address and a map thumbnail. mRunnable, setAddrText and callCountryInfo share userLocation
 * and addr, and setLocations later turns them into a ServiceLocation for AddressFormActivity.
 * Tapping the address opens an autocomplete list, tapping the thumbnail opens a full map, and a
 * broadcast on ADD_LOC_INTENT_FILTER either calls setLocations or finishes this screen.
 */
package com.brametor.android.Activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.addMyService.ServiceLocation;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetCountryInfoTask;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.TipsWindow;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class LocationSearchActivity4 extends AppCompatActivity implements ConstantUtil {
    /**
     * atvPlaces shows the geocoded full_address, and the Next button refuses to continue while its
     * text is empty.
     */
    private TextView atvPlaces, suggest_form;

    private MyApplication globV;
    /**
     * Set only when a background geocode finishes in setAddrText; until then it is null, and both
     * viewMap and setLocations return without doing anything.
     */
    private LatLng userLocation;
    private Context ctx;
    /**
     * dialog belongs to loadDialog and myThread, while pd belongs to locationProgress; back
     * presses are ignored while pd is showing.
     */
    private ProgressDialog dialog, pd;
    private Thread mThread;
    private GoogleMap googleMap;
    private boolean checkMyLocation = false;
    private final int PLACES = 0;
    private final int PLACES_DETAILS = 1;
    private boolean isClicked = false;
    private int defaultZoom = 5;
    private ImageView map_image;
    private boolean edit = false;
    private ServiceInfo serviceInfo;
    private boolean fromProfilEdit = false;
    private TextView header;
    /**
     * Written on the AsyncTask's background thread and read later on the UI thread; the keys used
     * are street_number, street1, street2, city, poscode, country, state and full_address.
     */
    HashMap<String, String> addr;
    private boolean active = false;
    /**
     * The handler is created with the activity, so the posted mRunnable runs on the thread that
     * built it, where setAddrText can start its AsyncTask.
     */
    private Handler mHandler = new Handler();
    /**
     * Takes one reading of the static LocationService coordinates; if either axis is exactly 0.0,
     * or the reading throws, it falls back to callCountryInfo.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                LatLng loc=new LatLng(LocationService.latitude, LocationService.longitude) ;
                Log.e("location",loc+"");
                // A zero on either axis counts as no fix: for example (0.0, 101.5) goes to
                // callCountryInfo and is never geocoded.
                if(loc.latitude!=0.0 && loc.longitude!=0.0){

                    MyApplication.userLocation=loc ;
                    Log.e("location2",loc+"");
                    setAddrText(MyApplication.userLocation);
                }
                else {
                    callCountryInfo() ;
                }
            }
            catch (Exception e){
                callCountryInfo();
                Log.e("location3","error") ;
                e.printStackTrace();

            }

        }
    };

    /**
     * Holds the elapsed-realtime time of the last accepted Next tap, so taps closer together than
     * CLICKELAPSED are dropped.
     */
    private long mLastClickTime = 0;
    private String textCleared;
    /**
     * Request code 111 comes from tapping the map thumbnail and 112 from the check in onResume;
     * onRequestPermissionsResult uses them to tell which one asked.
     */
    private final int PERMISSION_ALL = 111;
    private final int PERMISSION_MAP = 112;
    String[] PERMISSIONS = {
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Returns true below API 23 or when context or permissions is null; otherwise it returns false
     * at the first permission that is not granted.
     */
    private boolean hasPermissions(Context context, String... permissions) {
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
        // PERMISSION_ALL has no break, so after viewMap it also runs the PERMISSION_MAP branch and
        // either schedules the location poll or falls back to country info.
        switch (requestCode) {
            case PERMISSION_ALL:
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    viewMap();
                }

            case PERMISSION_MAP:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mHandler.postDelayed(mRunnable, 1000);

                }
                else {
                    callCountryInfo();

                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        map_image.setEnabled(true) ;
        // The flag is cleared before geocoding, so it applies to one resume only; the next resume
        // polls LocationService again.
        if (MyApplication.resumeGeocode) {
            MyApplication.resumeGeocode = false;
            setAddrText(MyApplication.userLocation);
        }
        else {
            // When permission is missing, the poll waits for the PERMISSION_MAP result: granted
            // schedules it, denied uses country info.
            if (!hasPermissions(LocationSearchActivity4.this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(LocationSearchActivity4.this, PERMISSIONS, PERMISSION_MAP);
            }
            else {
                mHandler.postDelayed(mRunnable, 1000);

            }

        }
    }

    /**
     * The spinner ignores the back key (onBackPressed also swallows it while pd is showing) but
     * still closes on an outside touch.
     */
    private void locationProgress() {
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Getting location info...");
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(true);
        pd.show();
    }
    @Override
    public void onStart() {
        super.onStart();
        // active is true from onStart or onResume until onPause or onStop. alertFullRequest shows nothing
        // while it is false.
        active = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops any poll that is still pending, so a location reading never starts geocoding while
        // the screen is paused.
        mHandler.removeCallbacks(mRunnable);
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
        if (pd != null && pd.isShowing()) {

        } else {
            super.onBackPressed();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location3);
        // The application context both registers and unregisters mReceiver, so the two calls must
        // keep using the same ctx.
        ctx = getApplicationContext();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

       TipsWindow tipsWindow= new TipsWindow(LocationSearchActivity4.this);
       tipsWindow.setToolTips(getString(R.string.adding_business_location),getString(R.string.select_where_your_business));

        init();
    }
    /**
     * The FROM_AUTOCOMPLETE_LIST extra makes the receiver proceed with the current userLocation
     * and addr; any other broadcast on the filter closes this screen.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("FROM_AUTOCOMPLETE_LIST")) {
                setLocations();
            }
            else
                finish() ;

        }
    };

    private void init() {
        // ADDR_EDIT and EDIT_SERVICE_MAP default to false when absent, and setLocations reads them
        // later to decide whether this screen finishes.
        if (getIntent().hasExtra("ADD_SERVICE")) {
            serviceInfo = getIntent().getParcelableExtra("ADD_SERVICE");
        }
        if (getIntent().hasExtra("ADDR_EDIT")) {
            edit = getIntent().getBooleanExtra("ADDR_EDIT", false);
        }
        if (getIntent().hasExtra("EDIT_SERVICE_MAP")) {
            fromProfilEdit = getIntent().getBooleanExtra("EDIT_SERVICE_MAP", false);
        }

        globV = (MyApplication) getApplicationContext();
        header = (TextView) findViewById(R.id.header);
        suggest_form = (TextView) findViewById(R.id.suggest_form);
        suggest_form.setVisibility(View.VISIBLE);
        suggest_form.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocations();
            }
        });
        header.setVisibility(View.GONE);

        map_image = (ImageView) findViewById(R.id.map_image);
        map_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing permission sends the request with PERMISSION_ALL, and viewMap runs
                // only once the result comes back granted.
                if (!hasPermissions(LocationSearchActivity4.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(LocationSearchActivity4.this, PERMISSIONS, PERMISSION_ALL);
                }
                else {
                    viewMap();
                }
            }
        });

        atvPlaces = (TextView) findViewById(R.id.atv_places);
        atvPlaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SUGGEST_FORM marks the list as opened from this screen; the choice comes back
                // through the ADD_LOC_INTENT_FILTER broadcast.
                Intent i = new Intent(ctx, MapAutoCompleteListViewActivity.class);
                i.putExtra("SUGGEST_FORM", true);
                startActivity(i);
                overridePendingTransition(0, 0);
            }
        });


        Button btnConfirm = (Button) findViewById(R.id.btnLocation3);
        btnConfirm.setText(getString(R.string.next));
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Post location
                if (SystemClock.elapsedRealtime() - mLastClickTime < CLICKELAPSED) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
               // The empty-text check only shows an alert; setLocations itself still needs both
               // userLocation and addr before it does anything.
               if (atvPlaces.getText().toString().equals("")) {
                    alertFullRequest(getString(R.string.location_error_location_null));
                } else
                    setLocations();
            }
        });
        btnConfirm.setEnabled(true);
        // This registration is undone in onDestroy; init runs once per onCreate, so each instance
        // registers the receiver once.
        ctx.registerReceiver(mReceiver, new IntentFilter("ADD_LOC_INTENT_FILTER"));

    }
    private void viewMap() {
        // The map cannot open before the first geocode finishes, because userLocation is still
        // null until then.
        if (userLocation == null) {
            return;
        }
        Intent i = new Intent(ctx, UserMapSearchActivity.class);

             i.putExtra("location_lat", userLocation.latitude) ;
             i.putExtra("location_long", userLocation.longitude) ;

        startActivity(i);
    }

    public void setLocations() {

        String[] countryNameArray = getResources().getStringArray(R.array.country_names_array);
        String[] countryIdArray = getResources().getStringArray(R.array.country_ids_array);

        // If either value is missing the method returns silently, so tapping the form link before
        // geocoding completes has no effect.
        if (userLocation != null && addr != null) {
            ServiceLocation location = new ServiceLocation();
            location.setLatitude(userLocation.latitude);
            location.setLongitude(userLocation.longitude);

            // Both branches build the same street: "street1, street2" when street1 is non-empty,
            // otherwise street2 alone; for example street1 "12" and street2 "Main Rd" give "12,
            // Main Rd".
            if (addr.get("street_number") != null && !addr.get("street_number").equals("")) {
                if (addr.get("street1") != null && !addr.get("street1").equals(""))
                    location.setStreet(addr.get("street1") + ", " + addr.get("street2"));
                else
                    location.setStreet(addr.get("street2"));
            } else {
                if (addr.get("street1") != null && !addr.get("street1").equals(""))
                    location.setStreet(addr.get("street1") + ", " + addr.get("street2"));
                else
                    location.setStreet(addr.get("street2"));
            }
            location.setCity(addr.get("city"));
            // The postcode is read from the key spelled poscode.
            location.setPostcode(addr.get("poscode"));
            location.setCountry(addr.get("country"));
            location.setState(addr.get("state"));

            location.setStatus(1);
            location.print();

            Intent i = new Intent(ctx, AddressFormActivity.class);
            i.putExtra("ADDR_MODEL", location);
            i.putExtra("ADD_SERVICE", serviceInfo);
            // fromProfilEdit takes precedence when both are true; the value sent is true in either
            // case.
            if (fromProfilEdit) {
                i.putExtra("ADDR_EDIT", fromProfilEdit);

            } else if (edit) {
                i.putExtra("ADDR_EDIT", edit);
            }
            startActivity(i);
            overridePendingTransition(0, 0);

            // Only edit flows close this screen; in the add-service flow it stays on the back
            // stack under the address form.
            if (edit || fromProfilEdit) {
                finish();
            }
        }
    }

    public void loadDialog() {
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.getting_location_info));
        dialog.setCancelable(true);
        dialog.setInverseBackgroundForced(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The worker thread only posts work to the UI thread, which closes dialog and alerts when
     * there is no userLocation or location services are off.
     */
    private void myThread() {
        mThread = new Thread() {
            public void run() {
                try {
                    Log.d("threadRun", "running");
                    runOnUiThread(new Runnable() {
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

    private void alertFullRequest(String message) {
        // No dialog appears while the screen is in the background, below API 17, or once the
        // activity is finishing or destroyed.
        if (active) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!isDestroyed() && !isFinishing()) {
                    new AlertDialog.Builder(getWindow().getContext())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.location_error_title))
                            .setMessage(message)
                            .setPositiveButton(getString(R.string.ok), null)
                            .show();
                }
            }
        }
    }



    private void setAddrText(final LatLng latLng) {
        // With a zero on either axis nothing happens at all: no spinner, no geocode and no change
        // to userLocation.
        if (latLng.latitude != 0.0 && latLng.longitude != 0.0) {
            new AsyncTask<String, Void, String>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    locationProgress();
                }

                @Override
                protected String doInBackground(String... strings) {
                    // addr is replaced wholesale by the geocoder's map; onPostExecute reads its
                    // full_address entry.
                    addr = MapUtils.GeoCodeAddress(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));


                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    if (pd != null && pd.isShowing()) {

                        pd.dismiss();
                    }
                    // onPostExecute already runs on the UI thread, so this runnable executes
                    // straight away rather than being queued.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            atvPlaces.setText(addr.get("full_address"));
                            Picasso.with(ctx).load(MapUtils.getGoogleMapThumbnail3(latLng.latitude, latLng.longitude)).into(map_image);

                        }
                    });
                    // userLocation changes only after a geocode succeeds, and the pending poll is
                    // cancelled so it cannot overwrite this result.
                    userLocation = latLng;
                    mHandler.removeCallbacks(mRunnable);
                }
            }.execute();


        }

    }
    public void callCountryInfo() {
        // On status 1 it uses the coordinates returned in the task's JSON; on any other status it
        // uses fixed coordinates. Both are stored in MyApplication.userLocation and then geocoded.
        new GetCountryInfoTask(this, false) {

            @Override
            public void OnApiResult(int responseCode, int statusCode, String FailReason) {

                LatLng myLoc = null;
                if (statusCode == 1) {
                    myLoc = new LatLng(getJson().getLatitude(), getJson().getLongitude());
                    MyApplication.userLocation = myLoc;

                } else {
                    // Logging sits in its own try block, so a failure while logging still falls
                    // through to the fixed coordinates.
                    try {
                        Log.e("Failreaseon", FailReason);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myLoc = new LatLng(3.13389562, 101.6861701);
                    MyApplication.userLocation = myLoc;

                }
                setAddrText(MyApplication.userLocation);
            }
        }.callApi();
    }


    @Override
    protected void onStop() {
        super.onStop();
        active = false;
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init, on the same application context.
        ctx.unregisterReceiver(mReceiver);
        Runtime.getRuntime().gc();
    }

}
