/*
 * Base fragment for a pull-to-refresh browse screen that loads pages of results around a position;
 * subclasses supply the data call through load and the resume hook. A refresh can start from a
 * swipe, from the retry and search-again buttons, or one second after the fragment is first shown.
 * It resets the page and keyword, checks the fine location permission, and then calledLocation
 * picks coordinates: the LocationService fix when its latitude is nonzero, otherwise the country
 * position returned by GetCountryInfoTask. init shows openTasksInfo items as a vertical list and
 * init2 shows openBizInfo items as a two-column grid. Both register a load-more listener that asks
 * load for the next page while page is within totalPage, and these paths share page, totalPage,
 * lat, lng and loadMore.
 */
package com.brametor.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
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

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public abstract class  AbstractBrowseFragment extends Fragment {

    public LinearLayoutManager myLayout;
    public View v;
    public LinearLayout rootView;
    OpenTasksInfo openTasksInfo;
    OpenBizInfo openBizInfo;
    Handler handler;

    /**
     * Page index sent to load, set back to 1 by a refresh. totalPage bounds the load-more checks
     * in init and init2 and stays 0 until it is assigned outside this class.
     */
    public int page = 1;
    public int totalPage = 0;
    public RecyclerView rView;
    public LinearLayout no_internet_layout;
    public LinearLayout tvEmptyView;
    ArrayList<Items> browseJobItems;
    ArrayList<Item> browseJobItems2;
    public TextView btn_action, discover_distance;
    public RecyclerViewLoadMoreAdapter rcAdapter;
    public GridLayoutManager lLayout;
    public RecyclerViewBusinessLoadMoreAdapter rcAdapter2;
    public String country_id;
    String[] country_ids;
    String[] country_name;
    CountryInfoJson2 countryInfoJson;
    double lat = 0;
    double lng = 0;
    /**
     * True after a load-more request and false again after a refresh.
     */
    boolean loadMore = false;
    private RecyclerView.OnScrollListener imageScrollListener;
    public RelativeLayout search_layout;
    Button retry;
    SwipeRefreshLayout swipeLayout;
    SwipeRefreshLayout.OnRefreshListener refreshListener;
    public TextView empty_text,tab_title;
    public MyApplication globV;

    public RelativeLayout my_search_layout;
    public Button btn_Search_again,btnSearchJobs;
    Handler mHandler = new Handler();
    /**
     * Posted to mHandler when the permission is held. calledLocation removes any copies still
     * queued, so two quick refreshes that both post it lead to a single location lookup.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            calledLocation();
        }
    };


    public abstract void abstractView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    public abstract int selection( );
    /**
     * Receives the shared search keyword, a page number starting at 1, and the coordinates to
     * search around.
     */
    public abstract void load(String keyword, int page,double latitude,double longitude);
    public abstract void resume();

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public final int PERMISSION_ALL = 111;
    String[] PERMISSIONS = {

            ACCESS_FINE_LOCATION,


    };

    /**
     * Returns true below Android M, where permissions are granted at install, and also when
     * context or permissions is null. Otherwise it returns false as soon as any listed permission
     * is not granted.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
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
        // Only the first result is checked, and PERMISSIONS holds just ACCESS_FINE_LOCATION. Both
        // branches reach calledLocation, the granted one through mHandler and the other directly,
        // and the spinner is stopped afterwards in both cases.
        switch (requestCode) {
            case PERMISSION_ALL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    mHandler.post(mRunnable);

                } else {

                    // without the permission, fall back to the country location
                    calledLocation();
                }
                swipeLayout.setRefreshing(false);
                return;
            }
        }
    }





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        globV = (MyApplication)getActivity().getApplicationContext();

        v = inflater.inflate(R.layout.fragment_browse_request, container, false);
        rootView = (LinearLayout) v.findViewById(R.id.rootView);
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.request_swipe_container);
        // Hides the empty and offline views, clears loadMore and the shared search keyword, and
        // restarts at page 1. Without the permission it stops the spinner and asks for it, and
        // onRequestPermissionsResult continues the load. With the permission it posts the location
        // lookup.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                tvEmptyView.setVisibility(View.GONE);
                no_internet_layout.setVisibility(View.GONE);

                loadMore = false;
                globV.searchKeyword ="";
                page=1;

                if (!hasPermissions(getActivity(), PERMISSIONS)) {

                    swipeLayout.setRefreshing(false);
                    requestPermissions(PERMISSIONS, PERMISSION_ALL);
                } else {

                    mHandler.post(mRunnable);
                }


            }
        };
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        no_internet_layout = (LinearLayout) v.findViewById(R.id.no_internet_layout);
        retry = (Button) v.findViewById(R.id.retry_btn);
        rView = (RecyclerView) v.findViewById(R.id.browse_recycler_view);
        tvEmptyView = (LinearLayout) v.findViewById(R.id.empty_content);
        tvEmptyView.setVisibility(View.GONE);
        discover_distance = (TextView) v.findViewById(R.id.discover_distance);
        tab_title = (TextView) v.findViewById(R.id.tab_title);
        my_search_layout = (RelativeLayout) v.findViewById(R.id.my_search_layout);
        discover_distance.setVisibility(View.VISIBLE);
        btn_Search_again = (Button)v.findViewById(R.id.btn_Search_again);
        btn_Search_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callSwipe();
            }
        });



        // The two arrays are read as parallel: callCountryInfo maps the country name at index i to
        // the id at the same index.
        country_ids = getResources().getStringArray(R.array.country_ids_array);
        country_name = getResources().getStringArray(R.array.country_names_array);
        empty_text = (TextView)v.findViewById(R.id.empty_text);


        btn_action = (TextView)v.findViewById(R.id.action_button);
        selection();
        handler = new Handler();
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callSwipe();
            }
        });

        return v;
    }

    /**
     * setRefreshing(true) does not call the refresh listener by itself, so onRefresh is called by
     * hand. Posting to the layout runs both after the current UI work returns.
     */
    private void callSwipe() {
        swipeLayout.post(new Runnable() {
                             @Override
                             public void run() {
                                 swipeLayout.setRefreshing(true);
                                 refreshListener.onRefresh();

                             }
                         }
        );
    }


    /**
     * Set the first time the fragment is shown to the user, so only that first showing triggers a
     * full refresh. Later showings only ask again for a missing location permission.
     */
    boolean _areLecturesLoaded = false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !_areLecturesLoaded) {

            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callSwipe();

                }
            }, 1000);
            _areLecturesLoaded = true;
        } else if (isVisibleToUser ){

            if (!hasPermissions(getActivity(), PERMISSIONS)) {
                swipeLayout.setRefreshing(false);
                requestPermissions(PERMISSIONS, PERMISSION_ALL);
            }

        }
    }

    private void locationTipsDialog() {
        PopUpMsg.msgWithCustomAction2(getActivity(),

                getString(R.string.tips),
                "Please enable Location service to find nearby Backers",
                getString(R.string.settings),
                getString(R.string.cancel), new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

    }


    boolean isLocationEnable = false;
    /**
     * A LocationService latitude of 0 is taken to mean no fix yet, and the country lookup is used
     * instead. Both paths save the coordinates as the previous location on the application object
     * and load page 1; the country path does so only when its request succeeds.
     */
    public void calledLocation() {

        if(LocationService.latitude!=0){
            lat = LocationService.latitude;
            lng = LocationService.longitude;
            LatLng myLoc = new LatLng(lat, lng);
            globV.setMyPreviousLocation(myLoc);
            load(globV.searchKeyword, 1, lat, lng);
        }else{

            callCountryInfo();
        }

        mHandler.removeCallbacks(mRunnable);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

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

    /**
     * Runs only while the fragment is attached to an activity, because the result handler uses the
     * activity for dialogs and strings.
     */
    public void callCountryInfo() {

        if (getActivity() != null && isAdded()) {
            new GetCountryInfoTask(getActivity(), false) {
                @Override
                public void OnApiResult(int responseCode, int statusCode, String failReason) {
                    // The spinner is stopped on every result, success or failure.
                    if (swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(false);
                    }

                    if (statusCode == 1) {
                        countryInfoJson = getJson();
                        lat = countryInfoJson.getLatitude();
                        lng = countryInfoJson.getLongitude();
                        Log.e("LATLANG", lat + "," + lng);
                        load(globV.searchKeyword, 1, lat,lng);

                        LatLng myLoc = new LatLng(lat, lng);

                        globV.setMyPreviousLocation(myLoc);

                        // For example, if the returned name equals country_name[3],
                        // globV.countryId becomes country_ids[3]. The loop returns at the first
                        // match, and with no match countryId keeps its earlier value.
                        for (int i = 0; i < country_name.length; i++) {

                            if (country_name[i].equals(countryInfoJson.getCountry_name())) {
                                globV.countryId = country_ids[i];
                                Log.e("Countryid", "CountryId = " + globV.countryId);
                                return;

                            }
                        }



                    } else {
                        // A server reason is shown when one is given; otherwise the user is
                        // offered the location settings screen. The offline layout appears only if
                        // no list is on screen, so results already shown stay visible.
                        if (getActivity() != null && isAdded()) {
                            if(failReason!=null){
                                PopUpMsg.ServerMsg(getActivity(),
                                        getString(R.string.error),
                                        failReason);
                            }else {
                                PopUpMsg.msgWithCustomActionWithFinish(getActivity(),

                                        getString(R.string.tips),
                                        getString(R.string.location_is_not_available),
                                        getString(R.string.settings),
                                        getString(R.string.cancel), new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }

                            if (rView.getVisibility() != View.VISIBLE) {
                                no_internet_layout.setVisibility(View.VISIBLE);
                            } else {
                                no_internet_layout.setVisibility(View.GONE);
                            }
                        }
                    }

                }
            }.callApi();

        }
    }

    /**
     * Expects openTasksInfo to hold the page just fetched. The old list is emptied, the new items
     * take its place, and a fresh adapter and vertical layout manager are attached. Any exception
     * is printed and the rest of the setup is skipped.
     */
    public void init() {

        try {
            if (browseJobItems != null) {
                browseJobItems.clear();
            }
            browseJobItems = openTasksInfo.getItems();

            myLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            rView.setVisibility(View.VISIBLE);
            rView.setHasFixedSize(true);
            rView.setLayoutManager(myLayout);


            rcAdapter = new RecyclerViewLoadMoreAdapter(browseJobItems, rView, getActivity());
            rView.setAdapter(rcAdapter);
            tvEmptyView.setVisibility(View.GONE);

            rcAdapter.setOnLoadMoreListener(new com.brametor.android.interfaces.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {

                    // For example, with page 1 and totalPage 3, scrolling to the end loads page 2
                    // and then page 3. At page 3 no further request is made. page is advanced
                    // here, before load is called.
                    if (page < totalPage) {

                        //add null , so the adapter will check view_type and show progress bar at bottom
                        browseJobItems.add(null);

                        // The insert notification is posted so that it runs after the current
                        // callback returns.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                rcAdapter.notifyItemInserted(browseJobItems.size() - 1);
                            }
                        });
                        loadMore = true;
                        page++;
                        load(globV.searchKeyword, page, lat, lng);
                    }

                }
            });
            // The previous listener is removed first, so repeated init calls leave a single image
            // pause and resume listener on the list.
            rView.removeOnScrollListener(imageScrollListener);
            imageScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    // Image loading is paused while the list scrolls and resumed when it stops.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Fresco.getImagePipeline().resume();

                    } else {
                        Fresco.getImagePipeline().pause();
                    }


                }
            };
            rView.addOnScrollListener(imageScrollListener);

            swipeLayout.setRefreshing(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init2() {
        try {
            if (browseJobItems2 != null) {

                browseJobItems2.clear();

            }
            browseJobItems2 = openBizInfo.getItems();

            lLayout = new GridLayoutManager(getActivity(), 2);
            rView.setVisibility(View.VISIBLE);
            rView.setHasFixedSize(true);
            rView.setLayoutManager(lLayout);
            // rcAdapter2 is read only when the grid asks for span sizes during layout, which comes
            // after the adapter below has been set.
            lLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The progress row, added as a null item, fills both grid columns. An item
                    // takes one of the two columns.
                    switch (rcAdapter2.getItemViewType(position)) {
                        case RecyclerViewBusinessLoadMoreAdapter.VIEW_PROG:
                            return 2;
                        case RecyclerViewBusinessLoadMoreAdapter.VIEW_ITEM:
                            return 1;
                        default:
                            return -1;
                    }
                }
            });
            rcAdapter2 = new RecyclerViewBusinessLoadMoreAdapter(browseJobItems2, rView, getActivity());
            rView.setAdapter(rcAdapter2);
            tvEmptyView.setVisibility(View.GONE);


            // page moves forward once for each init2 call, not in onLoadMore. For example, after
            // page 1 is shown, page becomes 2, and the next scroll to the end loads page 2 if 2 <=
            // totalPage.
            page++;
            rcAdapter2.setOnLoadMoreListener(new com.brametor.android.interfaces.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {


                    // The test here uses <= where init uses <, because page was already advanced.
                    // With totalPage 2, init2 after page 1 sets page to 2 and a scroll loads page
                    // 2. The next init2 sets page to 3, and further scrolls request nothing.
                    if (page <= totalPage) {
                        Log.e("page", "" + page);

                        //add null , so the adapter will check view_type and show progress bar at bottom
                        browseJobItems2.add(null);

                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                rcAdapter2.notifyItemInserted(browseJobItems2.size() - 1);
                            }
                        });
                        loadMore = true;
                        load(globV.searchKeyword, page, lat, lng);
                    }
                }



            });


            swipeLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * System.gc only asks the runtime for a collection, and the runtime may ignore the request.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

}
