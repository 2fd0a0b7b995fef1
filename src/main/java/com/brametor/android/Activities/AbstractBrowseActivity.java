/*
 * Base screen for a paged, pull-to-refresh list of open tasks or businesses near the user.
 * Creating it wires the shared views and starts a refresh at once. A refresh resets the page to 1,
 * then either asks for fine-location permission or posts mRunnable, which runs calledLocation.
 * calledLocation uses LocationService coordinates when its latitude is nonzero; otherwise it looks
 * up country coordinates through GetCountryInfoTask and, on success, passes them to the subclass's
 * load. Subclasses fill openTasksInfo or openBizInfo and then call init or init2, which build the
 * grid and fetch later pages through load while page stays below totalPage.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.RecyclerViewBusinessLoadMoreAdapter;
import com.brametor.android.listAdapter.RecyclerViewLoadMoreAdapter;
import com.brametor.android.model.CountryInfo.CountryInfoJson2;
import com.brametor.android.model.OpenBiz.Item;
import com.brametor.android.model.OpenBiz.OpenBizInfo;
import com.brametor.android.model.retrieveOpenTask.Items;
import com.brametor.android.model.retrieveOpenTask.OpenTasksInfo;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetCountryInfoTask;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

/**
 * Subclasses supply load, selection and resume. Fields are public so that subclasses and the
 * anonymous callbacks here share the list, paging and location state.
 */
