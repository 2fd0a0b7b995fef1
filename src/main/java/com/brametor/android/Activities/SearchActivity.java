/*
 * Abstract base screen for searching listings near a location, with two modes picked by the
 * subclass's selection(): 2 gives a two-column business grid titled as nearby professionals, any
 * other value gives a job list. onCreate binds the views and the swipe refresh, then setListener
 * wires the keyword box, search button, category picker and collapsing app bar, and finally starts
 * the first load once location permission and coordinates are settled. Every search path funnels
 * into the subclass's load() with the shared searchQuery, page, lat, lng and serviceId fields.
 * init() and init2() rebuild the list from openTasksInfo or openBizInfo, which must already hold a
 * response, and page further results until page reaches totalPage.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.RecyclerViewBusinessLoadMoreAdapter;
import com.brametor.android.listAdapter.RecyclerViewLoadMoreAdapter;
import com.brametor.android.model.CountryInfo.CountryInfoJson2;
import com.brametor.android.model.GetFindServices.Services;
import com.brametor.android.model.OpenBiz.Item;
import com.brametor.android.model.OpenBiz.OpenBizInfo;
import com.brametor.android.model.addMyService.ServiceLocation;
import com.brametor.android.model.retrieveOpenTask.Items;
import com.brametor.android.model.retrieveOpenTask.OpenTasksInfo;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetCountryInfoTask;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.JsonUtil;

import java.util.ArrayList;

/**
 * The two abstract hooks at the end are the whole subclass contract: selection() picks titles and
 * empty text, and load() fetches one page of results for the given query, location and category.
 */
