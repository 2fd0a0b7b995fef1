/*
 * Shows the signed-in user's tasks as a paged, pull-to-refresh, load-more list, fetching each page
 * from the server with GetAllJobTask3 and showing rows through TaskListAdapter. loadList resets
 * paging to page 1 with the current filter and calls load. The callback of load either calls init
 * or switches to the empty, guide or no-internet view. init either rebuilds the adapter or appends
 * to the shared temp list, depending on loadMore. The fields page, totalPage, loading, loadMore
 * and filter carry paging state between these calls, and ctx and globV are assigned in
 * onActivityCreated, so that must run before onResume or any load. Broadcast receivers, the filter
 * dialog, pull-to-refresh and the cancel, reject and archive actions each end in a reload of page
 * 1.
 */
package com.brametor.android.fragments.TaskPagination;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.LoadMoreListView;
import com.brametor.android.Activities.BrowseCategoryActivity;
import com.brametor.android.Activities.BrowseJobSearchActivity;
import com.brametor.android.Activities.EmailActivity;
import com.brametor.android.Activities.PhoneForceActivity;
import com.brametor.android.Activities.UserRequestInfoActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.TaskListAdapter;
import com.brametor.android.model.retrieveTasks.TaskInfo;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.ArchiveJobsTask2;
import com.brametor.android.task.GetAllJobTask3;
import com.brametor.android.task.JobArchiveTask2;
import com.brametor.android.task.JobRejectTask2;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Fragment for one page of a pager: the first load is driven by setUserVisibleHint, and later
 * reloads by onResume flags, broadcasts and user actions.
 */
public class MyTaskFragment extends Fragment implements ConstantUtil {

    /**
     * Stays null until the first successful load builds it in init; the option click, the edit
     * menu item and setUserVisibleHint all check for null before using it.
     */
    TaskListAdapter taskListAdapter = null;
    Button btnBrowseJob;
    LinearLayout no_internet;

    /**
     * When true, init appends the fetched page to temp instead of building a new adapter; only the
     * load-more listener sets it, and loadList, the login receiver and retry reset it.
     */
    boolean loadMore = false;
    /**
     * Set by loadList and the login receiver and cleared at the end of init; the load-more
     * listener will not request another page while it is true.
     */
    boolean loading = false;
    /**
     * One-based page last requested. Load more continues only while page < totalPage, so with
     * totalPage 3 the list goes 1, 2, 3 and then stops.
     */
    int page = 1;
    int totalPage = 0;
    int openCount = 0;
    /**
     * Posts mRunnable from setUserVisibleHint; init removes any still-queued post once data has
     * arrived.
     */
    Handler mHandler = new Handler();

    private AlertDialog alert;
    private List<String> categories;
    private ArrayAdapter<String> dataAdapter;
    private TextView filterTitle;
    private TextView option;
    /**
     * Row ids collected from the current selection and handed to archiveJobs.
     */
    ArrayList<String> taskIds;
    private LinearLayout filter_layout;
    /**
     * Index into categories of the chosen filter; it also decides which row the filter dialog
     * shows checked.
     */
    private int selectedFilterIndex = 0;
    /**
     * Section name sent to the server by load. It is one of the values set in changeFilterDialog,
     * starting as "all".
     */
    private String filter = "all";

    private TextView fragment_title,top_message;
    private Button top_button;
    /**
     * Set true at the end of init; while it is false, becoming visible triggers the first load.
     */
    boolean _areLecturesLoaded = false;

    LoadMoreListView listview;
    Button retry_btn;
    int size = 0;
    /**
     * Backing list given to TaskListAdapter. open, longClickItem, popUpLongClick, delete and
     * reject index it by list position, so it must stay in step with the rows shown.
     */
    List<TaskItems> temp;

    RelativeLayout empty_job_layout, guide_region;
    TextView empty_job_txt, guide_title, guide_desc, guide_action, offer_service_btn;
    ImageView empty_job_logo, guide_background_image;

    private ProgressBar spinner;

    /**
     * Latest page response from GetAllJobTask3, read by init right after load stores it.
     */
    TaskInfo taskInfo;

