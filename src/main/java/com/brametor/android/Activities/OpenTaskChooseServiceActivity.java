/*
 * Lists the signed-in user's services so one can be chosen to quote an open task. Each onResume
 * either shows the empty state (guest mode) or calls load2, which fetches the services. On success
 * init fills the list; a 204 shows the empty state with the add button; other failures show the
 * no-internet layout. Tapping a service stores its id and name, choose asks for confirmation, and
 * offerTask sends the offer, raises static refresh flags on MyApplication, opens the chat screen
 * with the requestor info and finishes this activity. Swipe-to-refresh and the retry button both
 * call load2 again.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.taskChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ServicesListAdapter;
import com.brametor.android.model.AccountInfo.ServiceInfo;
import com.brametor.android.model.openTask.RequestorInfo;
import com.brametor.android.task.BrowseJobOfferTask2;
import com.brametor.android.task.GetMyServiceTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

public class OpenTaskChooseServiceActivity extends AppCompatActivity implements ConstantUtil {

    public static String[] Service_name;
    public static String[] Service_desciption;
    public static String[] Service_icon;
    public static String[] Service_id;
    Context ctx;
    public static ImageButton add;
    Handler mHandler;
    private ProgressBar spinner;
    boolean isFirstTime;
    ListView listview;
    SwipeRefreshLayout swipeLayout;
    LinearLayout empty, content, no_internet;
    /**
     * Set by load2's callback and read by init and the item click listener; list positions index
     * its service list.
     */
    public ServiceInfo serviceInfo;
    boolean isLoaded;
    MyApplication globV;
    Button retry_btn;
    FloatingActionButton fab;
    RequestorInfo userInfo;
    /**
     * Set on item tap before choose runs; offerTask sends serviceId and the dialog shows
     * service_name.
     */
    String serviceId, service_name;

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Guest mode makes no request and shows the empty layout and add button straight away.
        if (globV.getGuestMode()) {

            empty.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
            fab.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);

        } else {
            // Runs on every resume, so coming back from the category screen opened by the add
            // button reloads the list.
            load2();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        new ThemeHelper(getApplicationContext(), OpenTaskChooseServiceActivity.this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_task_choose_service);

        ctx = getApplicationContext();
        globV = (MyApplication) getApplicationContext();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        spinner = (ProgressBar)findViewById(R.id.my_service_progress_bar);
        // Stays visible until a load2 outcome or guest mode hides it.
        spinner.setVisibility(View.VISIBLE);

        content = (LinearLayout) findViewById(R.id.content);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The swipe layout shows its own indicator here; load2's callback turns it off.
                load2();
                no_internet.setVisibility(View.GONE);
            }
        });
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        empty = (LinearLayout) findViewById(R.id.layout_top);
        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);
        // Both stay hidden until a load2 outcome picks one.
        empty.setVisibility(View.GONE);
        no_internet.setVisibility(View.GONE);
        listview = (ListView) findViewById(R.id.serviceList);
        fab = (FloatingActionButton)findViewById(R.id.fab);
        // Shown only after a load outcome or in guest mode.
        fab.setVisibility(View.GONE);

        retry_btn = (Button) findViewById(R.id.retry_btn);
        retry_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                load2();
                Log.e("btn", "click");
                no_internet.setVisibility(View.GONE);
            }
        });

        listview.setDividerHeight(5);
        listview.setDivider(getResources().getDrawable(R.drawable.divider));
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // pull-to-refresh only when the list is scrolled to the top
                if (firstVisibleItem == 0) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }

            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A static flag raised for other screens; this class never reads it.
                MyApplication.openTaskAddService = true;

                Intent i = new Intent(ctx, BrowseCategoryActivity.class);
                startActivity(i);
            }
        });

        // If the extra is absent, userInfo stays null and that null is what offerTask passes to
        // the chat screen.
        if(getIntent().hasExtra("USER_INFO"))
        {
            userInfo = getIntent().getExtras().getParcelable("USER_INFO");
        }
    }

    private void load2() {

        new GetMyServiceTask2(OpenTaskChooseServiceActivity.this, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                // Stops the refresh indicator first, whatever the outcome.
                swipeLayout.setRefreshing(false);

                if (statusCode == 1) {

                    serviceInfo = getServiceInfo();

                    init();

                } else if (statusCode == 2) {
                    // A 204 means no services: the list is hidden and the add button is shown so
                    // one can be added. Other status-2 codes are handled like a connection
                    // failure.
                    if (responseCode == 204) {

                        listview.setVisibility(View.GONE);

                        empty.setVisibility(View.VISIBLE);
                        spinner.setVisibility(View.GONE);
                        fab.setVisibility(View.VISIBLE);
                        content.setVisibility(View.VISIBLE);


                    } else {
                        spinner.setVisibility(View.GONE);
                        no_internet.setVisibility(View.VISIBLE);
                        content.setVisibility(View.GONE);

                    }

                } else {
                    // Null or empty reasons only switch to the no-internet layout; a non-empty
                    // reason is also shown in a popup, and the same layout follows.
                    if (failReason == null || failReason.equals("")) {
                        spinner.setVisibility(View.GONE);
                        no_internet.setVisibility(View.VISIBLE);
                        content.setVisibility(View.GONE);
                    } else {
                        PopUpMsg.ServerMsg(OpenTaskChooseServiceActivity.this, getString(R.string.alert), failReason);
                        spinner.setVisibility(View.GONE);
                        no_internet.setVisibility(View.VISIBLE);
                        content.setVisibility(View.GONE);
                    }

                }
            }
        }.callApi();
    }

    /**
     * Sends serviceId with the fixed arguments "0" and "". On success it raises the static flags
     * that other screens read, opens the chat screen with the requestor info, and finishes so Back
     * does not return here. Unlike load2, any non-null failReason, even empty, is shown as it is.
     */
    private void offerTask(){

        new BrowseJobOfferTask2(OpenTaskChooseServiceActivity.this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {

                    MyApplication.updateJobList = true;
                    MyApplication.updateBrowseJob = true;
                    MyApplication.updateTaskInbox = true;
                    MyApplication.updateTaskList = true;
                    MyApplication.taskAcceptanceStatus = 1;

                    MyApplication.goToInboxTab = true;

                    Intent intent = new Intent(OpenTaskChooseServiceActivity.this, taskChatFragment2.class);
                    intent.putExtra("REQUESTOR_CHAT_INFO", userInfo);
                    startActivity(intent);
                    finish();

                } else {
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(OpenTaskChooseServiceActivity.this, getString(R.string.alert), failReason);
                    } else {
                        PopUpMsg.ServerMsg(OpenTaskChooseServiceActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }

            }
        }.callApi(serviceId, "0", "");
    }

    /**
     * Builds the message from two strings around service_name. Only the positive button calls
     * offerTask; the negative one just closes the dialog.
     */
    private void choose() {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        offerTask();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.are_you_sure_you_want_to_choose) +" "+ service_name +" "+getString(R.string.to_quote_this_job)).setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();

    }

    /**
     * Any exception while building the adapter is printed and ignored, and the content layout is
     * still shown. The final visibility step always shows content and the add button and hides the
     * empty, spinner and no-internet layouts.
     */
    private void init() {

        try {

            listview.setVisibility(View.VISIBLE);

            // The option callback is overridden to do nothing, so only row taps act.
            ServicesListAdapter adapter = new ServicesListAdapter(OpenTaskChooseServiceActivity.this, R.layout.category_row, serviceInfo.getServices(), false) {
                @Override
                public void onOptionSelected(int position) {

                }
            };
            listview.setAdapter(adapter);

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The adapter was built from this same service list, so the tapped position
                    // indexes it directly.
                    serviceId = String.valueOf(serviceInfo.getServices().get(position).getId());
                    service_name = serviceInfo.getServices().get(position).getUserServiceName();

                    choose();

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        isLoaded = true;
        content.setVisibility(View.VISIBLE);
        no_internet.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
        fab.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {

            // Every menu item, including the Up arrow, acts as Back.
            default:
                onBackPressed();
                break;
        }
        return true;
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