public abstract class SearchActivity extends AppCompatActivity implements
        ConstantUtil {

    MenuItem favoriteItem = null;
    public OpenTasksInfo openTasksInfo;
    public OpenBizInfo openBizInfo;
    public TextView tab_title;
    public RecyclerView rView;
    public RecyclerViewLoadMoreAdapter rcAdapter;
    public RecyclerViewBusinessLoadMoreAdapter rcAdapter2;
    /**
     * Backing list for the job adapter; while a further page is being fetched its last element is
     * a null placeholder.
     */
    public ArrayList<Items> browseJobItems;
    /**
     * Backing list for the business grid adapter, with the same null-placeholder convention as
     * browseJobItems.
     */
    public ArrayList<Item> browseJobItems2;
    public LinearLayoutManager linearLayoutManager;
    public GridLayoutManager lLayout;
    public LinearLayout tvEmptyView, no_internet_layout;
    public SwipeRefreshLayout.OnRefreshListener swipeRefreshLayout;
    public Button retry;
    public LinearLayout rootView;
    public RelativeLayout search_layout, my_search_layout;
    public FloatingActionButton fab;
    public MyApplication globV;
    public Handler handler;
    public InputMethodManager imm;
    public TextView discover_distance, btn_action, empty_text, service_category;
    public Button btn_Search_again;
    public EditText search_job, keyword;
    public Button btnSearchJobs;
    /**
     * Keyword passed to every load(); setListener resets it to "" before the first load, so the
     * first request carries no keyword.
     */
    String searchQuery = "";
    public boolean isSearch = false;
    SwipeRefreshLayout.OnRefreshListener swipeListener;
    public SwipeRefreshLayout swipeLayout;
    Context ctx;
    /**
     * elapsedRealtime() of the last accepted "search again" click, used to drop clicks that come
     * within CLICKELAPSED of it.
     */
    private long mLastClickTime = 0;
    Toolbar mToolbar;
    /**
     * Request code matched in onRequestPermissionsResult to resume loading after the permission
     * prompt.
     */
    public final int PERMISSION_ALL = 111;
    /**
     * Request code matched in onActivityResult for the place picker.
     */
    public final int REQUEST_MAP_AUTOCOMPLETE = 113;
    public TextView atv_places;
    public ServiceLocation location;
    /**
     * Stay 0 until getLocation, callCountryInfo, the previous location or the place picker fills
     * them; load() receives whatever they hold at call time.
     */
    public double lat = 0, lng = 0;
    /**
     * True while the running load() was started by scrolling to the list end; each new search,
     * place or category sets it back to false.
     */
    public boolean loadMore = false;
    /**
     * page is the 1-based page asked for next; load-more only fetches while page < totalPage, and
     * with totalPage left at 0 no further page is requested.
     */
    public int page = 1, totalPage = 0;
    /**
     * Category id for load(); "" until a category is picked in serviceListDialog.
     */
    public String serviceId = "";

    //Category
    Button list_btn;

    /**
     * Permission
     */
    String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Returns false at the first permission not granted; on API levels below 23, or with a null
     * context or array, it returns true without checking.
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
        switch (requestCode) {
            case PERMISSION_ALL:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation(true);
                } else {
                    // Only the latitude is tested, so a stored point with latitude 0 is treated as
                    // no previous location and the country lookup is used instead.
                    if (globV.getMyPreviousLocation().latitude != 0) {
                        lat = globV.getMyPreviousLocation().latitude;
                        lng = globV.getMyPreviousLocation().longitude;
                        load(searchQuery, page, lat, lng, true, serviceId);
                        MyApplication.userLocation = new LatLng(globV.getMyPreviousLocation().latitude, globV.getMyPreviousLocation().longitude);
                    } else {
                        callCountryInfo(true);
                    }
                }
                swipeLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  //for Back button
        getSupportActionBar().setTitle("");

        globV = (MyApplication) getApplicationContext();
        rootView = (LinearLayout) findViewById(R.id.rootView);
        my_search_layout = (RelativeLayout) findViewById(R.id.my_search_layout);
        no_internet_layout = (LinearLayout) findViewById(R.id.no_internet_layout);
        retry = (Button) findViewById(R.id.retry_btn);
        rView = (RecyclerView) findViewById(R.id.browse_recycler_view);
        tvEmptyView = (LinearLayout) findViewById(R.id.empty_content);
        discover_distance = (TextView) findViewById(R.id.discover_distance);
        tab_title = (TextView) findViewById(R.id.tab_title);
        keyword = (EditText) findViewById(R.id.keyword);
        atv_places = (TextView) findViewById(R.id.location);
        service_category = (TextView) findViewById(R.id.service_category);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        discover_distance.setVisibility(View.VISIBLE);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        btn_Search_again = (Button) findViewById(R.id.btn_Search_again);
        // Clicks closer together than CLICKELAPSED ms are ignored; a later click records its time
        // and triggers the same flow as a manual swipe refresh.
        btn_Search_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention
                if (SystemClock.elapsedRealtime() - mLastClickTime < CLICKELAPSED) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                callSwipe();
            }
        });
        empty_text = (TextView) findViewById(R.id.empty_text);
        btn_action = (TextView) findViewById(R.id.action_button);
        selection();
        handler = new Handler();
        ctx = getApplicationContext();

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.request_swipe_container);
        // Each refresh restarts from page 1. Without permission it stops the spinner and asks; the
        // permission result then performs the load.
        swipeListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                if (!hasPermissions(SearchActivity.this, PERMISSIONS)) {
                    swipeLayout.setRefreshing(false);
                    ActivityCompat.requestPermissions(SearchActivity.this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    load(searchQuery, page, lat, lng, false, serviceId);
                }
            }
        };

        // Opens the place picker; its result comes back in onActivityResult under
        // REQUEST_MAP_AUTOCOMPLETE.
        atv_places.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getApplicationContext(), MapAutoCompleteListViewActivity.class), REQUEST_MAP_AUTOCOMPLETE);
            }
        });
        swipeLayout.setOnRefreshListener(swipeListener);

        tvEmptyView.setVisibility(View.GONE);

        handler = new Handler();
        Typeface iconFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.location_icon), iconFont);
        FontManager.markAsIconContainer(findViewById(R.id.keyword_icon), iconFont);
        FontManager.markAsIconContainer(findViewById(R.id.service_icon), iconFont);

        // IS_SEARCH from the launching intent decides in setListener whether the first load runs
        // silently and the keyboard is shown.
        if (getIntent().hasExtra("IS_SEARCH")) {
            isSearch = getIntent().getBooleanExtra("IS_SEARCH", false);
        }

        selection();
        // selection() is evaluated again here; only this result chooses the title and empty-state
        // text.
        if (selection() == 2) {
            getSupportActionBar().setTitle(getString(R.string.professional_nearby));
            empty_text.setText("No search result, be the first one to list with this keyword");
        } else {
            getSupportActionBar().setTitle(getString(R.string.search_jobs));
        }
        // Called last because it triggers the first load, which needs every view above already
        // bound.
        setListener();
    }

    /**
     * Posted to the layout so it runs after layout. setRefreshing(true) only shows the spinner and
     * does not fire onRefresh, so the listener is called directly.
     */
    private void callSwipe() {
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
                swipeListener.onRefresh();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests a hidden keyboard on each resume, after onCreate and setListener have run.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Prefers LocationService coordinates when its latitude is non-zero, otherwise the stored
     * previous location. It publishes the pair to MyApplication.userLocation and loads the current
     * page with the given loading flag.
     */
    public void getLocation(boolean loading) {
        if (LocationService.latitude != 0.0) {
            // use current location
            lat = LocationService.latitude;
            lng = LocationService.longitude;
        } else {
            // use previous location
            lat = globV.getMyPreviousLocation().latitude;
            lng = globV.getMyPreviousLocation().longitude;
        }
        MyApplication.userLocation = new LatLng(lat, lng);
        load(searchQuery, page, lat, lng, loading, serviceId);
    }

    private void setListener() {
        keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed; any other action
                // returns false so default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    imm.hideSoftInputFromWindow(keyword.getWindowToken(), 0);
                    page = 1;
                    loadMore = false;
                    // A non-empty box is trimmed, so "  plumber " becomes "plumber" and a box of
                    // spaces becomes "". Only a truly empty box resets the toolbar title to the
                    // mode's default.
                    if (!keyword.getText().toString().equals("")) {
                        searchQuery = keyword.getText().toString().trim();
                    } else {
                        if (selection() == 2) {
                            mToolbar.setTitle(getString(R.string.professional_nearby));
                        } else {
                            mToolbar.setTitle(getString(R.string.search_jobs));
                        }
                        searchQuery = keyword.getText().toString();
                    }
                    // Without permission the search is deferred to onRequestPermissionsResult,
                    // which loads with the searchQuery just set.
                    if (!hasPermissions(SearchActivity.this, PERMISSIONS)) {
                        ActivityCompat.requestPermissions(SearchActivity.this, PERMISSIONS, PERMISSION_ALL);
                    } else {
                        load(searchQuery, page, lat, lng, true, serviceId);
                    }
                    return true;
                }
                return false;
            }
        });
        // Same search flow as the keyboard search action: hide the keyboard, reset paging, take
        // the keyword, then check permission before loading.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(keyword.getWindowToken(), 0);
                page = 1;
                loadMore = false;
                if (!keyword.getText().toString().equals("")) {
                    searchQuery = keyword.getText().toString().trim();
                } else {
                    if (selection() == 2) {
                        mToolbar.setTitle(getString(R.string.professional_nearby));
                    } else {
                        mToolbar.setTitle(getString(R.string.search_jobs));
                    }
                    searchQuery = keyword.getText().toString();
                }
                if (!hasPermissions(SearchActivity.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(SearchActivity.this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    load(searchQuery, page, lat, lng, true, serviceId);
                }
            }
        });

        service_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceListDialog();
            }
        });

        final CollapsingToolbarLayout layout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        // Summarises the search in the toolbar only while the app bar is fully collapsed.
        // scrollRange is read once on the first callback. With a range of 300, an offset of -300
        // sums to 0 and sets "place · keyword-or-hint · category". isShow makes the default title
        // come back only once, on the first offset after collapsing.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    String a = atv_places.getText().toString();
                    String s = "";
                    String c = service_category.getText().toString();
                    if (keyword.getText().toString().equals("")) {
                        s = keyword.getHint().toString();
                    } else {
                        s = keyword.getText().toString();
                    }
                    mToolbar.setTitle(a + " · " + s + " · " + c);
                    isShow = true;
                } else if (isShow) {
                    if (selection() == 2) {
                        mToolbar.setTitle(getString(R.string.professional_nearby));
                    } else {
                        mToolbar.setTitle(getString(R.string.search_jobs));
                    }
                    isShow = false;
                }
            }
        });
        // Resets query and paging so the first load below always asks for page 1 with no keyword.
        searchQuery = "";
        page = 1;

        // A search launch loads without the loading flag and asks for a visible keyboard; a normal
        // launch loads with loading set to true.
        if (isSearch) {
            if (!hasPermissions(SearchActivity.this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(SearchActivity.this, PERMISSIONS, PERMISSION_ALL);
            } else {
                getLocation(false);
            }
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            if (!hasPermissions(SearchActivity.this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(SearchActivity.this, PERMISSIONS, PERMISSION_ALL);
            } else {
                getLocation(true);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                break;
            default:
                super.onBackPressed();
                break;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Clears the previous backing list, takes the items from openTasksInfo, and builds a new
     * adapter and linear layout manager on each call. Any exception, such as openTasksInfo being
     * null, is printed and the list is left as it was.
     */
    public void init() {
        try {
            if (null != browseJobItems) {
                browseJobItems.clear();
            }
            browseJobItems = openTasksInfo.getItems();
            rcAdapter = new RecyclerViewLoadMoreAdapter(browseJobItems, rView, this);
            linearLayoutManager = new LinearLayoutManager(this);
            rView.setVisibility(View.VISIBLE);
            rView.setLayoutManager(linearLayoutManager);
            rView.setAdapter(rcAdapter);
            tvEmptyView.setVisibility(View.GONE);

            rcAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Only fetches while more pages exist. With page 2 and totalPage 3 it asks for
                    // page 3; at 3 of 3 it does nothing. The null it appends is the adapter's
                    // progress row.
                    if (page < totalPage) {
                        page++;
                        browseJobItems.add(null);
                        // The insert notification is posted to the main looper rather than issued
                        // inside the adapter's load-more callback.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                rcAdapter.notifyItemInserted(browseJobItems.size() - 1);
                            }
                        });
                        loadMore = true;
                        load(searchQuery, page, lat, lng, false, serviceId);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid counterpart of init(): it rebuilds a two-column grid from openBizInfo's items, with the
     * same clearing, error printing and load-more paging.
     */
    public void init2() {
        try {
            if (null != browseJobItems2) {
                browseJobItems2.clear();
            }
            browseJobItems2 = openBizInfo.getItems();

            lLayout = new GridLayoutManager(this, 2);
            // The progress row returned for VIEW_PROG spans both columns and each item takes one.
            // With five items and a trailing null, the fifth item sits alone in its row and the
            // progress bar runs the full width below it.
            lLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (rcAdapter2.getItemViewType(position)) {
                        case RecyclerViewBusinessLoadMoreAdapter.VIEW_PROG:
                            return 2;       //number of columns of the grid
                        case RecyclerViewBusinessLoadMoreAdapter.VIEW_ITEM:
                            return 1;
                        default:
                            return -1;
                    }
                }
            });
            rView.setVisibility(View.VISIBLE);
            rView.setHasFixedSize(true);
            rView.setLayoutManager(lLayout);
            rcAdapter2 = new RecyclerViewBusinessLoadMoreAdapter(browseJobItems2, rView, this);
            rView.setAdapter(rcAdapter2);
            tvEmptyView.setVisibility(View.GONE);

            rcAdapter2.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (page < totalPage) {
                        page++;
                        browseJobItems2.add(null);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                rcAdapter2.notifyItemInserted(browseJobItems2.size() - 1);
                            }
                        });
                        loadMore = true;
                        load(searchQuery, page, lat, lng, false, serviceId);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CountryInfoJson2 countryInfoJson;
    public String[] country_ids, country_name;
    public String country_id;

    /**
     * Fallback when no device or stored location is available: it asks the country info service
     * for coordinates and loads results there.
     */
    public void callCountryInfo(final boolean loading) {
        // The two arrays are matched by index, so the id at position i must belong to the name at
        // position i.
        country_ids = getResources().getStringArray(R.array.country_ids_array);
        country_name = getResources().getStringArray(R.array.country_names_array);
        new GetCountryInfoTask(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    countryInfoJson = getJson();
                    // country_id keeps its earlier value when no name in the array matches the
                    // returned country name.
                    for (int i = 0; i < country_name.length; i++) {
                        if (country_name[i].equals(countryInfoJson.getCountry_name())) {
                            country_id = country_ids[i];
                            break;
                        }
                    }
                    lat = countryInfoJson.getLatitude();
                    lng = countryInfoJson.getLongitude();
                    load(searchQuery, page, lat, lng, loading, serviceId);
                    MyApplication.userLocation = new LatLng(lat, lng);
                } else {
                    // Only the failure reason is logged; lat and lng are not changed and no load
                    // happens.
                    try {
                        Log.e("Failreaseon", failReason);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.callApi();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Requests garbage collection when the screen leaves view; the runtime may ignore the
        // request.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MAP_AUTOCOMPLETE && resultCode == Activity.RESULT_OK) {
            location = (ServiceLocation) data.getSerializableExtra("location_detail");
            if (location != null) {
                //select address
                atv_places.setText(MyApplication.myAddress);
                lat = location.getLatitude();
                lng = location.getLongitude();
                // A new place restarts paging so results from the old location are not continued.
                page = 1;
                loadMore = false;
                load(searchQuery, page, lat, lng, true, serviceId);
            }
        }
    }


    //------------------------Category Dialog---------------------------------//

    Services myservices;

    /**
     * Parses the stored services JSON into Services; when parsing yields null, no dialog opens.
     * Names are added in item order, so the tapped index also selects the matching item's id.
     */
    private void serviceListDialog() {
        myservices = JsonUtil.toModel(globV.getFindServices(), Services.class);
        if (myservices != null) {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            builderSingle.setTitle("Select One Category:-");
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
            for (int i = 0; i < myservices.getItems().size(); i++) {
                arrayAdapter.add(myservices.getItems().get(i).getServiceName());
            }
            builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Concatenating with "" turns the tapped entry and the id into strings.
                    final String strName = "" + arrayAdapter.getItem(which);
                    serviceId = "" + myservices.getItems().get(which).getId();
                    Log.e("ID", serviceId);
                    service_category.setText(strName);
                    // A new category restarts paging from page 1 with a normal load.
                    page = 1;
                    loadMore = false;
                    load(searchQuery, page, lat, lng, true, serviceId);
                }
            });
            builderSingle.show();
        }
    }

    /**
     * Mode selector for the subclass; 2 selects the nearby-professionals wording, and any other
     * value selects the job search wording.
     */
    public abstract int selection();

    /**
     * Fetches one page of results. page starts at 1 for each new search and rises only through
     * load-more. loading is true for user-started searches, and false for swipe refresh, load-more
     * and the first load of a search launch.
     */
    public abstract void load(String searchJob, int page, double lat, double lng, boolean loading, String serviceId);
}
