/*
 * Lets the user search a list of service subcategories and opens a request, story or service-setup
 * screen for the row they tap. On creation it posts mRunnable, which builds the list at once if
 * the subclass cache already holds service JSON, and otherwise schedules a fetch one second later.
 * A successful fetch writes the cache and posts mRunnable again, which then runs init to build the
 * list, footer and click handlers. After that, typing filters the adapter and switches between the
 * list, a welcome board and two no-result messages. Subclasses supply the hint, the cache and,
 * through loadOption, which fetch task runs and what a tapped row opens.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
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
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.FindServicesAdapter;
import com.brametor.android.listAdapter.MainCategoriesListAdapter;
import com.brametor.android.model.GetFindServices.ServiceItems;
import com.brametor.android.model.GetFindServices.ServiceSubCategory;
import com.brametor.android.model.GetFindServices.Services;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetServicesBizTask2;
import com.brametor.android.task.GetServicesTask2;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.views.OnSwipeTouchListener;

import java.util.ArrayList;

/**
 * Subclasses must return 1 or 2 from loadOption; any other value makes load start no request,
 * shows neither no-result message and leaves rows without a click handler.
 */
public abstract class SearchCategoryActivity extends  AppCompatActivity implements ConstantUtil {
    ListView myList;
    FindServicesAdapter findServiceAdapter;

    ProgressBar spinner;
    LinearLayout layout_top;
    ImageView icon_no_job;
    TextView txt_no_job, no_result, welcome, no_result2;
    Button retry_button;
    public EditText search_job;
    Button btnSearchJobs;
    Context ctx;
    MyApplication globV;
    LinearLayout no_internet_layout;
    RelativeLayout search_layout;
    RelativeLayout welcome_board;

    /**
     * Every top-level item's subcategories, flattened in item order; init clears and refills this
     * same instance, the adapter is built from it only once, and the click handlers index it by
     * list position.
     */
    ArrayList<ServiceSubCategory> subCategory;

    Services findServices;

    /**
     * Both handlers bind to the looper of the thread that constructs the activity, so both
     * runnables run on the UI thread.
     */
    Handler mHandler = new Handler();
    Handler mHandler2 = new Handler();


