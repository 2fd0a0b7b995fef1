/*
 * Builds a home page of two horizontal rows: nearby businesses from a browse request, and service
 * categories from a services request that starts only after the browse request succeeds. When
 * location permission is held, coordinates come from LocationService's last fix or the location
 * stored in MyApplication; when the user denies it, they come from a country lookup. The first
 * load, pull to refresh, a permission grant and onResume all post one Runnable that runs
 * calledLocation, and calledLocation removes any runs still queued. A non-null firstAdapter marks
 * a finished first load: it decides whether spinners appear and whether onResume reloads. A failed
 * browse request replaces the list with a retry layout.
 */
package com.brametor.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.Activities.BrowseBusinessSearchActivity;
import com.brametor.android.Activities.RequestCategoryActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.FirstRowRecyclerViewAdapter;
import com.brametor.android.listAdapter.ThirdRowRecyclerViewAdapter;
import com.brametor.android.model.GetFindServices.ServiceItems;
import com.brametor.android.model.GetFindServices.Services;
import com.brametor.android.model.GetPet.WallInfo_;
import com.brametor.android.model.OpenBiz.OpenBizInfo;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.BrowseBusinessTask;
import com.brametor.android.task.GetCountryInfoTask;
import com.brametor.android.task.GetServicesTask2;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

