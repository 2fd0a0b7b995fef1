/*
 * Shows the top-level service categories, built from a JSON string cached on the application
 * object and refreshed from the server. mRunnable is the hub: onCreate posts it, and it renders
 * any cache through init and then calls load. load posts it again only when the fetched JSON
 * differs from the cache or the list is still hidden, so the cycle stops once the data is stable.
 * init keeps the displayable items before the first "default" section, binds them to the list and
 * routes taps to sub-category, story or request screens. Failed loads show a retry layout.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.FindServicesAdapter;
import com.brametor.android.listAdapter.MainCategoriesListAdapter;
import com.brametor.android.listAdapter.TopListAdapter2;
import com.brametor.android.model.GetFindServices.ServiceItems;
import com.brametor.android.model.GetFindServices.ServiceSubCategory;
import com.brametor.android.model.GetFindServices.Services;
import com.brametor.android.model.retrieveServicesCollection.Deals.Deals;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetAppUpdate;
import com.brametor.android.task.GetServicesTask2;
import com.brametor.android.task.deals.GetServicesCollection;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;

import java.util.ArrayList;

public class RequestCategoryActivity extends AppCompatActivity implements ConstantUtil {

    ProgressBar spinner;
    ImageView icon_no_job;
    TextView txt_no_job, no_result, no_result2;
    Button retry_button, btnSearchJobs;
    LinearLayout layout_top;
    RelativeLayout search_layout;
    LinearLayout no_internet_layout;
    Context ctx;
    MyApplication globV;
    ListView myList;
    FindServicesAdapter findServiceAdapter;
    /**
     * Main-thread handler used to queue mRunnable; init removes any pending posts of it.
     */
    Handler mHandler = new Handler();
    Services findServices;
    TopListAdapter2 topListAdapter;
    /**
     * temp holds the categories currently bound to topListAdapter and is refilled in place by each
     * init call.
     */
    ArrayList<ServiceItems> temp = null, mainCategory = null;
    boolean isLastItem = false;
    String defaultImage = "http://api.petservice.example/images/photo/service_more.jpg";
    View viewMore;
    private ListView listview;
    ViewGroup header, header2;
    /**
     * Index in the parsed items of the last category added to temp, or -1 when none was added.
     */
    int indexSuccess;
    /**
     * Set by hotDealsLoad from a successful GetServicesCollection call.
     */
    public Deals deals;

    ArrayList<ServiceSubCategory> subCategory;
    MainCategoriesListAdapter mainCategoriesListAdapter;

    FloatingActionButton fab;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_browse_category);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);




        ctx = getApplicationContext();
        globV = (MyApplication) ctx;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MyApplication.isInInbox = false;

        fab = (FloatingActionButton) findViewById(R.id.fab_search_cat);
        fab.setVisibility(View.VISIBLE);
        spinner = (ProgressBar) findViewById(R.id.search_progress_bar);
        icon_no_job = (ImageView) findViewById(R.id.icon_no_job);
        layout_top = (LinearLayout) findViewById(R.id.layout_top);
        txt_no_job = (TextView) findViewById(R.id.txt_no_job);
        no_result = (TextView) findViewById(R.id.no_result);
        no_result2 = (TextView) findViewById(R.id.no_result2);
        retry_button = (Button) findViewById(R.id.retry_btn);


        no_internet_layout = (LinearLayout) findViewById(R.id.no_internet_layout);
        search_layout = (RelativeLayout) findViewById(R.id.search_layout);


        // Until the first data arrives, only the progress spinner is visible; the search, top and
        // no-internet sections start hidden.
        spinner.setVisibility(RelativeLayout.VISIBLE);
        search_layout.setVisibility(RelativeLayout.GONE);
        no_internet_layout.setVisibility(View.GONE);

        layout_top.setVisibility(RelativeLayout.GONE);



        myList = (ListView) findViewById(R.id.search_list_view);
        listview = (ListView) findViewById(R.id.categoryList);

        btnSearchJobs = (Button) findViewById(R.id.btnSearchJobs);
        clearTextButton();

        // refresh button handler
        retry_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the spinner and fetches directly instead of going through mRunnable,
                // so the cache is not rendered again before the response arrives.
                spinner.setVisibility(RelativeLayout.VISIBLE);
                load();
                Log.e("btn", "click");
                no_internet_layout.setVisibility(View.GONE);
            }
        });


        // The first load is posted on a fresh start and after recreation from saved state.
        mHandler.post(mRunnable);
        if (savedInstanceState == null) {
            Log.e("INIT", "CALLED");
        }
    }


    /**
     * Fetches the deals collection. On status 1 it stores the result in deals and posts mRunnable
     * to re-render. Otherwise it shows the server reason, when there is one, and replaces the
     * content with the retry layout.
     */
    private void hotDealsLoad() {

        new GetServicesCollection(ctx, false) {

            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {


                    deals = getDetails();


                    mHandler.post(mRunnable);

                } else {
                    //Error Msg
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(RequestCategoryActivity.this, getString(R.string.alert), failReason);
                    }
                    no_internet_layout.setVisibility(RelativeLayout.VISIBLE);
                    search_layout.setVisibility(RelativeLayout.GONE);
                    layout_top.setVisibility(RelativeLayout.GONE);
                    spinner.setVisibility(RelativeLayout.GONE);
                }


            }

        }.callApi();

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including up, performs a back press before the default handling runs.
        super.onBackPressed();
        return super.onOptionsItemSelected(item);

    }

    /**
     * Scans up to Integer.MAX_VALUE running services and matches on the fully qualified class
     * name; returns false when none matches.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass, Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void clearTextButton() {

    }


    private void load() {
        // load from API
        if (!MyApplication.isAccEdited && !MyApplication.confirmedAlready) {

            new GetServicesTask2(ctx, false) {

                @Override
                public void OnApiResult(int responseCode, int statusCode, String failReason) {
                    if (statusCode == 1) {  //success

                        // Re-render only when the server JSON differs from the cache or the list
                        // has not been shown yet. For example, identical JSON with the list
                        // visible stores nothing and posts nothing, which ends the mRunnable/load
                        // cycle.
                        if (!(globV.getFindServices().equals(getServiceJSON())) || listview.getVisibility() == View.GONE) {
                            globV.setFindServices(getServiceJSON());

                            mHandler.post(mRunnable);
                        }
                        Log.e("getServiceJson", globV.getFindServices());


                    } else {
                        // A null adapter means init has never run, so there is nothing to fall
                        // back on and the retry layout is shown; otherwise the already bound list
                        // stays as it is.
                        if (topListAdapter == null) {
                            no_internet_layout.setVisibility(RelativeLayout.VISIBLE);
                            search_layout.setVisibility(RelativeLayout.GONE);
                            layout_top.setVisibility(RelativeLayout.GONE);
                            spinner.setVisibility(RelativeLayout.GONE);
                        } else {
                            no_internet_layout.setVisibility(RelativeLayout.GONE);

                            search_layout.setVisibility(RelativeLayout.GONE);
                            layout_top.setVisibility(RelativeLayout.GONE);
                            spinner.setVisibility(RelativeLayout.GONE);
                        }
                    }
                }
            }.callApi(String.valueOf(LocationService.latitude), String.valueOf(LocationService.longitude), globV.getMyLocale());


        }
    }

    private void init() {
        // Re-parsed from the cached string on each call, so the list reflects whatever load last
        // stored.
        findServices = JsonUtil.toModel(globV.getFindServices(), Services.class);


        // temp is cleared instead of replaced, so the list object handed to topListAdapter on the
        // first call is the one refilled before notifyDataSetChanged.
        if (temp == null) {
            temp = new ArrayList<>();
        } else {
            temp.clear();
        }
        indexSuccess = -1;
        // Collect the displayed items that come before the first "default" section
        for (int i = 0; i < findServices.getItems().size(); i++) {
            // An item is kept when its header lacks "default" and getDisplay() is 1. Hidden items
            // are skipped, and the first header containing "default" ends the scan. Example:
            // headers a(display 1), b(display 0), c(display 1), "default x", d give temp [a, c]
            // and indexSuccess 2, and d is never examined.
            if (!((findServices.getItems().get(i).getHeader().contains("default")) || findServices.getItems().get(i).getDisplay() != 1)) {

                temp.add(findServices.getItems().get(i));

                indexSuccess = i;

                Log.e("check", "added");
            } else if (findServices.getItems().get(i).getHeader().contains("default")) {
                break;
            }

        }


        // The adapter is created only on the first render; later calls just notify it of the
        // refilled temp.
        if (listview.getAdapter() == null) {
            topListAdapter = new TopListAdapter2(ctx, temp);
            // Assign adapter to ListView
            listview.setAdapter(topListAdapter);
            Log.e("adapter", listview.getAdapter().getCount() + "");

        } else {
            topListAdapter.notifyDataSetChanged();
        }


        // Drops any queued mRunnable posts, so a render already waiting in the handler queue does
        // not run again after this one.
        mHandler.removeCallbacks(mRunnable);


        // Image loading is paused while the list moves and resumed when it comes to rest.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    ImageLoader.getInstance().resume();
                } else {
                    ImageLoader.getInstance().pause();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final int pos = position;

                // The selection is passed on through static fields on MyApplication as well as
                // intent extras; ServiceUserID is blanked only when it is already set.
                MyApplication.selectedCategoryId = "" + temp.get(position).getId();
                MyApplication.currentPage = "IS_FIND_SERVICE";
                if (MyApplication.ServiceUserID != null) {
                    MyApplication.ServiceUserID = "";
                }


                // More than one sub-category opens a picker; otherwise the first sub-category is
                // used directly.
                if (temp.get(pos).getSubCategory().size() > 1) {

                    Intent i = new Intent(ctx, SelectSubCategoryActivity.class);

                    i.putExtra("SUB_CATEGORIES", temp.get(pos));

                    startActivity(i);
                    RequestCategoryActivity.this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                } else {

                    MyApplication.RequestItemID = "" + temp.get(pos).getSubCategory().get(0).getId();


                    // A non-null, non-empty story opens the story screen first; otherwise the
                    // request description screen opens with the sub-category name.
                    if (temp.get(pos).getSubCategory().get(0).getStory() != null && !(temp.get(pos).getSubCategory().get(0).getStory().equals(""))) {

                        RapidLogger.e("STORY", temp.get(pos).getSubCategory().get(0).getStory());
                        MyApplication.userServiceId = "";
                        Intent i = new Intent(ctx, StoryActivity3.class);
                        i.putExtra("STORY", temp.get(pos).getSubCategory().get(0).getStory());
                        startActivity(i);
                        RequestCategoryActivity.this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    } else {
                        Intent i = new Intent(ctx, RequestServiceDescActivity2.class);
                        i.putExtra("SUB_CATEGORY_ID", "2");
                        i.putExtra("SUB_CATEGORY", temp.get(pos).getSubCategory().get(0).getServiceName());
                        startActivity(i);
                        RequestCategoryActivity.this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    }
                }
            }
        });

        // Rendering hides the spinner, search and top sections and shows the category list.
        spinner.setVisibility(RelativeLayout.GONE);
        layout_top.setVisibility(RelativeLayout.GONE);
        myList.setVisibility(View.GONE);
        search_layout.setVisibility(RelativeLayout.GONE);

        listview.setVisibility(View.VISIBLE);

        // setElevation exists only from API 21, so the call is guarded by the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.fab.setElevation(8);
        }


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ctx, SearchRequestCategoryActivity.class);
                startActivity(i);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        System.gc();
    }

    /**
     * Renders the cached JSON when it is non-null and non-empty, then refreshes from the server in
     * either case. With no cache, only the fetch runs, and a successful fetch posts this runnable
     * again.
     */
    Runnable mRunnable = new Runnable() {
        public void run() {

            if (globV.getFindServices() != null && !(globV.getFindServices().equals(""))) {
                init();

                load();
            } else {

                load();
            }


        }
    };


    @Override
    public void onResume() {
        super.onResume();
        Log.e(this.getClass().getSimpleName(), "resume first tab");
        no_result2.setVisibility(RelativeLayout.GONE);
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);


        // The update check runs on every resume while the user is logged in, and its result is
        // ignored.
        if (globV.getLogin() == true) {

            new GetAppUpdate(ctx, false) {

                @Override
                public void OnApiResult(int responseCode, int statusCode, String failReason) {

                }

            }.callApi();


        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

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
