/*
 * Lists the main service categories and lets the user filter their subcategories by typed text.
 * The data is a JSON string cached in MyApplication. onCreate posts mRunnable at once, so the
 * lists are built from any cached JSON. After one second it runs load(), which fetches fresh JSON
 * and stores it, rebuilding only if the JSON changed. init parses the JSON and keeps the items
 * whose display flag is 0. It feeds them to the category list and puts their subcategories into
 * the search adapter. A text watcher then switches between the category list and the filtered
 * search list.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.FindServicesAdapter;
import com.brametor.android.listAdapter.MainCategoriesListAdapter;
import com.brametor.android.listAdapter.TopListAdapter2;
import com.brametor.android.model.GetFindServices.ServiceItems;
import com.brametor.android.model.GetFindServices.ServiceSubCategory;
import com.brametor.android.model.GetFindServices.Services;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetServicesTask2;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;

public class MoreCategoryActivity extends AppCompatActivity implements ConstantUtil {

    MainCategoriesListAdapter mainCategoriesListAdapter;
    TopListAdapter2 topListAdapter;
    FindServicesAdapter findServiceAdapter;

    MyApplication globV;
    /**
     * A static field, so it is shared by every instance of this activity; onDestroy clears it only
     * while it still points at this instance's view.
     */
    public static EditText search_job;

    LinearLayout no_internet_layout;
    RelativeLayout search_layout;
    ProgressBar spinner;
    LinearLayout layout_top;
    TextView no_result, no_result2;


    ListView myList;

    Button btnSearchJobs;
    TextView txt_no_job;
    ImageView icon_no_job;
    ListView listview;
    FloatingActionButton fab;

    Button retry_button;

    /**
     * Both handlers are built in the constructor, so they bind to the looper of the thread that
     * creates the activity, and their posted runnables run on that thread.
     */
    Handler mHandler;
    Handler mHandler2;

    Context ctx;

    public MoreCategoryActivity(){
        mHandler = new Handler();
        mHandler2 = new Handler();
    }

    ArrayList<ServiceSubCategory> subCategory;
    Services findServices;

    ArrayList<ServiceItems> mainCategory = null;

    /**
     * Builds the lists only when the cached JSON is non-empty; otherwise it does nothing and the
     * spinner stays up until load() reports back.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if(!globV.getFindServices().equals("")) {
                init();
            }
        }
    };

    Runnable mRunnable2 = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_browse_category);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ctx = getApplicationContext();
        // The application object must be a MyApplication, which holds the cached service JSON and
        // the locale.
        globV = (MyApplication) getApplicationContext();

        // This later call replaces the ALWAYS_HIDDEN mode set above, so the plain hidden state is
        // the one that takes effect.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        spinner = (ProgressBar) findViewById(R.id.search_progress_bar);
        icon_no_job = (ImageView) findViewById(R.id.icon_no_job);
        layout_top = (LinearLayout) findViewById(R.id.layout_top);
        txt_no_job = (TextView) findViewById(R.id.txt_no_job);

        retry_button = (Button) findViewById(R.id.retry_btn);
        no_result = (TextView) findViewById(R.id.no_result);
        no_result2 = (TextView) findViewById(R.id.no_result2);
        no_internet_layout = (LinearLayout) findViewById(R.id.no_internet_layout);
        search_layout = (RelativeLayout) findViewById(R.id.search_layout);



        // Starts with only the spinner visible; init or a failed load() decides which layouts to
        // show next.
        spinner.setVisibility(View.VISIBLE);
        search_layout.setVisibility(View.GONE);
        no_internet_layout.setVisibility(View.GONE);
        layout_top.setVisibility(View.GONE);

        search_job = (EditText) findViewById(R.id.search_browse_category);
        search_job.setHint(R.string.add_service_hint);
        // Cleared before the watcher below is attached, so this does not run the empty-text
        // branch.
        search_job.setText("");

        fab = (FloatingActionButton)findViewById(R.id.fab_search_cat);

        myList = (ListView) findViewById(R.id.search_list_view);
        listview = (ListView) findViewById(R.id.categoryList);
        btnSearchJobs = (Button) findViewById(R.id.btnSearchJobs);

        search_job.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lower-cased here, so the filter always gets lower-case text, whatever case the
                // user types.
                String text = search_job.getText().toString().toLowerCase();

                    // An empty field restores the category list and hides the clear button and
                    // both no-result labels.
                    if (text.equals("")) {
                        btnSearchJobs.setVisibility(View.GONE);
                        myList.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        no_result.setVisibility(View.GONE);
                        no_result2.setVisibility(View.GONE);

                    } else {
                        btnSearchJobs.setVisibility(View.VISIBLE);
                        myList.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);

                        // findServiceAdapter stays null until init has run, and the exception from
                        // typing before then is caught here. With no adapter on myList, the count
                        // check below then shows no_result.
                        try {
                            findServiceAdapter.filter(text);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Only no_result is made visible. no_result2 gets the query text filled in
                        // but stays hidden in both branches.
                        if (myList.getCount() == 0){
                            Log.e("listview", "empty");
                            no_result2.setVisibility(View.GONE);
                            no_result.setVisibility(View.VISIBLE);

                            // The typed text is placed into the resource string through
                            // String.format, and the result is parsed as HTML.
                            no_result2.setText(Html.fromHtml(String.format(getResources().getString(R.string.no_category_found),text)));

                        } else {
                            no_result2.setVisibility(View.GONE);
                            no_result.setVisibility(View.GONE);
                        }
                    }
                }
            });


        // The button clears the field, and that change runs the watcher's empty branch, which
        // hides the button again.
        clearTextButton();


        // Shows the spinner and hides the no-internet layout at once, before load() returns. A
        // second failure then shows the layout again.
        retry_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                load();
                Log.e("btn","click");
                no_internet_layout.setVisibility(View.GONE);
            }
        });

        // Builds at once from the cache, then refreshes from the network 1000 ms later.
        mHandler.post(mRunnable);
        mHandler2.postDelayed(mRunnable2, 1000);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Compares the class's full name with every service that getRunningServices returns, since
     * Integer.MAX_VALUE sets no limit on the count.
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

    private void clearTextButton(){
        btnSearchJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!search_job.getText().toString().equals("")) {

                    search_job.setText("");
                    no_result2.setVisibility(View.GONE);

                }
            }
        });

    }

    private void load(){

        // Sends the coordinates held in LocationService's static fields and the app locale. The
        // result comes back through OnApiResult.
        new GetServicesTask2(ctx, false) {

            @Override
            public void OnApiResult(int responseCode, final int statusCode, final String failReason) {

                // A status code of 1 counts as success. The new JSON is stored and the lists
                // rebuilt only when it differs from the cached string. Identical JSON just hides
                // the spinner, and the lists built from the cache stay as they are.
                if (statusCode == 1) {

                    if (!globV.getFindServices().equals(getServiceJSON())) {
                        globV.setFindServices(getServiceJSON());
                        // Posted rather than called directly, so init runs on mHandler's looper.
                        mHandler.post(mRunnable);
                    } else {
                        spinner.setVisibility(View.GONE);
                    }

                } else {
                    // On failure the no-internet layout replaces the search and top layouts; the
                    // category list is left as it was.
                    no_internet_layout.setVisibility(View.VISIBLE);
                    search_layout.setVisibility(View.GONE);
                    layout_top.setVisibility(View.GONE);

                    spinner.setVisibility(View.GONE);
                }

            }

        }.callApi(String.valueOf(LocationService.latitude), String.valueOf(LocationService.longitude), globV.getMyLocale());

    }

    private void init(){
        findServices = JsonUtil.toModel(globV.getFindServices(), Services.class);

        // The same mainCategory object is kept and only cleared, because the item-click listener
        // reads positions from it. subCategory is always a new list.
        if (mainCategory == null){
            mainCategory = new ArrayList<ServiceItems>();
        } else {
            mainCategory.clear();
        }

        subCategory = new ArrayList<ServiceSubCategory>();
        for (int i = 0 ; i < findServices.getItems().size() ; i++) {

            // Only items whose getDisplay() is 0 are listed, and only their subcategories are
            // searched.
            if (findServices.getItems().get(i).getDisplay() == 0){
                mainCategory.add(findServices.getItems().get(i));
                subCategory.addAll(findServices.getItems().get(i).getSubCategory());
            }

        }

        // Each build makes new adapters, so any earlier filter state in the search list is
        // dropped.
        mainCategoriesListAdapter = new MainCategoriesListAdapter(this, mainCategory);
        listview.setAdapter(mainCategoriesListAdapter);
        findServiceAdapter = new FindServicesAdapter(this, subCategory);
        myList.setAdapter(findServiceAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent i = new Intent(ctx, SelectSubCategoryActivity.class);
                i.putExtra("SUB_CATEGORIES", mainCategory.get(position));
                startActivity(i);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        // After a build only the category list is visible; the search list appears again when the
        // user types.
        spinner.setVisibility(View.GONE);
        layout_top.setVisibility(View.GONE);
        myList.setVisibility(View.GONE);
        search_layout.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
        listview.requestFocus();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MoreCategoryActivity.this, SearchRequestCategoryActivity.class);
                startActivity(i);
            }
        });

        // Drops any copy of mRunnable still queued, such as one posted by load() while this build
        // was running.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        search_job.clearFocus();
        // Clearing the text runs the watcher's empty branch, so returning to this screen always
        // shows the full category list.
        search_job.setText("");

        no_result.setVisibility(View.GONE);
        no_result2.setVisibility(View.GONE);

        // The keyboard is hidden by the window token of the search field's window.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(search_job.getWindowToken(), 0);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item leads back, and true marks the item as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so this transition replaces the default exit animation.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If another instance has since stored its own field in search_job, that reference is left
        // alone.
        if (search_job == findViewById(R.id.search_browse_category)) {
            search_job = null;
        }
        Runtime.getRuntime().gc();
    }

}