    // Shows the list once service data is cached, otherwise fetches it after a delay
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // An empty string means nothing is cached yet; handlingResponse posts this runnable
            // again once a fetch has stored data.
            if( !getServiceJson().equals("")) {
                init();
            } else {
                // Only one fetch is scheduled per empty check; a failed fetch is not rescheduled
                // and waits for the retry button.
                mHandler2.postDelayed(mRunnable2, 1000);
            }

        }
    };

    Runnable mRunnable2 = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };
    ArrayList<ServiceItems> mainCategory = null;
    MainCategoriesListAdapter mainCategoriesListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_category);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.ctx = getApplicationContext();
        this.globV = (MyApplication) this.getApplicationContext();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        spinner = (ProgressBar) findViewById(R.id.search_progress_bar);
        icon_no_job = (ImageView) findViewById(R.id.icon_no_job);
        layout_top = (LinearLayout) findViewById(R.id.layout_top);
        txt_no_job = (TextView) findViewById(R.id.txt_no_job);
        retry_button = (Button) findViewById(R.id.retry_btn);
        no_result = (TextView) findViewById(R.id.no_result);
        welcome = (TextView) findViewById(R.id.welcome);
        no_result2 = (TextView) findViewById(R.id.no_result2);
        no_internet_layout = (LinearLayout) findViewById(R.id.no_internet_layout);
        search_layout = (RelativeLayout) findViewById(R.id.search_layout);
        // Until init or a failed response changes the layout, only the spinner is visible.
        spinner.setVisibility(View.VISIBLE);
        search_layout.setVisibility(View.GONE);
        no_internet_layout.setVisibility(View.GONE);
        layout_top.setVisibility(View.GONE);

        search_job = (EditText) findViewById(R.id.search_browse_category);
        search_job.setText("");
        search_job.setHint(searchHint());
        myList = (ListView) findViewById(R.id.search_list_view);
        welcome_board = (RelativeLayout) findViewById(R.id.welcome_board);
        btnSearchJobs = (Button) findViewById(R.id.btnSearchJobs);

        this.search_job.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void afterTextChanged(Editable s) {

                // The query is normalised before matching, so "  Plumber " becomes "plumber".
                String key = search_job.getText().toString().trim()
                        .toLowerCase();

                if (key.equals("") || key.trim().length() == 0) {
                    btnSearchJobs.setVisibility(View.GONE);
                    myList.setVisibility(View.GONE);
                    no_result.setVisibility(View.GONE);
                    no_result2.setVisibility(View.GONE);
                    welcome_board.setVisibility(View.VISIBLE);
                } else {
                    btnSearchJobs.setVisibility(View.VISIBLE);
                    myList.setVisibility(View.VISIBLE);

                    try {
                        // Any exception from filtering, for example one thrown before init has
                        // created the adapter, is printed, and the visibility update below still
                        // runs.
                        findServiceAdapter.filter(key);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // getCount includes the footer that init adds, so subtracting footer views
                    // leaves only the matching rows; with one footer and no matches this is 1 - 1
                    // = 0.
                    if (myList.getCount() - myList.getFooterViewsCount() == 0) {
                        Log.e("listview", "empty");
                        welcome_board.setVisibility(View.GONE);
                        switch (loadOption()) {
                            case 1:
                                no_result.setVisibility(View.GONE);
                                no_result2.setVisibility(View.VISIBLE);

                                // The trimmed, lowercased key is placed into the your_search
                                // string, so the message echoes what the user typed.
                                no_result2.setText(String
                                        .format(getString(R.string.your_search), key));
                                no_result2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Sets the shared request id before launching;
                                        // SUB_CATEGORY_ID is "0" here, while the footer row sends
                                        // "2".
                                        MyApplication.RequestItemID = "134";
                                        Intent intent = new Intent(SearchCategoryActivity.this,
                                                RequestServiceDescActivity2.class);
                                        intent.putExtra("USER_SEARCH_TEXT", search_job
                                                .getText().toString().toLowerCase());
                                        intent.putExtra("SUB_CATEGORY_ID", "0");
                                        startActivity(intent);
                                    }
                                });
                                break;
                            case 2:
                                no_result.setVisibility(View.VISIBLE);
                                no_result2.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        welcome_board.setVisibility(View.GONE);
                        no_result2.setVisibility(View.GONE);
                        no_result.setVisibility(View.GONE);
                    }
                }
            }
        });

        clearTextButton();
        // Hides the error view, shows the spinner and restarts the fetch; a successful result
        // reaches init through handlingResponse.
        retry_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                load();
                Log.e("btn", "click");
                no_internet_layout.setVisibility(View.GONE);
            }
        });
        // Starts the cache check at once on the next loop pass rather than inside onCreate.
        mHandler.post(mRunnable);


    }

    /**
     * Returns true when any running service's class name equals the given class's name, and false
     * when none match.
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
        // Clearing the text fires the watcher with an empty key, which hides this button and the
        // list and shows the welcome board again.
        this.btnSearchJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!search_job.getText().toString().equals("")) {
                    search_job.setText("");
                    no_result2.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Picks the task by loadOption and sends the current LocationService coordinates as strings
     * together with the app locale; both branches pass the result to handlingResponse along with
     * the task's getServiceJSON value.
     */
    private void load() {
        switch (loadOption()) {
            case 1:
                new GetServicesTask2(ctx, false) {

                    @Override
                    public void OnApiResult(int respCode, int resultCode,
                                            String result) {
                        handlingResponse(respCode, resultCode, result,
                                getServiceJSON());

                    }
                }.callApi(String.valueOf(LocationService.latitude),
                        String.valueOf(LocationService.longitude),
                        globV.getMyLocale());
                break;
            case 2:
                new GetServicesBizTask2(ctx, false) {

                    @Override
                    public void OnApiResult(int respCode, int resultCode,
                                            String result) {
                        handlingResponse(respCode, resultCode, result,
                                getServiceJSON());

                    }
                }.callApi(String.valueOf(LocationService.latitude),
                        String.valueOf(LocationService.longitude),
                        globV.getMyLocale());
                break;
        }
    }


    /**
     * resultCode 1 counts as success; the new JSON is stored and the list rebuilt only when it
     * differs from the cache, so a response identical to the cache changes nothing on screen. Any
     * other code shows the no-internet layout and hides the spinner and search views.
     */
    public void handlingResponse(int respCode, int resultCode, String result,
                                 String json) {
        if (resultCode == 1) {
            if (!getServiceJson().equals(json)) {
                setServiceJson(json);
                mHandler.post(mRunnable);
            }
        } else {
            no_internet_layout.setVisibility(View.VISIBLE);
            search_layout.setVisibility(View.GONE);
            layout_top.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
        }

    }

    /**
     * Requires the cache to hold JSON that parses to Services. It leaves the search layout visible
     * with the list hidden until the user types a query.
     */
    private void init() {
        findServices = JsonUtil.toModel(getServiceJson(),
                Services.class);
        myList.setVisibility(View.VISIBLE);
        if (subCategory == null) {
            subCategory = new ArrayList<>();
        } else {
            subCategory.clear();

        }
        // Two items with 3 and 2 subcategories give a five-entry list, the first item's entries
        // coming first.
        for (int i = 0; i < findServices.getItems().size(); i++) {
            subCategory.addAll(findServices.getItems().get(i).getSubCategory());
        }

        LayoutInflater inflater = getLayoutInflater();
        View footerView = inflater.inflate(R.layout.footer_not_found_services,
                myList, false);

        // The guard stops repeated init calls from stacking footers; the click handlers rely on
        // the footer being the single last row.
        if (myList.getFooterViewsCount() == 0) {
            myList.addFooterView(footerView);
        }
        // The first run creates the adapter; later runs only notify it, because subCategory was
        // refilled in place.
        if (myList.getAdapter() == null) {
            findServiceAdapter = new FindServicesAdapter(this, subCategory);
            myList.setAdapter(findServiceAdapter);

        } else {
            findServiceAdapter.notifyDataSetChanged();

        }

        // Touching the list hides the keyboard; returning false leaves the touch to the list, so
        // it still scrolls and takes clicks.
        myList.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager mgr;
                mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(search_job.getWindowToken(), 0);
                return false;
            }
        });

        switch (loadOption()) {
            case 1:
                myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // The last row is the footer: with five subcategories getCount is 6 and
                        // position 5 is the footer, so positions 0 to 4 index subCategory
                        // directly.
                        if (position != myList.getCount() - 1) {
                            MyApplication.RequestItemID = subCategory.get(position).getId() + "";

                            // A row with a non-empty story opens the story screen and clears
                            // userServiceId; any other row opens the request form with
                            // SUB_CATEGORY_ID "2".
                            if (subCategory.get(position).getStory() != null
                                    && !subCategory.get(position).getStory().equals("")) {
                                MyApplication.userServiceId = "";

                                Intent i;
                                i = new Intent(ctx, StoryActivity3.class);

                                i.putExtra("STORY", subCategory.get(position).getStory());
                                startActivity(i);
                            } else {
                                Intent i = new Intent(ctx,
                                        RequestServiceDescActivity2.class);
                                i.putExtra("SUB_CATEGORY_ID", "2");
                                i.putExtra("SUB_CATEGORY", subCategory.get(position).getServiceName());
                                startActivity(i);

                            }
                        } else {
                            // Footer row: request a service that is not listed
                            MyApplication.RequestItemID = "134";
                            Intent intent = new Intent(SearchCategoryActivity.this,
                                    RequestServiceDescActivity2.class);
                            intent.putExtra("USER_SEARCH_TEXT", search_job.getText()
                                    .toString().toLowerCase());
                            intent.putExtra("SUB_CATEGORY_ID", "2");
                            startActivity(intent);
                        }

                    }
                });
                break;
            case 2:
                myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        if (position != myList.getCount() - 1) {
                            // Builds a one-element id list; its toString, for example "[12]" for
                            // id 12, is what goes into MyApplication.selectedSubCategory.
                            ArrayList<String> serviceIntSelected = new ArrayList<String>();
                            serviceIntSelected.add(subCategory.get(position)
                                    .getId() + "");
                            MyApplication.selectedSubCategory = serviceIntSelected
                                    .toString();
                            if (serviceIntSelected.size() == 0) {
                                Toast.makeText(getApplicationContext(), getString(R.string.select_subcategory),
                                        Toast.LENGTH_SHORT).show();

                            } else {
                                // The same id list travels to the naming screen inside a
                                // ServiceInfo, with EDIT_SERVICE_NAME false.
                                ServiceInfo service = new ServiceInfo();
                                service.setServices(serviceIntSelected);
                                Intent intent = new Intent(ctx,
                                        ServiceNamingActivity.class);
                                intent.putExtra("EDIT_SERVICE_NAME", false);
                                intent.putExtra("ADD_SERVICE", service);
                                intent.putExtra("SUB_CATEGORY", subCategory.get(position).getServiceName());
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_in,
                                        R.anim.anim_out);

                            }
                        } else {
                            // Footer row: request a service that is not listed
                            MyApplication.RequestItemID = "134";
                            Intent intent = new Intent(SearchCategoryActivity.this,
                                    RequestServiceDescActivity2.class);
                            intent.putExtra("USER_SEARCH_TEXT", search_job.getText()
                                    .toString().toLowerCase());
                            intent.putExtra("SUB_CATEGORY_ID", "2");
                            startActivity(intent);
                        }

                    }
                });
                break;
        }

        // The list stays hidden here and is shown only once afterTextChanged sees a non-empty
        // query.
        spinner.setVisibility(View.GONE);
        layout_top.setVisibility(View.GONE);
        myList.setVisibility(View.GONE);
        search_layout.setVisibility(View.VISIBLE);
        // Drops any pending post of mRunnable, so a queued run does not call init again.
        mHandler.removeCallbacks(mRunnable);

    }


    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard when the screen loses focus, because onCreate asks for it to stay
        // visible.
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.search_job.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        search_job.requestFocus();
        // Clearing the text fires the watcher with an empty key, which restores the welcome board
        // and hides the list and search button each time the screen returns.
        this.search_job.setText("");
        no_result.setVisibility(View.GONE);
        no_result2.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including home-up, acts as back and so plays the reverse animation.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in,
                R.anim.reverse_anim_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * searchHint returns a string resource id, getServiceJson and setServiceJson read and write
     * the cache with an empty string meaning no data, and loadOption returns 1 or 2.
     */
    public abstract int searchHint();
    public abstract String getServiceJson();
    public abstract void setServiceJson(String result);
    public abstract int loadOption();
}
