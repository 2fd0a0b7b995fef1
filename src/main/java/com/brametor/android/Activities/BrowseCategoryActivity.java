/*
 * Lets the user pick a service category or subcategory, then opens the screen that names the new
 * service. Each resume posts mRunnable at once, which builds both lists from the services JSON
 * cached in MyApplication, and posts mRunnable2 one second later, which asks the server again
 * through GetServicesBizTask2. When the server returns JSON that differs from the cache, load()
 * stores it and calls init() again. init() reads the same JSON twice: into a Services model for
 * the subcategory search list, and through initVariables() into static arrays on MyApplication for
 * the category list. Typing in the search field switches the screen from the category list to the
 * filtered subcategory list and back.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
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

import com.facebook.FacebookSdk;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.CustomListAdapter;
import com.brametor.android.listAdapter.FindServicesAdapter;
import com.brametor.android.model.GetFindServices.ServiceItems;
import com.brametor.android.model.GetFindServices.ServiceSubCategory;
import com.brametor.android.model.GetFindServices.Services;
import com.brametor.android.model.ListViewModel.CategoriesModel;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetServicesBizTask2;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.views.OnSwipeTouchListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrowseCategoryActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * no_result is only ever hidden here; no_result2 shows the no-match message and opens support
     * chat when tapped.
     */
    private TextView no_result;
    private TextView no_result2;
    private RelativeLayout search_layout;
    private LinearLayout layout_top;
    private TextView txt_no_job;
    private ImageView icon_no_job;
    private ProgressBar spinner;
    /**
     * Category list; rows are backed by service_name, service_desc and service_icon, and a row
     * position also indexes service_id and temp.
     */
    private ListView listview;
    private FindServicesAdapter findServiceAdapter;
    private EditText search_job;
    private Context ctx;
    private Services findServices;
    /**
     * Top-level items in the same order as the category rows, so a row position picks its item;
     * reused across init() calls.
     */
    private ArrayList<ServiceItems> temp = null;
    /**
     * Parallel arrays, one entry per category at the same index, taken from the static arrays that
     * initVariables() fills.
     */
    private String[] service_id, service_name, service_desc, service_icon;
    private CustomListAdapter adapter;
    private MyApplication globV;
    /**
     * mHandler runs mRunnable (render from cache) and mHandler2 runs mRunnable2 (network load);
     * both are cancelled after they have done their work.
     */
    private Handler mHandler = new Handler();
    private Handler mHandler2 = new Handler();
    /**
     * Subcategory search results, hidden while the search field is empty.
     */
    private ListView myList;
    /**
     * Subcategories of every category in one flat list, category by category; the same instance is
     * handed to FindServicesAdapter, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<ServiceSubCategory> subCategory;
    private Button retry_button;
    private LinearLayout no_internet_layout;
    private Button btnSearchJobs;
    private FloatingActionButton fab;


    /**
     * Drops the list and array references once the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        subCategory = null;
        temp = null;
        service_id = null;
        service_name = null;
        service_desc = null;
        service_icon = null;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry; the focus listener below switches this when the
        // search field gains focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_browse_category);

        ActionBar bar = getSupportActionBar();
        // The up arrow is handled by onOptionsItemSelected, which treats any item as back.
        bar.setDisplayHomeAsUpEnabled(true);


        // The application context is used to build the navigation intents, and is also cast to
        // MyApplication for the cached JSON.
        ctx = getApplicationContext();
        globV = (MyApplication) getApplicationContext();

        spinner = (ProgressBar) findViewById(R.id.search_progress_bar);
        icon_no_job = (ImageView) findViewById(R.id.icon_no_job);
        layout_top = (LinearLayout) findViewById(R.id.layout_top);
        txt_no_job = (TextView) findViewById(R.id.txt_no_job);
        retry_button = (Button) findViewById(R.id.retry_btn);
        no_result = (TextView) findViewById(R.id.no_result);
        no_result2 = (TextView) findViewById(R.id.no_result2);
        no_internet_layout = (LinearLayout) findViewById(R.id.no_internet_layout);
        search_layout = (RelativeLayout) findViewById(R.id.search_layout);
        // Start state: spinner and search bar visible, retry panel and top layout hidden until
        // data arrives.
        spinner.setVisibility(View.VISIBLE);
        search_layout.setVisibility(View.VISIBLE);
        no_internet_layout.setVisibility(View.GONE);
        layout_top.setVisibility(View.GONE);

        fab = (FloatingActionButton) findViewById(R.id.fab_search_cat);
        fab.setVisibility(View.GONE);

        search_job = (EditText) findViewById(R.id.search_browse_category);
        search_job.setHint(R.string.add_service_hint);
        search_job.setText("");

        myList = (ListView) findViewById(R.id.search_list_view);
        listview = (ListView) findViewById(R.id.categoryList);

        btnSearchJobs = (Button) findViewById(R.id.btnSearchJobs);

        // Only afterTextChanged does work; the other two callbacks are required by TextWatcher.
        search_job.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed and lowercased, so "  Plumb " filters as "plumb"; a text of only spaces
                // counts as empty and restores the category list.
                String filter = search_job.getText().toString().trim().toLowerCase();
                if (filter.equals("")) {
                    btnSearchJobs.setVisibility(View.GONE);
                    myList.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    no_result2.setVisibility(View.GONE);
                    no_result.setVisibility(View.GONE);
                } else {
                    btnSearchJobs.setVisibility(View.VISIBLE);
                    myList.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    // findServiceAdapter stays null until init() has run, so a search typed before
                    // any data has loaded throws here; the exception is caught and printed.
                    try {
                        findServiceAdapter.filter(filter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reads the row count of the search list after filtering to choose between the
                    // results and the no-match message.
                    if (myList.getCount() == 0) {
                        Log.e("listview", "empty");
                        no_result2.setVisibility(View.VISIBLE);
                        no_result.setVisibility(View.GONE);
                        // With filter "plumb" this shows a bold No category for "plumb" line and a
                        // second line inviting the user to tap.
                        no_result2.setText(Html.fromHtml("<b>No category for</b> \"" + filter + "\" <br/><b>Tap here to refine your search.</b>"));
                    } else {
                        no_result2.setVisibility(View.GONE);
                        no_result.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Keyboard mode follows focus so the keyboard stays up while searching and stays down
        // otherwise.
        search_job.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                } else {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            }
        });

        no_result2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw field text, not the trimmed and lowercased filter, into the
                // support message.
                goToAngel(search_job.getText().toString());
            }
        });

        clearTextButton();

        // Retry hides the spinner and calls load(); if load() skips the request because of its
        // flags, the retry panel is still hidden.
        retry_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                spinner.setVisibility(View.GONE);
                load();
                Log.e("btn", "click");
                no_internet_layout.setVisibility(View.GONE);
            }
        });

        // Shows the business-limit popup whenever the static remaining count is exactly zero.
        if (MyApplication.remainBiz == 0) {
            PopUpMsg.businessLimit(this, true, getString(R.string.title_max_biz), getString(R.string.content_max_biz), getString(R.string.why_rapidpro), getString(R.string.free_credits), getString(R.string.later));
        }

    }

    /**
     * Formats the not-found message resource with the typed text and opens support chat with it.
     * It then finishes this screen, so back from the chat does not return here.
     */
    private void goToAngel(String category) {
        String content = String.format(getString(R.string.email_message_service_not_found), category);
        Intent i = new Intent(ctx, SupportChatUser.class);
        i.putExtra("USER_MESSAGE", content);
        startActivity(i);
        finish();
    }

    /**
     * Opens a chooser for an email with a fixed recipient and subject; when no app can handle it,
     * a short toast is shown instead.
     */
    protected void sendEmail(String category) {
        Log.i("Send email", "");
        String[] TO = {"support@company.example"};
        String subject = "No result found in service search";
        String content = String.format(getString(R.string.email_message_service_not_found), category);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, content);
        try {
            startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
            Log.i("SEND", "Finished sending email...");
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scans every running service the system reports and matches on the fully qualified class
     * name; returns false if none matches.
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


    /**
     * The search button is visible only while the field has text; clearing the text fires
     * afterTextChanged, which brings the category list back.
     */
    private void clearTextButton() {

        btnSearchJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!search_job.getText().toString().equals("")) {
                    search_job.setText("");
                    no_result2.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Same remaining-business check and popup as at the end of onCreate.
     */
    private void addBusiness() {
        if (MyApplication.remainBiz == 0) {
            PopUpMsg.businessLimit(this, true, getString(R.string.title_max_biz), getString(R.string.content_max_biz), getString(R.string.why_rapidpro), getString(R.string.free_credits), getString(R.string.later));
        }
    }



    private void load() {
        // No request is made when either static flag is set; in that case neither the spinner nor
        // the retry panel is changed here.
        if (!MyApplication.isAccEdited && !MyApplication.confirmedAlready) {

            new GetServicesBizTask2(ctx, false) {

                @Override
                public void OnApiResult(int response_code, int status, String failreason) {

                    // Status 1 is success; init() runs only when the returned JSON differs from
                    // the cache, so an unchanged response does not rebuild the lists.
                    if (status == 1) {
                        if (!globV.getBizServices().equals(getServiceJSON())) {
                            globV.setBizServices(getServiceJSON());

                            init();

                        }
                        Log.e("getServiceJson", globV.getFindServices());


                    } else {
                        // On failure the search bar is hidden, and the retry panel appears only if
                        // the category list is not showing. Lists already built from the cache
                        // therefore stay usable.
                        search_layout.setVisibility(View.GONE);
                        layout_top.setVisibility(View.GONE);

                        if (listview.getVisibility() == View.GONE) {
                            no_internet_layout.setVisibility(View.VISIBLE);
                        } else {
                            no_internet_layout.setVisibility(View.GONE);
                        }

                    }

                    // Cancels a pending delayed load, so a retry tapped within a second of
                    // resuming does not send a second request.
                    spinner.setVisibility(View.GONE);
                    mHandler2.removeCallbacks(mRunnable2);

                }
            }.callApi(String.valueOf(LocationService.latitude ), String.valueOf(LocationService.longitude), globV.getMyLocale());
        }
    }

    int indexSuccess;

    /**
     * Parses the cached JSON with org.json into the static MyApplication arrays, one slot per
     * element of "items". Each element must have id, serviceName, serviceDescription, icon and
     * subCategory. A missing key throws, is caught, and leaves the arrays at full length with the
     * later slots null.
     */
    private void initVariables() {
        try {
            JSONObject jsonObject = new JSONObject(globV.getBizServices());
            JSONArray items = jsonObject.getJSONArray("items");
            int arraySize = items.length();
            MyApplication.serviceId = new String[arraySize];
            MyApplication.serviceName = new String[arraySize];
            MyApplication.serviceDesc = new String[arraySize];
            MyApplication.serviceIcon = new String[arraySize];
            MyApplication.subCategory = new ArrayList<>();
            for (int i = 0; i < arraySize; i++) {

                JSONObject jsonObject1 = items.getJSONObject(i);
                MyApplication.serviceId[i] = jsonObject1.getString("id");
                MyApplication.serviceName[i] = jsonObject1.getString("serviceName");

                if (jsonObject1.getString("serviceDescription").equals("")) {
                    MyApplication.serviceDesc[i] = "";
                } else {
                    MyApplication.serviceDesc[i] = jsonObject1.getString("serviceDescription");
                }

                MyApplication.serviceIcon[i] = jsonObject1.getString("icon");

                // The item id becomes the category key of its CategoriesModel.
                String category = jsonObject1.getString("id");


                JSONArray subCategoryJsonArray = jsonObject1.getJSONArray("subCategory");
                MyApplication.subCategory.add(new CategoriesModel(category, subCategoryJsonArray));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds both lists from the cached JSON; if JsonUtil cannot produce a Services model, nothing
     * on screen changes.
     */
    private void init() {

        findServices = JsonUtil.toModel(globV.getBizServices(), Services.class);

        if (findServices != null) {
            initVariables();
            myList.setVisibility(View.VISIBLE);

            // Refilled in place because the search adapter keeps a reference to this list;
            // notifyDataSetChanged below then shows the new content.
            if (subCategory == null) {
                subCategory = new ArrayList<>();
            } else {
                subCategory.clear();
            }

            for (int i = 0; i < findServices.getItems().size(); i++) {
                subCategory.addAll((findServices.getItems().get(i).getSubCategory()));
            }

            // The search adapter is created once; later calls only notify it, while the category
            // adapter below is recreated every time.
            if (myList.getAdapter() == null) {

                findServiceAdapter = new FindServicesAdapter(this, subCategory);
                myList.setAdapter(findServiceAdapter);
            } else {

                findServiceAdapter.notifyDataSetChanged();
            }

            // Touching the search results closes the keyboard; returning false lets the list still
            // scroll and receive clicks.
            myList.setOnTouchListener(new OnSwipeTouchListener(this) {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(search_job.getWindowToken(), 0);
                    return false;
                }
            });

            myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    // Wraps the chosen subcategory id in a one-element list; its string form, for
                    // example "[42]" for id 42, is stored as the selected subcategory.
                    ArrayList<String> add = new ArrayList<>();
                    add.add(subCategory.get(position).getId() + "");
                    MyApplication.selectedSubCategory = add.toString();

                    if (add.size() == 0) {
                        Toast.makeText(getApplicationContext(), getString(R.string.select_subcategory), Toast.LENGTH_SHORT).show();
                    } else {
                        ServiceInfo serviceInfo = new ServiceInfo();
                        serviceInfo.setServices(add);

                        // Opens the naming screen in add mode with the chosen subcategory and its
                        // name.
                        Intent i = new Intent(ctx, ServiceNamingActivity.class);
                        i.putExtra("EDIT_SERVICE_NAME", false);
                        i.putExtra("ADD_SERVICE", serviceInfo);
                        i.putExtra("SUB_CATEGORY", subCategory.get(position).getServiceName());
                        startActivity(i);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    }
                }
            });

            // Rebuilt in place like subCategory, keeping the item order of the model so it lines
            // up with the category rows.
            if (temp == null) {
                temp = new ArrayList<>();
            } else {
                temp.clear();
            }

            indexSuccess = -1;
            for (int i = 0; i < findServices.getItems().size(); i++) {

                temp.add(findServices.getItems().get(i));

            }

            // After these lines the four arrays refer to the static arrays from initVariables(),
            // so their length is the number of categories read.
            service_id = new String[MyApplication.serviceId.length];
            service_name = new String[MyApplication.serviceId.length];
            service_desc = new String[MyApplication.serviceId.length];
            service_icon = new String[MyApplication.serviceId.length];

            service_id = MyApplication.serviceId;
            service_name = MyApplication.serviceName;
            service_desc = MyApplication.serviceDesc;
            service_icon = MyApplication.serviceIcon;

            // Logs the first category name, or an empty string when there are no categories.
            Log.e("Main List", "cat: " + (service_name.length > 0 ? service_name[0] : ""));

            adapter = new CustomListAdapter(this, service_name, service_desc,
                    service_icon);
            listview.setAdapter(adapter);

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {

                    // Both service_id and temp come from the same "items" array in the same order,
                    // so one position serves both.
                    MyApplication.selectedCategoryId = service_id[position];
                    MyApplication.currentPage = "IS_FIND_SERVICE";
                    Intent intent;

                    // An item with more than one subcategory goes to the subcategory picker with
                    // the whole item. Otherwise its first subcategory is used directly: its id is
                    // stored statically and wrapped for the naming screen, along with its story.
                    if (temp.get(position).getSubCategory().size() > 1) {
                        intent = new Intent(ctx, SelectSubCategoryActivity.class);
                        intent.putExtra("FOR_BIZ", true);
                        intent.putExtra("SUB_CATEGORIES", temp.get(position));
                    } else {
                        MyApplication.RequestItemID = temp.get(position).getSubCategory().get(0).getId() + "";

                        ArrayList<String> add = new ArrayList<>();
                        add.add(MyApplication.RequestItemID);

                        ServiceInfo serviceInfo = new ServiceInfo();
                        serviceInfo.setServices(add);

                        intent = new Intent(ctx, ServiceNamingActivity.class);
                        intent.putExtra("STORY", temp.get(position).getSubCategory().get(0).getStory());
                        intent.putExtra("EDIT_SERVICE_NAME", false);
                        intent.putExtra("ADD_SERVICE", serviceInfo);
                    }

                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }
            });

            // Final state after a build: spinner and search results hidden, category list shown
            // and focused.
            spinner.setVisibility(View.GONE);
            layout_top.setVisibility(View.GONE);
            myList.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
            listview.requestFocus();
            // Removes any still-pending cache render, since the lists are now built.
            mHandler.removeCallbacks(mRunnable);
        }

    }

    /**
     * Stops the delayed network load if the screen leaves within a second of resuming, and closes
     * the keyboard.
     */
    @Override
    public void onPause() {
        super.onPause();
        mHandler2.removeCallbacks(mRunnable2);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(search_job.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Renders from the cache at once, then refreshes from the server after 1000 ms, so every
        // return to the screen triggers a refresh.
        mHandler.post(mRunnable);
        mHandler2.postDelayed(mRunnable2, 1000);

        // Drops focus from the search field and closes the keyboard, unless the flag below asks
        // for the search field.
        search_job.clearFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(search_job.getWindowToken(), 0);
        }

        // One-shot static request from another screen to start with the search field focused;
        // cleared once used.
        if (MyApplication.goToSearchServices) {
            search_job.requestFocus();
            MyApplication.goToSearchServices = false;
        }
    }

    /**
     * Builds the lists only when cached JSON exists and is not empty.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            if (globV.getBizServices() != null && !globV.getBizServices().equals("")) {
                init();
            }
        }
    };


    /**
     * Delayed network refresh posted by onResume.
     */
    private Runnable mRunnable2 = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Any menu item, including the up arrow, acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse transition so leaving mirrors the forward animation used when opening
        // the next screen.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }
}