public abstract class AbstractBrowseActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public final int PERMISSION_ALL = 111;
    public View v;
    public InputMethodManager imm;
    public EditText search_job;
    public LinearLayout rootView,no_internet_layout,tvEmptyView;
    public Button retry,btn_Search_again,btnSearchJobs;
    public RecyclerView rView;
    public SwipeRefreshLayout swipeLayout;
    public ArrayList<Items> browseJobItems;
    public ArrayList<Item> browseJobItems2;
    public TextView empty_text,discover_distance,tab_title,btn_action;
    /**
     * Coordinates passed to every load call; both stay 0 until calledLocation or the country
     * lookup sets them, and later pages reuse them.
     */
    public double lat = 0, lng = 0;
    /**
     * Set to true by both load-more listeners just before the next page is requested.
     */
    public boolean loadMore = false;
    public RecyclerViewLoadMoreAdapter rcAdapter;
    public RecyclerViewBusinessLoadMoreAdapter rcAdapter2;
    public OpenTasksInfo openTasksInfo;
    public OpenBizInfo openBizInfo;
    public GridLayoutManager lLayout;
    /**
     * page is the last page requested and is reset to 1 on refresh; more pages load only while
     * page < totalPage, so while totalPage is 0 no second page is ever requested.
     */
    public int page = 1, totalPage = 0;
    public Handler handler;
    public SwipeRefreshLayout.OnRefreshListener refreshListener;
    public CountryInfoJson2 countryInfoJson;
    public RelativeLayout search_layout,my_search_layout;
    /**
     * Posts mRunnable from a refresh and after permission is granted.
     */
    public Handler mHandler = new Handler();
    public MyApplication globV;
    public String country_id;
    public String[] country_ids;
    public String[] country_name;


    /**
     * Deferred entry point for locating the user and loading page 1; it is posted rather than
     * called, so it runs on a later main-loop pass.
     */
    public Runnable mRunnable = new Runnable() {
        public void run() {
            calledLocation();
        }
    };

    /**
     * Only fine location is requested and checked before loading.
     */
    String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

    public abstract void abstractView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Page 1 comes from calledLocation or the country lookup; higher pages come from the load-more
     * listeners in init and init2.
     */
    public abstract void load(String searchKeyword, int page, double lat, double lng);

    /**
     * Called in onCreate after the common views are found but before swipeLayout and
     * refreshListener are assigned, so both are still unset while it runs.
     */
    public abstract int selection();

    /**
     * Called from every onResume, including the first one right after onCreate.
     */
    public abstract void resume();

    /**
     * Returns true below Android M, and also when context or permissions is null or the array is
     * empty. Otherwise it returns false at the first permission not granted.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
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
                // Only the first result is checked, matching the single entry in PERMISSIONS. On
                // denial calledLocation runs directly and still falls back to LocationService or
                // the country lookup.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mHandler.post(mRunnable);
                } else {
                    calledLocation();
                }
                // The spinner is turned off here whether or not permission was granted.
                swipeLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_browse_request);
        // Holds the application object used to store each chosen location as the previous
        // location.
        globV = ((MyApplication) this.getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rootView = (LinearLayout) findViewById(R.id.rootView);
        no_internet_layout = (LinearLayout) findViewById(R.id.no_internet_layout);
        retry = (Button) findViewById(R.id.retry_btn);
        rView = (RecyclerView) findViewById(R.id.browse_recycler_view);
        tvEmptyView = (LinearLayout) findViewById(R.id.empty_content);
        tvEmptyView.setVisibility(View.GONE);
        discover_distance = (TextView) findViewById(R.id.discover_distance);
        tab_title = (TextView) findViewById(R.id.tab_title);
        discover_distance.setVisibility(View.VISIBLE);
        btn_Search_again = (Button) findViewById(R.id.btn_Search_again);
        btn_Search_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callSwipe();
            }
        });

        empty_text = (TextView) findViewById(R.id.empty_text);
        btn_action = (TextView) findViewById(R.id.action_button);

        selection();

        handler = new Handler();
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.request_swipe_container);
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                no_internet_layout.setVisibility(View.GONE);
                tvEmptyView.setVisibility(View.GONE);
                // A refresh clears the shared search keyword, so the reload is unfiltered.
                MyApplication.searchKeyword = "";
                page = 1;

                // Without permission the spinner stops and the system dialog is shown; loading
                // then continues from onRequestPermissionsResult.
                if (!hasPermissions(AbstractBrowseActivity.this, PERMISSIONS)) {
                    swipeLayout.setRefreshing(false);
                    ActivityCompat.requestPermissions(AbstractBrowseActivity.this, PERMISSIONS, PERMISSION_ALL);
                }
                else {
                    mHandler.post(mRunnable);
                }
            }
        };
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callSwipe();
            }
        });
        // Triggers the first load as soon as the screen is created; the retry and search-again
        // buttons take the same path.
        callSwipe();
    }

    /**
     * setRefreshing(true) alone does not call onRefresh, so the listener is invoked by hand.
     * Posting to the layout defers both until the view can process them.
     */
    private void callSwipe() {
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }

    public void calledLocation() {
        // A latitude of exactly 0 counts as no fix and falls back to the country lookup. For
        // example, latitude 3.1 and longitude 101.6 load page 1 at those coordinates.
        if (LocationService.latitude != 0) {
            lat = LocationService.latitude;
            lng = LocationService.longitude;

            LatLng myLoc = new LatLng(lat, lng);
            globV.setMyPreviousLocation(myLoc);
            load(MyApplication.searchKeyword, 1, lat, lng);

        } else {
            callCountryInfo();
        }
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    public void callCountryInfo() {
        // The two arrays are read in parallel: the index of a matching name in country_names_array
        // selects the id at the same index in country_ids_array.
        country_ids = getResources().getStringArray(R.array.country_ids_array);
        country_name = getResources().getStringArray(R.array.country_names_array);

        new GetCountryInfoTask(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int service, int status, String error) {
                // Any result, success or failure, ends the refresh spinner.
                if (swipeLayout.isRefreshing()) swipeLayout.setRefreshing(false);
                if (status == 1) {
                    countryInfoJson = getJson();
                    lat = countryInfoJson.getLatitude();
                    lng = countryInfoJson.getLongitude();
                    Log.e("LATLANG", lat + "," + lng);
                    load(MyApplication.searchKeyword, 1, lat, lng);
                    LatLng myLoc = new LatLng(lat, lng);
                    globV.setMyPreviousLocation(myLoc);

                    // Stops at the first exact, case-sensitive name match; with no match,
                    // MyApplication.countryId keeps its previous value.
                    for (int i = 0; i < country_name.length; i++) {
                        if (country_name[i].equals(countryInfoJson.getCountry_name())){
                            MyApplication.countryId = country_ids[i];
                            Log.e("Countryid", "CountryId = " + MyApplication.countryId);
                            break;
                        }
                    }
                } else {
                    // A non-null error shows the server message. A null error is shown as location
                    // unavailable, with an action that opens the system location settings.
                    if (error != null) {
                        PopUpMsg.ServerMsg(AbstractBrowseActivity.this, getString(R.string.error), error);
                    } else {
                        PopUpMsg.msgWithCustomActionWithFinish(AbstractBrowseActivity.this, getString(R.string.tips), getString(R.string.location_is_not_available), getString(R.string.settings), getString(R.string.cancel), new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                    // The no-internet layout appears only when no list is on screen yet, so
                    // results already shown stay in place.
                    if (rView.getVisibility() != View.VISIBLE) {
                        no_internet_layout.setVisibility(View.VISIBLE);
                    } else {
                        no_internet_layout.setVisibility(View.GONE);
                    }
                }
            }
        }.callApi();
    }

    public void init() {
        try {
            if (browseJobItems != null) {
                browseJobItems.clear();
            }
            // openTasksInfo must be set by the caller first; its item list becomes the list that
            // later pages and the loading row are appended to.
            browseJobItems = openTasksInfo.getItems();

            // A single column, so each task row fills the full width.
            lLayout = new GridLayoutManager(getApplicationContext(), 1);
            rView.setVisibility(View.VISIBLE);
            rView.setHasFixedSize(true);
            rView.setLayoutManager(lLayout);

            lLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (rcAdapter.getItemViewType(position)) {
                        case RecyclerViewLoadMoreAdapter.VIEW_PROG:
                            return 1;
                        case RecyclerViewLoadMoreAdapter.VIEW_ITEM:
                            return 1;
                        default:
                            return -1;
                    }
                }
            });
            // Item view types from this adapter drive the span lookup above, so the lookup only
            // runs after the adapter is attached.
            rcAdapter = new RecyclerViewLoadMoreAdapter(browseJobItems, rView, getApplicationContext());
            rView.setAdapter(rcAdapter);
            tvEmptyView.setVisibility(View.GONE);

            rcAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {

                    //add loading progress view
                    if (page < totalPage) {
                        // A null entry stands for the loading row at the end of the list.
                        browseJobItems.add(null);
                        // The insert notification is posted to the main looper, so the adapter is
                        // told on a later pass rather than inside the callback that asked for
                        // more.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                rcAdapter.notifyItemInserted(browseJobItems.size() - 1);
                            }
                        });
                        loadMore = true;
                        // page is advanced before load, so load receives the new number; for
                        // example, page 2 with totalPage 4 requests page 3, and page 4 then stops
                        // further requests.
                        page++;
                        load(MyApplication.searchKeyword, page, lat, lng);
                    }
                }
            });
        } catch (Exception e) {
            // Failures are only logged; the list keeps whatever state it had reached.
            e.printStackTrace();
        }
    }

    public void init2() {
        try {
            if (browseJobItems2 != null) {
                browseJobItems2.clear();
            }
            // openBizInfo must be set first; its items become the list that business pages and the
            // loading row are appended to.
            browseJobItems2 = openBizInfo.getItems();
            // Two columns, so each business card takes half the width.
            lLayout = new GridLayoutManager(getApplicationContext(), 2);
            rView.setVisibility(View.VISIBLE);
            rView.setHasFixedSize(true);
            rView.setLayoutManager(lLayout);
            // The loading row spans both columns.
            lLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (rcAdapter2.getItemViewType(position)) {
                        case RecyclerViewBusinessLoadMoreAdapter.VIEW_PROG:
                            return 2;
                        case RecyclerViewBusinessLoadMoreAdapter.VIEW_ITEM:
                            return 1;
                    }
                    return -1;
                }
            });
            rcAdapter2 = new RecyclerViewBusinessLoadMoreAdapter(browseJobItems2, rView, getApplicationContext());
            rView.setAdapter(rcAdapter2);
            tvEmptyView.setVisibility(View.GONE);
            rcAdapter2.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    //add loading progress view
                    if (page < totalPage) {
                        // Same paging rule as init, using the same page and totalPage fields.
                        browseJobItems2.add(null);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                rcAdapter2.notifyItemInserted(browseJobItems2.size() - 1);
                            }
                        });
                        loadMore = true;
                        page++;

                        load(MyApplication.searchKeyword, page, lat, lng);
                    }
                }
            });
            // Unlike init, this also stops the refresh spinner once the grid is ready.
            swipeLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

}
