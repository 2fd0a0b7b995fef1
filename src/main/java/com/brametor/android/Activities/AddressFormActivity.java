/*
 * Takes a street address, checks that the state and country are present, and turns the address
 * into a ServiceLocation with coordinates. A location permission must be granted before init
 * pre-fills the form from an existing ServiceLocation; if it is refused, the screen closes. The
 * country is picked on CountrySelectActivity and handed back through the static
 * MyApplication.countrySelected, which onResume reads. On submit, a background task maps the
 * country name to its id, geocodes the full address through MapUtils, and falls back to the app's
 * previous location when that fails. The location is then saved to the server, passed on to the
 * photo step together with the service being created, or the screen simply closes.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.addMyService.ServiceLocation;
import com.brametor.android.task.EditMyLocationTask2;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.TipsWindow;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressFormActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Six address fields: street, building, city, state, postcode and country, as used by
     * doBackgroundTask.
     */
    EditText address1, address2, address3, address4, address5, address6;
    Button next;
    ProgressDialog pd;
    /**
     * Not used in this class.
     */
    HashMap<String, String> addr;
    /**
     * Holds the pre-filled location, then is replaced with the location built on submit;
     * onPostExecute sends that replacement on.
     */
    ServiceLocation location;
    MyApplication globV;
    /**
     * True when launched with ADDR_EDIT; it sends the result to the server instead of moving on to
     * the photo step.
     */
    boolean edit = false;
    /**
     * Service being created on an earlier screen; when present and not in edit mode, the address
     * is attached to it and it moves on to the photo step.
     */
    ServiceInfo serviceInfo;

    TextInputLayout input_layout_state;

    /**
     * Request code that matches the permission reply in onRequestPermissionsResult.
     */
    private final int PERMISSION_ALL = 111;
    String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it affects the views that are inflated
        // next.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.address_form_layout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        globV = (MyApplication) getApplicationContext();

        //lets show tips window
        new TipsWindow(this).setToolTips("Fill in address form", "Fill in the address of your exact location");

        input_layout_state = (TextInputLayout) findViewById(R.id.input_layout_state);
        next = (Button) findViewById(R.id.next);
        address1 = (EditText) findViewById(R.id.address1);
        address2 = (EditText) findViewById(R.id.address2);
        address3 = (EditText) findViewById(R.id.address3);
        address4 = (EditText) findViewById(R.id.address4);
        address5 = (EditText) findViewById(R.id.address5);
        address6 = (EditText) findViewById(R.id.address6);
        // City and state start read-only; init re-enables each one only if its pre-filled value is
        // empty.
        address3.setEnabled(false);
        address4.setEnabled(false);
        address6.setEnabled(false);
        address6.setClickable(true);
        // Country cannot be typed; tapping opens the country list, whose choice comes back through
        // onResume.
        address6.setFocusable(false);
        address6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AddressFormActivity.this, CountrySelectActivity.class);
                startActivity(i);
            }
        });

        // ADDR_EDIT only changes the button label here; the edit flag itself is read in init.
        if (getIntent().getBooleanExtra("ADDR_EDIT", false))
            next.setText(getString(R.string.save));

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // mis-clicking prevention
                if (SystemClock.elapsedRealtime() - mLastClickTime < CLICKELAPSED) {
                    // Taps that come within CLICKELAPSED of the previous accepted tap are ignored.
                    // Because mLastClickTime starts at 0 and elapsedRealtime counts from boot, the
                    // first tap always passes.
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                next();
            }
        });

        // init runs only after the permission is confirmed, either now or from the permission
        // callback.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        } else {
            init();
        }
    }

    /**
     * check if array of permissions is given
     *
     * @param context
     * @param permissions
     * @return true/false
     */
    public boolean hasPermissions(Context context, String... permissions) {
        // Below Android M, or with a null context or array, the check is skipped and true is
        // returned. Otherwise it returns false at the first permission not granted.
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
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only grantResults[0] is checked, which covers the single permission in PERMISSIONS. An
        // empty array, meaning the request was cancelled, also closes the screen.
        switch (requestCode) {
            case PERMISSION_ALL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    init();
                } else {

                    finish();
                }
            }
        }

    }

    /**
     * general function initialize on created
     */
    private void init() {

        // Reads the launch extras; each one is applied only when present.
        if (getIntent().hasExtra("ADD_SERVICE")) {
            serviceInfo = getIntent().getParcelableExtra("ADD_SERVICE");

        }
        if (getIntent().hasExtra("ADDR_EDIT")) {
            edit = getIntent().getBooleanExtra("ADDR_EDIT", false);

        }
        if (getIntent().hasExtra("ADDR_MODEL")) {
            // Building (address2) is not pre-filled; the other five fields are copied from the
            // passed location.
            location = (ServiceLocation) getIntent().getSerializableExtra("ADDR_MODEL");

            address1.setText(location.getStreet());
            address3.setText(location.getCity());
            address5.setText(location.getPostcode());
            address4.setText(location.getState());
            address6.setText(location.getCountry());

            // A blank city or state is unlocked so the user can fill it in; a pre-filled one stays
            // read-only.
            if (address3.getText().toString().equals("")) {
                address3.setEnabled(true);
            }
            if (address4.getText().toString().equals("")) {
                address4.setEnabled(true);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, behaves like the back key.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zero animations make the screen close with no transition.
        overridePendingTransition(0, 0);
    }

    private long mLastClickTime = 0;

    /**
     * State (address4) is checked before country; the first missing one stops the submit. Other
     * fields may be blank.
     */
    private void next() {

        if (address4.getText().toString().trim().equals("")) {
            address4.setError("Please enter state/ province/ country");
            address4.requestFocus();
        } else if (address6.getText().toString().trim().equals("")) {
            PopUpMsg.ServerMsg(AddressFormActivity.this, "Alert", "Please select country");

        } else {
            doBackgroundTask();
        }
    }

    private void doBackgroundTask() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                locationProgress();
            }

            @Override
            protected String doInBackground(String... strings) {

                // Builds a new ServiceLocation from the current field text, replacing any
                // pre-filled one.
                location = new ServiceLocation();
                location.setStreet(address1.getText().toString());
                location.setBuilding(address2.getText().toString());
                location.setCity(address3.getText().toString());
                location.setState(address4.getText().toString());
                location.setPostcode(address5.getText().toString());
                location.setCountry(address6.getText().toString());

                // The names and ids are parallel arrays; the id sits at the same index as the
                // matching name. For example, a name at index 4 takes country_id[4].
                String[] country_name = getResources().getStringArray(R.array.country_names_array);
                String[] country_id = getResources().getStringArray(R.array.country_ids_array);
                String countryID = "";

                try {
                    for (int i = 0; i < country_id.length; i++) {

                        // With no matching name, countryID stays "" and the country id is never
                        // set on the location.
                        if (country_name[i].equals(location.getCountry())) {
                            countryID = country_id[i];
                            break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // fall back to the last known location
                    location.setLatitude(globV.getMyPreviousLocation().latitude);
                    location.setLongitude(globV.getMyPreviousLocation().longitude);
                    location.print();
                    // This early return skips setAddress and setStatus, so the location carries
                    // only the fields and the fallback coordinates.
                    return "-1";
                }
                // setAddress runs before getFullAddress, which the geocode lookup below uses.
                location.setAddress();
                location.setStatus(1);

                if (!countryID.equals(""))
                    location.setCountryId(Integer.parseInt(countryID));

                try {
                    // The full address is URI-encoded before lookup; a non-null reply carries
                    // "lat" and "lng" as strings, which are parsed as doubles.
                    HashMap<String, String> loc = MapUtils.getLatLongFromAddress(Uri.encode(location.getFullAddress()));
                    if (loc != null) {
                        location.setLatitude(Double.parseDouble(loc.get("lat")));
                        location.setLongitude(Double.parseDouble(loc.get("lng")));
                        // "1" means geocoded and "-1" means fallback coordinates; onPostExecute
                        // takes the same path for both.
                        return "1";
                    }

                    // fall back to the last known location
                    location.setLatitude(globV.getMyPreviousLocation().latitude);
                    location.setLongitude(globV.getMyPreviousLocation().longitude);
                    return "-1";


                } catch (Exception e) {
                    e.printStackTrace();
                    // fall back to the last known location
                    location.setLatitude(globV.getMyPreviousLocation().latitude);
                    location.setLongitude(globV.getMyPreviousLocation().longitude);
                    location.print();
                    return "-1";
                }

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // pd was set in onPreExecute; cancelling it hides the spinner before the next
                // step.
                if (pd != null)
                    pd.cancel();

                // The single location is wrapped in a list because both the edit call and
                // ServiceInfo take a list of locations.
                ArrayList<ServiceLocation> locationArrayList = new ArrayList<>();
                locationArrayList.add(location);
                if (edit)
                    editServiceLocation(locationArrayList);

                else {
                    //came from other page

                    if (serviceInfo != null) {
                        serviceInfo.setServiceLocation(locationArrayList);

                        Intent intent = new Intent(AddressFormActivity.this, ImageGridActivity2.class);
                        intent.putExtra("ADD_SERVICE", serviceInfo);
                        intent.putExtra("EDIT_PHOTOS", false);
                        startActivity(intent);
                        // This screen stays open behind the photo step.
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    } else
                        //close
                        AddressFormActivity.super.onBackPressed();
                }
            }
        }.execute();
    }

    /**
     * Sends the list as JSON to update the stored location. On status 1 it clears the cached
     * MyApplication.serviceLocations, sets updateBizDetail so other screens reload, and closes.
     * Status 2 means a network problem; any other status shows failReason, or the network text
     * when failReason is null or empty.
     */
    private void editServiceLocation(ArrayList<ServiceLocation> location) {

        new EditMyLocationTask2(this, false) {
            @Override
            public void OnApiResult(int responseCode, int status, String failReason) {

                if (status == 1) {
                    Toast.makeText(ctx, getString(R.string.save_info), Toast.LENGTH_SHORT).show();

                    //delete available data
                    MyApplication.serviceLocations.clear();

                    MyApplication.updateBizDetail = true;
                    AddressFormActivity.this.finish();
                } else if (status == 2) {
                    //network problem
                    PopUpMsg.ServerMsg(AddressFormActivity.this, "Alert", getString(R.string.network_problem));
                } else {

                    if (failReason != null) {
                        if (failReason.equals(""))
                            PopUpMsg.ServerMsg(AddressFormActivity.this, "Alert", getString(R.string.network_problem));
                        else
                            PopUpMsg.ServerMsg(AddressFormActivity.this, "Alert", failReason);
                    } else
                        PopUpMsg.ServerMsg(AddressFormActivity.this, "Alert", getString(R.string.network_problem));
                }

            }
        }.callApi(JsonUtil.toJson(location));

    }

    private void locationProgress() {
        // Blocking spinner that neither back nor an outside touch can dismiss; it is stored in pd
        // so onPostExecute can close it.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Loading");
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //selected country from list
        if ((MyApplication.countrySelected != null) && (!MyApplication.countrySelected.equals(""))) {
            address6.setText(MyApplication.countrySelected);

            MyApplication.countrySelected = "";
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Asks the VM for a collection as the screen leaves view; the VM may ignore the request.
        System.gc();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