public class MultiApiFragment extends Fragment implements ConstantUtil, LocationListener {
    /**
     * Holds a single permission, so onRequestPermissionsResult only has to look at
     * grantResults[0].
     */
    private String[] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION};
    private final int PERMISSION_ALL = 1;
    private RecyclerView first_recyclerview, third_recyclerview;
    private TextView see_all1, see_all3;
    private MyApplication globV;
    private FirstRowRecyclerViewAdapter firstAdapter;
    private LinearLayoutManager manager;

    public static interface OnJoinUsSelected {
        public void onJoinUsExecuted();
    }

    private OpenBizInfo openBizInfo;
    private SwipeRefreshLayout swiperContainer;
    private ArrayList<com.brametor.android.model.OpenBiz.Item> browseJobItems2;
    private LinearLayout first_row_region, third_row_region;
    private ProgressBar first_progress, third_progress;
    private Services findServices;
    private ThirdRowRecyclerViewAdapter thirdAdapter;
    private ArrayList<com.brametor.android.model.GetPet.Item> wallitemList;
    private WallInfo_ wallInfo_;
    private Handler handler = new Handler();
    /**
     * Posted by the first load, pull to refresh, a permission grant and onResume; calledLocation
     * ends by removing any runs still queued, so a delayed reload still pending when another fetch
     * starts is dropped instead of fetching twice.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
            calledLocation(getActivity());
        }
    };
    /**
     * Shared by the three click listeners, so a tap on any of them blocks taps on all three until
     * CLICKELAPSED has passed.
     */
    private long mLastClickTime = 0;

    /**
     * Coordinates of the last request; they are 0.0 until a source supplies a value, and they keep
     * their old values when calledLocation finds no source.
     */
    private double lat;
    private double lng;
    private LinearLayout layout_no_internet;

    private Button retry_btn;

    private LinearLayoutManager manager3;

    private SwipeRefreshLayout.OnRefreshListener refreshListener, swipeRefreshListner;

    private Toolbar toolbar;

    /**
     * Set when the user denies location; while it is true, onResume neither asks again nor
     * reloads. onPause and hiding the page clear it, so the next return to the page asks again.
     */
    private boolean isDeclined = false;

    private boolean isLoaded = false;

    /**
     * Returns true below Android 6.0, where there are no runtime permissions, and also when
     * context or permissions is null; otherwise it returns false as soon as one permission is not
     * granted.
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
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // A cancelled dialog gives empty arrays and takes the denial branch, so the page still
        // loads, using the coordinates from the country lookup.
        switch (requestCode) {
            case PERMISSION_ALL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    handler.post(mRunnable);
                } else {
                    isDeclined = true;
                    callCountryInfo();
                }
                // The request may have come from a pull to refresh, so its spinner stops here
                // whichever branch ran; the loads started above report through their own
                // callbacks.
                swiperContainer.setRefreshing(false);
                return;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_multi_api, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        // Inflated without a parent and added into the toolbar, whose click listener below opens
        // the search screen.
        View search = inflater.inflate(R.layout.search_layout, null);
        toolbar.addView(search);
        swiperContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        first_recyclerview = (RecyclerView) v.findViewById(R.id.first_recyclerview);
        third_recyclerview = (RecyclerView) v.findViewById(R.id.third_recyclerview);
        see_all1 = (TextView) v.findViewById(R.id.see_all1);
        see_all3 = (TextView) v.findViewById(R.id.see_all3);
        first_row_region = (LinearLayout) v.findViewById(R.id.first_row_region);
        third_row_region = (LinearLayout) v.findViewById(R.id.third_row_region);
        layout_no_internet = (LinearLayout) v.findViewById(R.id.layout_no_internet);
        // The offline layout starts hidden; only a failed browse request shows it.
        layout_no_internet.setVisibility(View.GONE);
        retry_btn = (Button) v.findViewById(R.id.retry_btn);
        first_progress = (ProgressBar) v.findViewById(R.id.first_progress);
        third_progress = (ProgressBar) v.findViewById(R.id.third_progress);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        globV = (MyApplication) getActivity().getApplicationContext();
        manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        first_recyclerview.setLayoutManager(manager);
        first_recyclerview.setNestedScrollingEnabled(false);

        manager3 = new LinearLayoutManager(getActivity());
        manager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        third_recyclerview.setLayoutManager(manager3);
        third_recyclerview.setNestedScrollingEnabled(false);

        // Pull to refresh asks for permission if it is missing, and onRequestPermissionsResult
        // then stops the spinner; with permission held, it reloads through mRunnable.
        swipeRefreshListner = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!hasPermissions(getActivity(), PERMISSIONS)) {
                    requestPermissions(PERMISSIONS, PERMISSION_ALL);
                } else {
                    handler.post(mRunnable);
                }
            }
        };
        swiperContainer.setOnRefreshListener(swipeRefreshListner);

        see_all1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < CLICKELAPSED) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Opens the business list without a transition animation; the toolbar listener
                // below opens the same screen with IS_SEARCH set.
                Intent intent = new Intent(getActivity().getApplicationContext(), BrowseBusinessSearchActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
        });

        see_all3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < CLICKELAPSED) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(getActivity().getApplicationContext(), RequestCategoryActivity.class);
                startActivity(intent);
            }
        });

        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < CLICKELAPSED) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(getActivity().getApplicationContext(), BrowseBusinessSearchActivity.class);
                intent.putExtra("IS_SEARCH", true);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
        });

        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls calledLocation directly, without checking permission, so it reuses
                // LocationService's fix or the stored location; the views return to the loading
                // state that the browse callback then replaces.
                calledLocation(getActivity());
                swiperContainer.setVisibility(View.VISIBLE);
                first_progress.setVisibility(View.VISIBLE);
                layout_no_internet.setVisibility(View.GONE);
            }
        });

        // First load: without permission, the result callback chooses between a location load and
        // the country lookup.
        if (!hasPermissions(getActivity(), PERMISSIONS)) {
            requestPermissions(PERMISSIONS, PERMISSION_ALL);
        } else {
            handler.post(mRunnable);
            isLoaded = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the page is visible, the user has not just denied location, and a
        // first load has finished; the 500 ms delay goes through mRunnable, so a fetch that starts
        // sooner cancels it.
        if (getUserVisibleHint() && !isDeclined) {
            if (!hasPermissions(getActivity(), PERMISSIONS)) {
                requestPermissions(PERMISSIONS, PERMISSION_ALL);
            } else {
                if (firstAdapter != null) {
                    handler.postDelayed(mRunnable, 500);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag lets the next resume, after the user leaves the screen, ask for
        // permission again.
        isDeclined = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Becoming visible only asks for permission, and a grant then loads through
            // onRequestPermissionsResult; getActivity is checked because this hint can arrive
            // before the fragment is attached.
            if (getActivity() != null && !hasPermissions(getActivity(), PERMISSIONS)) {
                requestPermissions(PERMISSIONS, PERMISSION_ALL);
            }
        } else {
            isDeclined = false;
        }
    }

    /**
     * Picks coordinates, records them in MyApplication as the previous location and starts the
     * browse request; it does nothing when context is null or the fragment is not added.
     */
    public void calledLocation(final Context context) {
        if (context != null && isAdded()) {
            if (firstAdapter == null) {
                first_progress.setVisibility(View.VISIBLE);
            }
            // Source order is LocationService's last fix, then the stored previous location, which
            // counts as unset when its latitude is exactly 0. With neither, lat and lng keep their
            // last values, so a first load with no source requests 0.0, 0.0.
            if (LocationService.mLastLocation != null) {
                lat = LocationService.mLastLocation.getLatitude();
                lng = LocationService.mLastLocation.getLongitude();
            } else if (globV.getMyPreviousLocation().latitude != 0) {
                lat = globV.getMyPreviousLocation().latitude;
                lng = globV.getMyPreviousLocation().longitude;
            }
            LatLng loc = new LatLng(lat, lng);
            // Saving even a fallback value means the next call without a fix reuses these
            // coordinates.
            globV.setMyPreviousLocation(loc);

            Log.e(getClass().getSimpleName(), "lat=" + lat + "lng=" + lng);
            loadBrowseBiz(lat, lng);
            handler.removeCallbacks(mRunnable);
        }

    }

    /**
     * Used after location is denied: coordinates come from the country lookup response instead of
     * the device, then feed the same browse chain.
     */
    public void callCountryInfo() {
        if (getActivity() != null && isAdded()) {
            new GetCountryInfoTask(getActivity().getApplicationContext(), false) {
                public void OnApiResult(int responseCode, int statusCode, String fail_reason) {
                    if (swiperContainer.isRefreshing()) {
                        swiperContainer.setRefreshing(false);
                    }
                    // On status 1 the response's latitude and longitude overwrite the fields. Any
                    // other status shows the server's reason, or, when there is none, a prompt
                    // whose action opens the system location settings.
                    if (statusCode == 1) {
                        if (firstAdapter == null) {
                            first_progress.setVisibility(View.VISIBLE);
                        }
                        lat = getJson().getLatitude();
                        lng = getJson().getLongitude();
                        Log.e("LATLANG", lat + "," + lng);
                        loadBrowseBiz(lat, lng);
                    } else if (getActivity() != null && isAdded()) {
                        if (fail_reason != null) {
                            PopUpMsg.ServerMsg(getActivity(), getString(R.string.error),
                                    fail_reason);
                        } else {
                            PopUpMsg.msgWithCustomActionWithFinish(
                                    getActivity(),
                                    getString(R.string.tips),
                                    getString(R.string.location_is_not_available),
                                    getString(R.string.settings),
                                    getString(R.string.cancel),
                                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    }

                }

            }.callApi();
        }
    }

    /**
     * On success the first row is built, which then chains loadServices; with no business nearby
     * (code 2) the first row is empty and the categories still load. A 401 response gets no popup
     * and no state change here.
     */
    private void loadBrowseBiz(final double lat, final double lng) {
        // The refresh spinner stops before the attachment check, so a response that arrives after
        // the fragment has left still ends the refresh animation.
        new BrowseBusinessTask(getActivity().getApplicationContext(), false) {
            public void OnApiResult(int responseCode, int statusCode, String fail_reason) {
                swiperContainer.setRefreshing(false);
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (statusCode == 1 || statusCode == 2) {
                    swiperContainer.setVisibility(View.VISIBLE);
                    layout_no_internet.setVisibility(View.GONE);
                    openBizInfo = statusCode == 1 ? getOpenBizInfo() : new OpenBizInfo();
                    initFirstRow();
                } else if (responseCode != 401) {
                    if (fail_reason != null) {
                        PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), fail_reason);
                    } else {
                        PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                    }
                    // The list becomes INVISIBLE rather than GONE and the retry layout takes its
                    // place; the retry button restores both.
                    layout_no_internet.setVisibility(View.VISIBLE);
                    swiperContainer.setVisibility(View.INVISIBLE);
                    first_progress.setVisibility(View.GONE);
                }
            }

        }.callApi("", "1", String.valueOf(lat), String.valueOf(lng), "10", "");
    }

    /**
     * Sets a new adapter over the fresh items on each load. The third-row spinner shows only
     * before the first categories arrive, so a refresh keeps the old categories on screen until
     * they are replaced.
     */
    private void initFirstRow() {
        browseJobItems2 = openBizInfo.getItems();
        firstAdapter = new FirstRowRecyclerViewAdapter(getActivity(), browseJobItems2);
        first_recyclerview.setAdapter(firstAdapter);
        first_row_region.setVisibility(View.VISIBLE);
        first_progress.setVisibility(View.GONE);
        if (thirdAdapter == null) {
            third_progress.setVisibility(View.VISIBLE);
        }
        // Passes the lat and lng fields, not the values loadBrowseBiz captured; they match unless
        // another location call overwrote the fields while the request was in flight.
        loadServices(lat, lng);
    }

    /**
     * On status 1 the raw services JSON is stored in MyApplication, and initThirdRow parses it
     * back from there. A failure other than 401 shows an alert and hides only the third spinner,
     * leaving the first row as it is.
     */
    private void loadServices(double lat, double lng) {
        new GetServicesTask2(getActivity().getApplicationContext(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String fail_reason) {
                if (statusCode == 1) {
                    globV.setFindServices(getServiceJSON());

                    Log.e("getServiceJson", globV.getFindServices());
                    initThirdRow();
                } else if (responseCode != 401 && getActivity() != null && isAdded()) {
                    if (fail_reason != null) {
                        PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), fail_reason);
                    } else {
                        PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                    }
                    third_progress.setVisibility(View.GONE);
                }
            }

        }.callApi(String.valueOf(lat), String.valueOf(lng), globV.getMyLocale());
    }

    private void initThirdRow() {
        findServices = JsonUtil.toModel(globV.getFindServices(), Services.class);
        ArrayList<ServiceItems> serviceItems = new ArrayList<ServiceItems>();
        // Leave out the default service entries
        for (int i = 0; i < findServices.getItems().size(); i++) {
            // Matching ignores case: a header of "Default Cleaning" lowercases to "default
            // cleaning" and is skipped, while "Plumbing" is kept.
            if (!findServices.getItems().get(i).getHeader().toLowerCase().contains("default")) {
                serviceItems.add(findServices.getItems().get(i));
            }
        }
        thirdAdapter = new ThirdRowRecyclerViewAdapter(getActivity(), serviceItems);
        third_recyclerview.setAdapter(thirdAdapter);
        third_row_region.setVisibility(View.VISIBLE);
        third_progress.setVisibility(View.GONE);

    }

    /**
     * Left empty; coordinates are read from LocationService.mLastLocation when a load starts
     * rather than pushed in here.
     */
    @Override
    public void onLocationChanged(Location location) {

    }
}
