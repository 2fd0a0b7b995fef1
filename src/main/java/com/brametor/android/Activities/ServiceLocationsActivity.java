/*
 * Lets the user build or edit the list of areas a service covers, kept in the static
 * MyApplication.serviceLocations list that the location search screen also reads and writes.
 * onCreate picks the mode from the EDIT_SERVICE_MAP extra. Edit mode loads the shared list from
 * the MULTI_LOCATIONS extra; create mode empties it and keeps the ServiceInfo passed as
 * ADD_SERVICE. Each onResume redraws the list when it has entries and fetches account info whose
 * location limit gates the add button. The next button either saves the list to the server (edit)
 * or attaches it to the ServiceInfo and opens the photo screen (create).
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.MultiServiceLocationAdapter;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.addMyService.ServiceInfo2;
import com.brametor.android.model.retrieveServices.ServiceLocation;
import com.brametor.android.task.EditMyLocationTask2;
import com.brametor.android.task.GetResumeInfoTask2;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ProgressBarHelper;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.TipsWindow;

import java.util.ArrayList;

public class ServiceLocationsActivity extends AppCompatActivity implements ConstantUtil {

    ListView list_locations;
    FloatingActionButton btnAddLocation;
    Button btnNext;
    MyApplication globV;
    Context ctx;
    /**
     * True only when the launching intent carries EDIT_SERVICE_MAP as true; it switches the title,
     * the button text, the next-button action and the adapter mode.
     */
    boolean edit = false;
    /**
     * "1" means verified. It is only refreshed from DbUtils outside guest mode, so guests always
     * take the unverified branch in openAddLocationView.
     */
    String isVerified = "0";
    ServiceInfo serviceInfo;

    /**
     * Starts at 0 and is set only by callUpdate. Until that call succeeds, a list count of 0 is
     * not below a limit of 0, so every add press shows the limit dialog instead of the search
     * screen.
     */
    private int maxLocations = 0;

    /**
     * Request code sent with the location request and matched in onRequestPermissionsResult.
     */
    private final int PERMISSION_ALL = 111;
    String[] PERMISSIONS = {
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Returns true below Android M, where permissions are granted at install, and also when
     * context or permissions is null. Otherwise it returns false at the first permission not
     * granted, so a single missing permission fails the whole check.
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
            // Only the first grant result is read. On denial or cancellation (empty arrays), the
            // request is made again while the permission is missing and may still be asked for.
            case PERMISSION_ALL:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted; nothing more to do.
                } else if (!hasPermissions(this, PERMISSIONS)
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS[0])) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                }
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_my_locations);
        ctx = getApplicationContext();
        globV = (MyApplication) getApplicationContext();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        list_locations = (ListView) findViewById(R.id.list_locations);
        btnAddLocation = (FloatingActionButton) findViewById(R.id.btn_add_location);

        btnNext = (Button) findViewById(R.id.btnNext);

        btnAddLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddLocationView();
            }
        });

        TipsWindow tipsWindow = new TipsWindow(this);
        // Asks for fine location on every creation while it is missing; the answer arrives in
        // onRequestPermissionsResult.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        // Without the extra, edit keeps its default of false and the screen runs in create mode.
        if (getIntent().hasExtra("EDIT_SERVICE_MAP"))
            edit = (boolean) getIntent().getExtras().get("EDIT_SERVICE_MAP");
        if (edit) {
            getSupportActionBar().setTitle("Edit Business Locations");
            tipsWindow.setToolTips("Edit Locations", "Edit which area you cover,  the more locations you have, the larger customer circle you have.");
            if (getIntent().hasExtra("MULTI_LOCATIONS")) {
                ArrayList<ServiceLocation> test = new ArrayList<>();
                // The extra's list is serialized, wrapped as {"serviceLocation": [...]} and parsed
                // as ServiceInfo2, so the entries reach the shared list as ServiceInfo2's location
                // items. The wrapper key is the name JsonUtil maps onto that list.
                test.addAll((ArrayList<ServiceLocation>) getIntent().getExtras().get("MULTI_LOCATIONS"));
                String json = "{\"serviceLocation\": " + JsonUtil.toJson(test) + "}";
                Log.e("json", json);
                ServiceInfo2 info = JsonUtil.toModel(json, ServiceInfo2.class);
                // Replaces the shared list on each edit-mode creation, so entries left from an
                // earlier session are dropped.
                MyApplication.serviceLocations = new ArrayList<>();
                MyApplication.serviceLocations.addAll(info.getServiceLocation());
            }
        } else {
            getSupportActionBar().setTitle(getString(R.string.activity_label_create_a_service));

            ProgressBarHelper objProgress = new ProgressBarHelper(this);
            objProgress.create(80);

            tipsWindow.setToolTips("Add Locations", "Select which area you cover,  the more locations you have, the larger customer circle you have.");
            if (getIntent().hasExtra("ADD_SERVICE")) {
                serviceInfo = getIntent().getParcelableExtra("ADD_SERVICE");
            }
            // Create mode starts from an empty shared list, dropping any locations left from an
            // earlier flow.
            MyApplication.serviceLocations = new ArrayList<>();

        }

        if (edit)
            btnNext.setText("Save");

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // At least one location is required. A null or empty list shows the alert and
                    // goes nowhere.
                    if (MyApplication.serviceLocations != null && MyApplication.serviceLocations.size() >= 1) {
                        if (edit) {
                            editServiceLocation();
                        } else {
                            // The shared list is attached to the ServiceInfo here, right before it
                            // is sent on to ImageGridActivity2.
                            serviceInfo.setServiceLocation(MyApplication.serviceLocations);
                            Intent photos = new Intent(ServiceLocationsActivity.this, ImageGridActivity2.class);
                            photos.putExtra("ADD_SERVICE", serviceInfo);
                            photos.putExtra("EDIT_PHOTOS", false);
                            ServiceLocationsActivity.this.startActivity(photos);
                            ServiceLocationsActivity.this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        }
                    } else {
                        PopUpMsg.ServerMsg(ServiceLocationsActivity.this, ServiceLocationsActivity.this.getString(R.string.alert), ServiceLocationsActivity.this.getString(R.string.please_add_service_location));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the whole shared list as JSON. Status 1 is success, status 2 shows the network
     * message, and any other status shows a non-empty failReason, or the network message when it
     * is null or empty.
     */
    private void editServiceLocation() {
        new EditMyLocationTask2(this, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    Toast.makeText(ctx, getString(R.string.save_info), Toast.LENGTH_SHORT).show();
                    // Nulling the shared list ends this edit session; onResume checks for null
                    // before it draws.
                    MyApplication.serviceLocations = null;
                    MyApplication.updateBizDetail = true;
                    finish();
                } else if (statusCode == 2) {
                    PopUpMsg.ServerMsg(ServiceLocationsActivity.this, "Alert", getString(R.string.network_problem));
                } else if (failReason != null) {
                    if (!failReason.equals("")) {
                        PopUpMsg.ServerMsg(ServiceLocationsActivity.this, "Alert", failReason);
                    } else {
                        PopUpMsg.ServerMsg(ServiceLocationsActivity.this, "Alert", getString(R.string.network_problem));
                    }
                } else {
                    PopUpMsg.ServerMsg(ServiceLocationsActivity.this, "Alert", getString(R.string.network_problem));
                }
            }
        }.callApi(JsonUtil.toJson(MyApplication.serviceLocations));
    }

    /**
     * Both branches open the search screen the same way while the list is under maxLocations. They
     * differ only in the limit dialog: verified users get a yes/no prompt, others get one with a
     * "Why Premium" button. Both dialogs point at RapidProActivity3.
     */
    private void openAddLocationView() {
        if (!globV.getGuestMode()) {
            DbUtils db = new DbUtils();
            // A null or empty stored value leaves isVerified as it was.
            if (db.getProVerified() != null && !db.getProVerified().equals("")) {
                isVerified = db.getProVerified();
            }
        }
        try {
            if (isVerified != null && isVerified.equals("1")) {
                // The ListView count equals the adapter's entries, and it is 0 before initListView
                // has set an adapter.
                if (list_locations.getCount() < maxLocations) {
                    Intent location = new Intent(this, LocationSearchActivity4.class);
                    location.putExtra("EDIT_SERVICE_MAP", true);
                    startActivity(location);
                    this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    // This screen closes instead of staying below the search screen; the static
                    // list carries the entries across.
                    this.finish();
                } else {
                    PopUpMsg.msgWithYesNoAction(ServiceLocationsActivity.this, getString(R.string.add_location_limit_reach_title), getString(R.string.add_location_limit_reach_content), RapidProActivity3.class);
                }
            } else {
                if (list_locations.getCount() < maxLocations) {
                    Intent location = new Intent(this, LocationSearchActivity4.class);
                    location.putExtra("EDIT_SERVICE_MAP", true);
                    startActivity(location);
                    this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    this.finish();
                } else {
                    PopUpMsg.msgWithCustomAction(this, getString(R.string.add_location_limit_reach_title), getString(R.string.add_location_limit_reach_content), "Why Premium", getString(R.string.cancel), RapidProActivity3.class);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // The list is redrawn only when it has entries, so an empty list leaves any earlier
        // adapter in place. Account info is fetched again on every resume.
        super.onResume();
        if (MyApplication.serviceLocations != null && MyApplication.serviceLocations.size() > 0) {
            initListView();
        }
        callUpdate();
    }

    private void callUpdate() {
        // On success, copies the unread counts and remaining quotas into MyApplication statics and
        // stores the location limit. Failures show failReason, or the network message when it is
        // null.
        new GetResumeInfoTask2(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    Log.i(getLocalClassName(), "Success");
                    if (getInfo() != null) {
                        MyApplication.messageCount = getInfo().getUnreadCount();
                        MyApplication.unReadJobMsg = getInfo().getUnreadJobsMessage();
                        MyApplication.unReadReqMsg = getInfo().getUnreadRequestsMessage();
                        MyApplication.remainBiz = getInfo().getRemainingBiz();
                        MyApplication.remainReq = getInfo().getRemainingRequest();
                        // This is the only place maxLocations changes.
                        maxLocations = getInfo().getMaxLocation();
                    }
                } else if (failReason != null) {
                    PopUpMsg.ServerMsg(ServiceLocationsActivity.this.getApplicationContext(), getString(R.string.alert), failReason);
                } else {
                    PopUpMsg.ServerMsg(ServiceLocationsActivity.this.getApplicationContext(), getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        }.callApi();
    }

    private void initListView() {
        Log.e("locations", "in");
        // The adapter gets the shared list itself, along with the edit flag.
        MultiServiceLocationAdapter adapter = new MultiServiceLocationAdapter(ctx,
                MyApplication.serviceLocations, edit) {
            @Override
            public void editLocation(int position) {
                // The tapped position and its coordinates go into MyApplication statics before the
                // search screen opens.
                MyApplication.editLocPosition = position;
                MyApplication.userLocation = new LatLng(MyApplication.serviceLocations.get(position).getLatitude(), MyApplication.serviceLocations.get(position).getLongitude());

                Intent intent = new Intent(ServiceLocationsActivity.this.getApplicationContext(), LocationSearchActivity4.class);
                intent.putExtra("EDIT_SERVICE_MAP", true);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ServiceLocationsActivity.this.startActivity(intent);
                ServiceLocationsActivity.this.finish();
            }
        };

        list_locations.setAdapter(adapter);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home/up arrow, acts as back.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse animations after the default back handling finishes the activity.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Only requests a collection; the VM may ignore it.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