    /**
     * Assigned in onActivityCreated and used by the receivers, load and the task callbacks.
     */
    Context ctx;
    MyApplication globV;

    SwipeRefreshLayout swipeLayout;

    boolean isLoaded, isFirstTime;

    /**
     * Runs later on the main thread, so it checks that the fragment is still attached before
     * loading.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                loadList();
            }
        }
    };

    public MyTaskFragment() {
        super();
    }

    /**
     * Registers the three local broadcast receivers on each resume; onPause unregisters them, so
     * they only fire while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("taskresume", "resume task");
        Log.e("taskresume", "" + MyApplication.updateTaskList);
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mMessageReceiver, new IntentFilter("CHAT_FILTER"));
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mLoginReceiver, new IntentFilter("LOGIN_INTENT_FILTER"));
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mReloadReceiver, new IntentFilter("RELOAD_LIST2"));
        // Guests get no list at all, only the guide region, and nothing is loaded.
        if (globV.getGuestMode()) {
            listview.setVisibility(View.GONE);
            swipeLayout.setVisibility(View.GONE);
            guide_region.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
            Log.e("taskresume", "im a guest");
        } else {
            if (getActivity() != null) {
                // Reloads only when another screen set one of these static flags. Clearing them
                // first means a later resume will not reload again until a flag is set anew.
                if (MyApplication.updateJobList || MyApplication.updateTaskList) {
                    MyApplication.updateJobList = false;
                    MyApplication.updateTaskList = false;
                    loadList();
                    no_internet.setVisibility(View.GONE);
                    Log.e("taskresume", "im not guest");
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mLoginReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mReloadReceiver);
        Log.e("taskpause", "task pause");
    }

    /**
     * Reloads page 1 for CHAT_FILTER broadcasts unless CHAT_INTENT is one of the listed values;
     * guests and a detached fragment are skipped so views are not touched without an activity.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract data included in the Intent
            String type = intent.getStringExtra("CHAT_INTENT");
            Log.e("typeMessage", type);
            if (!type.equals("1") && !type.equals("10") && !type.equals("6") && !type.equals("7") && !type.equals("11")) {
                if (!globV.getGuestMode()) {
                    if (isAdded()) {
                        if (getActivity() != null) {
                            loadList();
                            no_internet.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    };

    /**
     * After login it reloads page 1 of the "all" section, not the current filter.
     * selectedFilterIndex, filter and filterTitle are left as they were.
     */
    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!globV.getGuestMode() && isAdded()) {
                if (getActivity() != null) {
                    loadMore = false;
                    loading = true;
                    page = 1;
                    load("all", page);
                    no_internet.setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * Reloads page 1 with the current filter on each RELOAD_LIST2 broadcast, with no guest or
     * attachment check.
     */
    private BroadcastReceiver mReloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadList();
        }
    };


    /**
     * Opens BrowseCategoryActivity with the window transition switched off.
     */
    public void goToAddService() {
        Intent i = new Intent(ctx, BrowseCategoryActivity.class);
        startActivity(i);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Binds views and wires listeners only. No data is fetched here, and the spinner stays visible
     * until the callback of load hides it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_my_task,
                container, false);

        spinner = (ProgressBar) v.findViewById(R.id.my_job_progress_bar);
        spinner.setVisibility(View.VISIBLE);

        btnBrowseJob = (Button) v.findViewById(R.id.btnBrowseJob);
        btnBrowseJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btnBrowseJob.setVisibility(View.GONE);

        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        // Reloads page 1 with the current filter; the refreshing indicator is stopped at the start
        // of the callback of load.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadList();
                no_internet.setVisibility(View.GONE);
            }
        });

        top_button = (Button) v.findViewById(R.id.add_request);
        top_button.setText(getString(R.string.jobs_header_button));
        fragment_title = (TextView) v.findViewById(R.id.fragment_title);
        fragment_title.setText(R.string.job_list_title);
        fragment_title.setVisibility(View.GONE);

        top_message = (TextView) v.findViewById(R.id.top_message);
        top_message.setText(R.string.job_header);

        top_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), BrowseJobSearchActivity.class);
                startActivity(i);
            }
        });

        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        no_internet = (LinearLayout) v.findViewById(R.id.layout_no_internet);
        no_internet.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.VISIBLE);

        retry_btn = (Button) v.findViewById(R.id.retry_btn);

        retry_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                loadMore = false;
                page = 1;
                load(filter, page);
                Log.e("btn", "click");
                no_internet.setVisibility(View.GONE);
            }
        });

        listview = (LoadMoreListView) v.findViewById(R.id.taskList);
        // Pull-to-refresh is enabled only while the first row is the first visible item, so a
        // downward swipe in mid-list scrolls the list instead of reloading it.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if ( firstVisibleItem == 0 ) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
            }
        });

        empty_job_layout = (RelativeLayout) v.findViewById(R.id.empty_job_layout);
        empty_job_layout.setVisibility(View.GONE);
        empty_job_txt = (TextView) v.findViewById(R.id.empty_job_txt);
        empty_job_logo = (ImageView) v.findViewById(R.id.empty_job_logo);
        // Shared by both click listeners below, so it is final.
        final DbUtils dbUtils = new DbUtils();

        // Routes the user to the first missing piece of profile data: no mobile number opens
        // PhoneForceActivity, otherwise no email opens EmailActivity. Otherwise it clears
        // checkEmailPhoneForRequest and opens BrowseCategoryActivity. Null and empty strings both
        // count as missing.
        empty_job_logo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (dbUtils.getMobileNum() == null || dbUtils.getMobileNum().equals("")) {
                    Intent i = new Intent(getActivity().getApplicationContext(), PhoneForceActivity.class);

                    startActivity(i);
                } else if (dbUtils.getEmail() == null || dbUtils.getEmail().equals("")) {
                    Intent i = new Intent(getActivity().getApplicationContext(), EmailActivity.class);

                    startActivity(i);
                } else {
                    MyApplication.checkEmailPhoneForRequest = false;
                    Intent i = new Intent(getActivity().getApplicationContext(),
                            BrowseCategoryActivity.class);

                    startActivity(i);
                }

            }
        });
        empty_job_txt.setText(R.string.empty_job_desc);
        offer_service_btn = (TextView) v.findViewById(R.id.offer_service_btn);
        // Same routing as the logo click above and the checks in addBusiness, without the
        // business-limit check.
        offer_service_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (dbUtils.getMobileNum() == null || dbUtils.getMobileNum().equals("")) {
                    Intent i = new Intent(getActivity().getApplicationContext(), PhoneForceActivity.class);

                    startActivity(i);
                } else if (dbUtils.getEmail() == null || dbUtils.getEmail().equals("")) {
                    Intent i = new Intent(getActivity().getApplicationContext(), EmailActivity.class);

                    startActivity(i);
                } else {
                    MyApplication.checkEmailPhoneForRequest = false;
                    Intent i = new Intent(getActivity().getApplicationContext(),
                            BrowseCategoryActivity.class);

                    startActivity(i);
                }
            }
        });

        guide_region = (RelativeLayout) v.findViewById(R.id.guide_region);
        guide_background_image = (ImageView) v.findViewById(R.id.guide_background_image);
        guide_title = (TextView) v.findViewById(R.id.guide_title);
        guide_desc = (TextView) v.findViewById(R.id.guide_desc);
        guide_action = (TextView) v.findViewById(R.id.guide_action);
        // Hidden until guest mode or an empty result shows it.
        guide_region.setVisibility(View.GONE);

        guide_title.setText(getString(R.string.no_task_title));
        guide_desc.setText(R.string.no_task_desc);
        guide_action.setText(getString(R.string.list_skill));
        // Opens the add-business flow, which first checks the remaining business limit.
        guide_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBusiness();
            }
        });

        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        toolbar.showOverflowMenu();


        filter_layout = (LinearLayout) v.findViewById(R.id.filter_layout);
        filterTitle = (TextView) v.findViewById(R.id.filterTitle);

        option = (TextView) v.findViewById(R.id.option);

        // Filter options
        categories = new ArrayList<String>();

        // The order of these entries must match the switch in changeFilterDialog: 0 all, 1 open, 2
        // nego, 3 hired, 4 cancel.
        categories.add(getString(R.string.job_status_all));
        categories.add(getString(R.string.job_list__status_open));
        categories.add(getString(R.string.job_status_negotiation));
        categories.add(getString(R.string.job_status_hired));
        categories.add(getString(R.string.job_status_declined));


        // Adapter for the filter dialog
        dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        filter_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFilterDialog();
            }
        });

        // With rows selected, it archives them. With none selected, it toggles the adapter's
        // checkboxes and swaps the label between Edit and Done. The adapter's checkCheckBox
        // callback can also relabel it while rows are being checked.
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskListAdapter != null) {
                    if (taskListAdapter.getSelectedItemCount() != 0) {

                        List<Integer> selectedItems = taskListAdapter.getSelectedItems();
                        taskIds = new ArrayList<String>();
                        // Walks the selection from last to first, so selected positions [2, 5]
                        // give the ids of row 5 then row 2.
                        for (int i = selectedItems.size() - 1; i >= 0; i--) {
                            TaskItems selecteditem = taskListAdapter.getData(selectedItems.get(i));
                            taskIds.add(selecteditem.getId());
                        }

                        archiveJobs(taskIds);

                    } else {

                        if (!taskListAdapter.getCheckBoxVisibility()) {
                            taskListAdapter.setCheckBoxVisibility(true);
                            option.setText(getString(R.string.done));
                        } else {
                            taskListAdapter.setCheckBoxVisibility(false);
                            option.setText(getString(R.string.edit));
                        }

                    }

                    // Redraws rows so the checkbox visibility or the selection change shows at
                    // once.
                    taskListAdapter.notifyDataSetChanged();

                }
            }
        });

        return v;
    }

    /**
     * Builds a fresh dialog on each call and keeps it in alert so the item click can dismiss it.
     * Any exception is printed and the dialog is simply not shown.
     */
    public void changeFilterDialog() {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // selectedFilterIndex is kept, so the dialog reopens with the current choice
            // checked. An index outside 0 to 4 falls back to "all".
            builder.setSingleChoiceItems(dataAdapter, selectedFilterIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    selectedFilterIndex = which;

                    switch (selectedFilterIndex) {
                        case 0:
                            filter = "all";
                            break;
                        case 1:
                            filter = "open";
                            break;
                        case 2:
                            filter = "nego";
                            break;
                        case 3:
                            filter = "hired";
                            break;
                        case 4:
                            filter = "cancel";
                            break;
                        default:
                            filter = "all";
                            break;
                    }
                    // Loads page 1 of the chosen section, replacing the list, and then closes the dialog.
                    loadList();

                    // The label comes straight from categories by the chosen index, so it matches
                    // the row the user tapped.
                    filterTitle.setText(categories.get(selectedFilterIndex));

                    alert.dismiss();

                }
            });
            alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_screen_menu, menu);
    }

    /**
     * Edit menu item with the same logic as the option label, but with fixed English titles. The
     * result of super is returned in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.edit:

                if (taskListAdapter != null) {
                    if (taskListAdapter.getSelectedItemCount() != 0) {

                        List<Integer> selectedItems = taskListAdapter.getSelectedItems();
                        taskIds = new ArrayList<String>();
                        for (int i = selectedItems.size() - 1; i >= 0; i--) {
                            TaskItems selecteditem = taskListAdapter.getData(selectedItems.get(i));
                            taskIds.add(selecteditem.getId());
                        }

                        archiveJobs(taskIds);
                    } else {

                        if (!taskListAdapter.getCheckBoxVisibility()) {
                            taskListAdapter.setCheckBoxVisibility(true);
                            item.setTitle("Done");
                        } else {
                            taskListAdapter.setCheckBoxVisibility(false);

                            item.setTitle("Edit");
                        }
                    }
                    taskListAdapter.notifyDataSetChanged();

                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When MyApplication.remainBiz is 0, it shows the business-limit popup. Otherwise it uses the
     * same mobile-then-email check as the empty-list buttons before opening
     * BrowseCategoryActivity.
     */
    private void addBusiness() {
        DbUtils dbUtils = new DbUtils();
        if (MyApplication.remainBiz == 0) {
            PopUpMsg.businessLimit(getActivity(), false, getString(R.string.title_max_biz), getString(R.string.content_max_biz),
                    getString(R.string.why_rapidpro), getString(R.string.free_credits), getString(R.string.later));
        } else {
            if (dbUtils.getMobileNum() == null || dbUtils.getMobileNum().equals("")) {
                Intent i = new Intent(getActivity().getApplicationContext(), PhoneForceActivity.class);

                startActivity(i);
            } else if (dbUtils.getEmail() == null || dbUtils.getEmail().equals("")) {
                Intent i = new Intent(getActivity().getApplicationContext(), EmailActivity.class);

                startActivity(i);
            } else {
                MyApplication.checkEmailPhoneForRequest = false;
                Intent i = new Intent(getActivity().getApplicationContext(),
                        BrowseCategoryActivity.class);

                startActivity(i);
            }
        }
    }

    /**
     * Long-press menu with a single entry whose label popUpLongClick picks by row status; choosing
     * it opens the matching confirmation through longClickItem. Exceptions are swallowed, so no
     * menu appears.
     */
    private void showOptionsDialog(final int position) {
        try {
            final CharSequence[] cs = {popUpLongClick(position)};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(cs, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    longClickItem(position);
                }
            });
            builder.show();
        } catch (Exception e) {

        }
    }

    /**
     * Supplies ctx and globV, which onResume, the receivers and load all use.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ctx = getActivity();

        globV = ((MyApplication) getActivity().getApplicationContext());
    }

    /**
     * The pager can call this before onCreateView, hence the null checks. The first time the page
     * becomes visible, the load is posted rather than run inline. Any other call, including
     * becoming visible after data is loaded, leaves edit mode: it resets the label, hides
     * checkboxes and clears the selection.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && !_areLecturesLoaded) {
            mHandler.post(mRunnable);
        } else {
            // leave edit mode when the page is hidden
            if (option != null) {
                option.setText(getString(R.string.edit));
            }

            if (taskListAdapter != null) {
                if (taskListAdapter.getCheckBoxVisibility()) {
                    taskListAdapter.setCheckBoxVisibility(false);
                    taskListAdapter.notifyDataSetChanged();
                }
                taskListAdapter.clearSelections();
            }
        }
    }

    /**
     * Requests one page of a section, with the page number sent as a string. The callback stops
     * the refresh indicator and then branches on statusCode. On 1 it stores taskInfo and totalPage
     * and calls init when items came back, else hides the list views. On 2 an HTTP 404 or 204
     * shows the empty-job layout and any other code shows no-internet. Any other status shows
     * failReason if present, then no-internet.
     */
    private void load(String section, int page) {

        new GetAllJobTask3(ctx, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                swipeLayout.setRefreshing(false);
                try {

                    if (statusCode == 1) {

                        taskInfo = getTaskInfo();
                        totalPage = getTotalPage();

                        // A successful response with zero items hides the swipe layout, guide,
                        // list, spinner and title, and leaves empty_job_layout as it was.
                        if (getItemCount() > 0) {
                            fragment_title.setVisibility(View.VISIBLE);
                            init();
                        } else {
                            swipeLayout.setVisibility(View.GONE);
                            guide_region.setVisibility(View.GONE);
                            listview.setVisibility(View.GONE);
                            spinner.setVisibility(View.GONE);
                            fragment_title.setVisibility(View.GONE);
                        }

                    } else if (statusCode == 2) {

                        if (responseCode == 404 || responseCode == 204) {
                            listview.setVisibility(View.GONE);
                            empty_job_layout.setVisibility(View.VISIBLE);
                            swipeLayout.setVisibility(View.GONE);
                            spinner.setVisibility(View.GONE);
                        } else {
                            spinner.setVisibility(View.GONE);
                            no_internet.setVisibility(View.VISIBLE);
                            swipeLayout.setVisibility(View.GONE);
                        }

                        fragment_title.setVisibility(View.GONE);

                    } else {
                        if (failReason!=null)
                            PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), failReason);
                        spinner.setVisibility(View.GONE);
                        no_internet.setVisibility(View.VISIBLE);
                        swipeLayout.setVisibility(View.GONE);
                        fragment_title.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.callApi(section, String.valueOf(page));

    }

    /**
     * Called only after load stored taskInfo. In append mode it adds the new page to temp and
     * notifies the existing adapter. Otherwise it starts a new temp and a new adapter, which also
     * drops any selection and edit mode. It then clears loading and re-installs the list
     * listeners.
     */
    private void init() {
        listview.setVisibility(View.VISIBLE);

        if (loadMore) {
            Log.e("loadmore", "1");
            // Copies the page's items into a new list before appending them to temp.
            ArrayList<TaskItems> temp2 = new ArrayList<TaskItems>();
            temp2.addAll(taskInfo.getItems());
            temp.addAll(temp2);
            taskListAdapter.notifyDataSetChanged();
        } else {
            Log.e("loadmore", "0");
            temp = new ArrayList<TaskItems>();
            temp.addAll(taskInfo.getItems());
            // The adapter's delete hook goes through the same status-based confirmation as a long
            // press. checkCheckBox relabels the option to the delete label while a box is checked,
            // else to Done.
            taskListAdapter = new TaskListAdapter(ctx, R.layout.tasks_row2, temp) {
                @Override
                public void delete(int position) {
                    longClickItem(position);
                }

                @Override
                public void checkCheckBox(boolean ischecked) {
                    if (ischecked) {
                        option.setText(getString(R.string.list_swipe_delete));
                    } else {
                        option.setText(getString(R.string.done));
                    }
                }
            };
            listview.setAdapter(taskListAdapter);
        }

        loading = false;
        // Lets the list end its load-more state after both a first load and an appended page.
        listview.onLoadMoreComplete();

        if (temp.size() == 0) {
            swipeLayout.setVisibility(View.GONE);
            guide_region.setVisibility(View.VISIBLE);
        } else {
            empty_job_layout.setVisibility(View.GONE);
        }

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(position);

            }
        });

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                showOptionsDialog(position);

                return true;
            }
        });

        // With page 1 of 3 and no load running, it switches to append mode and requests page 2
        // with the current filter. When no pages remain or a load is running, it only ends the
        // list's load-more state.
        listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (page < totalPage && !loading) {
                    loadMore = true;
                    page++;
                    load(filter, page);
                } else {
                    listview.onLoadMoreComplete();
                }
            }
        });

        spinner.setVisibility(View.GONE);
        guide_region.setVisibility(View.GONE);
        no_internet.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.VISIBLE);

        // Drops a queued first load that has not run yet, since data is now present, and marks the
        // list loaded so later visibility changes do not reload it.
        mHandler.removeCallbacks(mRunnable);
        _areLecturesLoaded = true;

    }

    /**
     * Passes the task to UserRequestInfoActivity through the static fields fromTaskInbox and
     * taskID, plus the acceptance status as an extra. It then marks the row read and switches off
     * the window transition.
     */
    private void open(int position) {

        MyApplication.fromTaskInbox = true;
        MyApplication.taskID = temp.get(position).getId();
        Intent i = new Intent(getActivity(), UserRequestInfoActivity.class);
        i.putExtra("REQUEST_STATUS", temp.get(position).getAcceptanceStatus());
        startActivity(i);

        taskListAdapter.markRead(position);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Picks the confirmation text by acceptance status. 0 or 1 gives reject_task. 3 gives
     * decline_penalty_desc when completion status is 0, else archive_task. Any other status gives
     * archive_task. Every branch confirms through cancel, which ends in delete, and an exception
     * such as a bad position is only printed.
     */
    private void longClickItem(int position) {
        try {
            if (temp != null) {
                if (temp.size() > 0) {
                    switch (temp.get(position).getAcceptanceStatus()) {
                        case 0:
                        case 1:
                            cancel(getString(R.string.reject_task), position);
                            break;
                        case 3:
                            if (temp.get(position).getCompletionStatus() == 0) {
                                cancel(getString(R.string.decline_penalty_desc), position);
                            } else {
                                cancel(getString(R.string.archive_task), position);
                            }
                            break;
                        default:
                            cancel(getString(R.string.archive_task), position);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the menu label with the same status rules as longClickItem, so the two must change
     * together. A null or empty list, or an exception, falls back to the archive label.
     */
    private String popUpLongClick(int position) {
        try {
            if (temp != null) {
                if (temp.size() > 0) {
                    switch (temp.get(position).getAcceptanceStatus()) {
                        case 0:
                        case 1:
                            return getString(R.string.list_swipe_cancel);
                        case 3:
                            if (temp.get(position).getCompletionStatus() == 0) {
                                return getString(R.string.list_swipe_cancel);
                            } else {
                                return getString(R.string.list_swipe_archive);
                            }
                        default:
                            return getString(R.string.list_swipe_archive);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getString(R.string.list_swipe_archive);
    }

    /**
     * Confirmation dialog whose Yes button calls delete for the position. No shares the listener
     * but matches no case, so it only closes the dialog.
     */
    private void cancel(String dialogMsg, final int position) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        delete(position);
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.confirmation))
                .setMessage(dialogMsg)
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();

    }

    /**
     * Same as cancel without a title, but Yes calls reject.
     */
    private void cancel2(String dialogMsg, final int position) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        reject(position);
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(dialogMsg)
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();

    }

    /**
     * Stores the row's id in MyApplication.taskID before calling JobArchiveTask2, whose callApi
     * takes no id argument. On success it reloads page 1; on failure it shows the cancel_failed
     * message.
     */
    private void delete(final int position) {

        MyApplication.taskID = temp.get(position).getId();

        new JobArchiveTask2(getActivity(), true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    loadList();
                } else {
                    PopUpMsg.ServerMsg(ctx, getString(R.string.alert), getString(R.string.cancel_failed));
                }
            }
        }.callApi();

    }

    /**
     * Puts paging back into replace mode at page 1, marks a load as running and requests the
     * current filter. Refresh, most receivers, the filter dialog and the delete, reject and
     * archive callbacks go through here.
     */
    private void loadList() {
        loadMore = false;
        loading = true;
        page = 1;
        load(filter, page);
        Log.e("LIST", "list load clear");
    }

    /**
     * Same pattern as delete: it sets MyApplication.taskID, calls JobRejectTask2 with the argument
     * 2, reloads on success and shows cancel_failed otherwise.
     */
    private void reject(final int position) {

        MyApplication.taskID = temp.get(position).getId();

        new JobRejectTask2(getActivity(), true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    loadList();
                } else {
                    PopUpMsg.ServerMsg(ctx, getString(R.string.alert), getString(R.string.cancel_failed));
                }
            }
        }.callApi(2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is never called and the edit item never appears.
        setHasOptionsMenu(true);
        isFirstTime = false;
    }

    /**
     * Packs the ids into a JSONArray in list order for ArchiveJobsTask2. statusCode 1 shows a
     * toast and reloads page 1. 2 shows a generic error toast. Any other code shows failReason in
     * a popup, or the generic toast when failReason is null.
     */
    public void archiveJobs(ArrayList<String> jobIds) {

        JSONArray jsonarray = new JSONArray();
        for (int i = 0; i < jobIds.size(); i++) {
            jsonarray.put(jobIds.get(i));
        }

        new ArchiveJobsTask2(ctx, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                switch (statusCode) {
                    case 1:
                        Toast.makeText(ctx, "Items successfully archive", Toast.LENGTH_SHORT).show();
                        loadList();
                        break;
                    case 2:
                        Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        if (failReason!=null) PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), failReason);
                        else Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
                        break;
                }
            }


        }.callApi(jsonarray);
    }
}
