/*
 * Shows the user's service requests as a paged list that can be refreshed, and lets the user
 * archive them one at a time or in batches. load() fetches one page with GetAllRequestsTask2 and
 * copies the result into fields. onCompletedApiCall() then picks the list, the empty-guide panel
 * or the no-internet panel, and init() either builds the adapter or adds the page to it. The
 * fields page, totalPage, loading and loadMore hold the paging state. Every full reload resets
 * page to 1 and loadMore to false before it calls load(). Local broadcasts registered in onResume
 * and removed in onPause also trigger reloads.
 */
package com.brametor.android.fragments.MainFragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.LoadMoreListView;
import com.brametor.android.Activities.RapidProActivity3;
import com.brametor.android.Activities.RequestCategoryActivity;
import com.brametor.android.Activities.ViewResponderActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.RequestListAdapter2;
import com.brametor.android.model.retrieveServiceRequest.ResponseItems;
import com.brametor.android.model.retrieveServiceRequests.RequestInfo;
import com.brametor.android.model.retrieveServiceRequests.RequestItems;
import com.brametor.android.task.ArchiveRequestTask2;
import com.brametor.android.task.GetAllRequestsTask2;
import com.brametor.android.task.RequestCancelTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.TooltipHelper;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;

import org.json.JSONArray;

public class MyRequestFragment extends Fragment implements ConstantUtil {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    SwipeRefreshLayout swipeLayout;
    RequestListAdapter2 requestListAdapter;
    /**
     * Backing list handed to requestListAdapter. It is replaced on a first-page load and extended
     * on a load-more.
     */
    ArrayList<RequestItems> requestItems;
    LoadMoreListView listView;
    TextView top_message, guide_title, guide_desc, guide_action, fragment_title;
    ImageView guide_background_image;
    RelativeLayout guide_region;
    Snackbar snackbar;
    View.OnClickListener snackbarClickListener;
    LinearLayout content;
    Context ctx;
    String request_id;
    /**
     * Holds only the most recent page returned by load(); each call overwrites it.
     */
    private RequestInfo requestInfo;
    /**
     * Decides whether dismissing the archive snackbar sends the batch to the server. The archive
     * action sets it to true and Undo sets it to false.
     */
    boolean isRemoved = true;
    /**
     * Ids removed by the latest multi-select archive; init() copies the reference into batchIds
     * for that snackbar.
     */
    ArrayList<Integer> requestId;
    ResponseItems responseItems;
    Button add_request, retry_btn;
    /**
     * HTTP-style code from the last load. onCompletedApiCall checks it for 204 and 404 when
     * statusCode is 2.
     */
    int ResponseCode;
    TooltipHelper tooltipHelper;
    LinearLayout no_internet;
    ArrayList<RequestItems> items;
    MyApplication globV;
    private ProgressBar spinner;

    public MyRequestFragment() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the three registrations in onResume, so broadcasts only reload the list while
        // the fragment is resumed.
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mLoginReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mReloadReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A failed registration is only printed; the fragment keeps running without those reloads.
        try {
            LocalBroadcastManager.getInstance(ctx).registerReceiver(mLoginReceiver, new IntentFilter("LOGIN_INTENT_FILTER"));
            LocalBroadcastManager.getInstance(ctx).registerReceiver(mMessageReceiver, new IntentFilter("CHAT_FILTER"));
            LocalBroadcastManager.getInstance(ctx).registerReceiver(mReloadReceiver,
                    new IntentFilter("RELOAD_LIST"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The static flag is cleared before reloadList() so it triggers a single reload, not one
        // on every later resume.
        if (MyApplication.updateRequestList) {
            MyApplication.updateRequestList = false;
            reloadList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyApplication.isInInbox = false;
        View v = inflater.inflate(R.layout.fragment_my_request, container, false);
        spinner = (ProgressBar) v.findViewById(R.id.my_request_progress_bar);
        // Starts visible; onCompletedApiCall hides it once a result comes back.
        spinner.setVisibility(View.VISIBLE);
        content = (LinearLayout) v.findViewById(R.id.content);
        add_request = (Button) v.findViewById(R.id.add_request);
        add_request.setText(getString(R.string.get_pet_care));
        top_message = (TextView) v.findViewById(R.id.top_message);
        top_message.setText(getString(R.string.request_header));
        fragment_title = (TextView) v.findViewById(R.id.fragment_title);
        // Created once and attached as the Undo action to each archive snackbar built in init().
        snackbarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo cancels the pending archive and clears the selection flags. It then reloads
                // the list from page 1, which brings back the rows taken out of the adapter.
                isRemoved = false;
                // requestInfo holds only the last loaded page, so only that page's selection flags
                // are reset here.
                for (int i = 0; i < requestInfo.getItems().size(); i++) {
                    requestInfo.getItems().get(i).setSelected(0);
                }
                loadMore = false;
                // loading=true stops onLoadMore from asking for another page while page 1 reloads.
                loading = true;
                page = 1;
                load(page);
                // Dismissing still fires onDismissed, but isRemoved is already false, so no
                // archive call is sent.
                snackbar.dismiss();
            }
        };

        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);

        // Pull-to-refresh replaces the list with page 1. onCompletedApiCall stops the refresh
        // indicator whatever the result.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMore = false;
                page = 1;
                load(page);

                // Hidden in advance; onCompletedApiCall shows it again if the load fails.
                no_internet.setVisibility(View.GONE);
            }
        });
        // Configure the refreshing colors
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        no_internet = (LinearLayout) v.findViewById(R.id.layout_no_internet);
        no_internet.setVisibility(View.GONE);
        // The content stays hidden until the first page with items arrives.
        content.setVisibility(View.GONE);
        listView = (LoadMoreListView) v.findViewById(R.id.requestList);

        retry_btn = (Button) v.findViewById(R.id.retry_btn);

        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown again because the retry goes through the same result
                // handling that hides it.
                spinner.setVisibility(View.VISIBLE);
                loadMore = false;
                page = 1;
                load(page);
                Log.e("btn", "click");
                no_internet.setVisibility(View.GONE);
            }
        });

        add_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the category screen directly, without the remaining-request check that
                // guide_action makes.
                Intent i = new Intent(getActivity().getApplicationContext(), RequestCategoryActivity.class);
                startActivity(i);
            }
        });

        guide_region = (RelativeLayout) v.findViewById(R.id.guide_region);
        guide_background_image = (ImageView) v.findViewById(R.id.guide_background_image);
        guide_title = (TextView) v.findViewById(R.id.guide_title);
        guide_desc = (TextView) v.findViewById(R.id.guide_desc);
        guide_action = (TextView) v.findViewById(R.id.guide_action);
        guide_action.setVisibility(View.GONE);
        guide_background_image.setVisibility(View.GONE);
        guide_region.setVisibility(View.GONE);
        guide_title.setText(getString(R.string.my_saved_cares));
        guide_desc.setText(R.string.request_desc_empty);
        guide_action.setText(getString(R.string.send_a_request));
        guide_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no requests left (remainReq == 0) a popup offers to continue to
                // RapidProActivity3; otherwise it opens the request category screen.
                if (MyApplication.remainReq == 0) {
                    if (getActivity() != null) {
                        PopUpMsg.msgWithContinueAction(getActivity(), getString(R.string.alert), getString(R.string.add_request_limit_reach), RapidProActivity3.class);
                    }
                } else {
                    Intent i = new Intent(getActivity().getApplicationContext(), RequestCategoryActivity.class);
                    startActivity(i);
                }
            }
        });
        return v;
    }

    private void goToFindHelp() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ctx and globV are null until this callback. load(), the receivers and mRunnable all
        // depend on them.
        ctx = getActivity();
        globV = (MyApplication) getActivity().getApplicationContext();
    }

    /**
     * mRunnable loads page 1 as a fresh list. It does nothing in guest mode or while detached, and
     * init() removes it once data has loaded.
     */
    Handler mHandler = new Handler();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!globV.getGuestMode()) {
                if (isAdded() && getActivity() != null) {
                    loadMore = false;
                    loading = true;
                    page = 1;
                    load(page);
                }
            }
        }
    };


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // On the first time the fragment becomes visible, the load is posted after 100 ms. The
            // flag stops it from being posted again on later visibility changes.
            if (!_areLecturesLoaded) {
                // instantly load data the first time
                mHandler.postDelayed(mRunnable, 100);
                _areLecturesLoaded = true;
            }

            // The tooltip on add_request is built once, and only when an activity is attached so
            // getString works.
            if (tooltipHelper == null) {
                if (getActivity() != null && isAdded()) {
                    tooltipHelper = new TooltipHelper(add_request, getString(R.string.request_now), getActivity(), Tooltip.Gravity.BOTTOM);
                }

            }
        }
    }

    boolean _areLecturesLoaded = false;

    /**
     * loading is true while a full reload is running and is cleared in init(). loadMore makes
     * init() add to the list instead of replacing it. page is the last page requested, and
     * totalPage comes from the server response.
     */
    boolean loading = false;
    boolean isLoaded = false;
    boolean loadMore = false;
    int page = 1, totalPage = 0;

    /**
     * Starts an asynchronous fetch of the given page. Errors while creating or starting the task
     * are only printed, which leaves the spinner and flags as they were.
     */
    private void load(int page) {
        try {
            new GetAllRequestsTask2(ctx, false) {
                @Override
                public void OnApiResult(int responseCode, int statusCode, String failReason) {
                    // These fields are set before onCompletedApiCall runs because it reads
                    // requestInfo and ResponseCode rather than taking them as arguments.
                    MyRequestFragment.this.requestInfo = getRequestInfo();
                    MyRequestFragment.this.totalPage = getTotalPage();
                    MyRequestFragment.this.ResponseCode = responseCode;
                    onCompletedApiCall(statusCode, failReason);
                }
            }.callApi(page);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts at 1 and is replaced by getRemainingRequests() from each page that has items.
     */
    int requestAllowed = 1;

    /**
     * Routes a load result to a screen state. statusCode 1 with items shows the list and calls
     * init(). statusCode 1 with no items shows the guide. statusCode 2 with ResponseCode 204 also
     * shows the guide; for example, a user with no requests sees the guide, not an error. Other
     * codes show the no-internet panel, with a server popup when an error message exists.
     */
    public void onCompletedApiCall(int statusCode, String errorMsg) {
        // Called on every path, so the swipe indicator always stops after a load.
        swipeLayout.setRefreshing(false);
        MyApplication.backToList = false;
        Log.e("statuscode", statusCode + " ");
        if (statusCode == 1) {
            // The check covers whichever page was just loaded. A load-more page with no items also
            // hides the list and shows the guide.
            if (requestInfo.getItems().size() > 0) {
                requestAllowed = requestInfo.getRemainingRequests();
                isLoaded = true;
                content.setVisibility(View.VISIBLE);
                try {
                    // The views are updated and init() runs only while attached. An exception from
                    // init() is logged, and the visibility changes made before it stay in place.
                    if (getActivity() != null && isAdded()) {
                        content.setVisibility(View.VISIBLE);
                        no_internet.setVisibility(View.GONE);
                        spinner.setVisibility(View.GONE);
                        guide_region.setVisibility(View.GONE);
                        fragment_title.setVisibility(View.VISIBLE);
                        init();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.e("GetAllRequest", "error init");
                }
            } else {
                content.setVisibility(View.GONE);
                guide_region.setVisibility(View.VISIBLE);
                fragment_title.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                spinner.setVisibility(View.GONE);
            }
        } else if (statusCode == 2) {
            if (ResponseCode == 204) {
                listView.setVisibility(View.GONE);
                guide_region.setVisibility(View.VISIBLE);
                fragment_title.setVisibility(View.GONE);

                spinner.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
            } else if (ResponseCode == 404) {
                if (MyApplication.uuid != null && !MyApplication.uuid.equals("")) {
                    spinner.setVisibility(View.GONE);
                    no_internet.setVisibility(View.VISIBLE);
                    content.setVisibility(View.GONE);
                } else {
                    spinner.setVisibility(View.GONE);
                    no_internet.setVisibility(View.VISIBLE);
                    content.setVisibility(View.GONE);
                }
            } else {
                spinner.setVisibility(View.GONE);
                no_internet.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
            }

        } else {
            // Without a message only the no-internet panel is shown. With one, the server text is
            // also shown in a popup when the fragment is attached.
            if (errorMsg == null) {
                spinner.setVisibility(View.GONE);
                no_internet.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
            } else {
                if (isAdded() && getActivity() != null) {
                    PopUpMsg.ServerMsg(getActivity(), getActivity().getString(R.string.alert), errorMsg);
                }
                spinner.setVisibility(View.GONE);
                no_internet.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Binds the page held in requestInfo to the list view. In load-more mode it adds the items to
     * the existing adapter's list. Otherwise it creates a new list and adapter, which resets
     * scroll and selection. In both modes it then reattaches every listener.
     */
    private void init() {
        listView.setVisibility(View.VISIBLE);

        if (loadMore) {
            // The page's items are copied through a temporary list before being added to the
            // adapter's backing list, which is then notified.
            ArrayList<RequestItems> temp = new ArrayList<>();
            temp.addAll(requestInfo.getItems());
            requestItems.addAll(temp);

            requestListAdapter.notifyDataSetChanged();

        } else {
            requestItems = new ArrayList<>();
            requestItems.addAll(requestInfo.getItems());
            // The adapter's delete hook opens the archive confirmation dialog for that row instead
            // of removing it directly.
            requestListAdapter = new RequestListAdapter2(ctx, R.layout.requests_row2, requestItems) {
                @Override
                public void delete(int position) {
                    cancel(MyRequestFragment.this.getString(R.string.archive_request), position);
                }
            };
            listView.setAdapter(requestListAdapter);
        }
        // Clearing loading here lets onLoadMore ask for the next page.
        loading = false;
        listView.onLoadMoreComplete();
        Log.e("getAllRequestInit", "YES" + requestItems.size());
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with page 1 and totalPage 3, the next scroll loads page 2 in append
                // mode. At page 3 it only closes the load-more footer.
                if (page < totalPage && !loading) {
                    loadMore = true;
                    page = page + 1;
                    load(page);
                } else {
                    listView.onLoadMoreComplete();
                }

            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showOptionsDialog(position);
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(position);
            }
        });
        // Removes the delayed first-load runnable so it cannot reload the list after data has
        // already arrived.
        mHandler.removeCallbacks(mRunnable);
        // Multi-select with a contextual action bar. The callbacks below keep each item's selected
        // flag in step with the check state.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                  long id, boolean checked) {
                // Capture total checked items
                final int checkedCount = listView.getCheckedItemCount();
                // Set the CAB title according to total checked items
                mode.setTitle(checkedCount + " Selected");
                // Calls toggleSelection method from RequestListAdapter2
                requestListAdapter.toggleSelection(position);
                // The adapter's toggle is mirrored into the item's own selected field: 1 when
                // checked, 0 when unchecked.
                if (checked) {
                    requestListAdapter.getItem(position).setSelected(1);
                } else {
                    requestListAdapter.getItem(position).setSelected(0);
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Inflate the menu for the CAB
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.listview_choice_menu, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false signals that the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.archive:
                        // A new archive batch arms the snackbar dismissal to send ids unless Undo
                        // is tapped.
                        isRemoved = true;
                        SparseBooleanArray selected = requestListAdapter
                                .getSelectedIds();
                        requestId = new ArrayList<Integer>();

                        // The loop runs from the highest checked position down. Removing a row
                        // then never shifts the lower positions still to be read. For example,
                        // with rows 1 and 4 checked, row 4 goes first and row 1 is still at index
                        // 1.
                        for (int i = (selected.size() - 1); i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                RequestItems selecteditem = requestListAdapter
                                        .getItem(selected.keyAt(i));
                                // Remove selected items following the ids
                                requestListAdapter.remove(selecteditem);
                                requestId.add(selecteditem.getId());
                            }
                        }
                        // Close CAB
                        mode.finish();


                        // The rows are already gone from the adapter, but the server call waits
                        // until the 3000 ms snackbar is dismissed.
                        snackbar = Snackbar
                                .make(listView, "Tap undo to cancel archive", 3000)
                                .setAction("Undo", snackbarClickListener);
                        View view = snackbar.getView();

                        view.setBackgroundColor(ContextCompat
                                .getColor(ctx, R.color.dark_gray));
                        TextView textView = (TextView) view
                                .findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.WHITE);

                        // Keeps this batch's id list for the callback, even if a later archive
                        // action replaces the requestId field.
                        final ArrayList<Integer> batchIds = requestId;
                        snackbar.setCallback(new Snackbar.Callback() {

                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                super.onDismissed(snackbar, event);
                                // onDismissed runs for a timeout, a swipe or the Undo action. Only
                                // the Undo path has cleared isRemoved beforehand.
                                if (isRemoved) {
                                    archiveRequest(batchIds);
                                }
                            }

                            @Override
                            public void onShown(Snackbar snackbar) {
                                super.onShown(snackbar);

                            }
                        });

                        snackbar.show();
                        return true;


                    default:
                        return false;
                }
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Runs whenever the action mode ends, after an archive or on back. It clears the
                // adapter selection and every item's selected flag.
                requestListAdapter.removeSelection();
                for (int i = 0; i < requestListAdapter.getCount(); i++) {
                    requestListAdapter.getItem(i).setSelected(0);
                }
                requestListAdapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * The request id is passed to ViewResponderActivity through the static
     * MyApplication.requestID; the intent carries no extras.
     */
    private void open(int position) {
        requestItems.get(position).getStatus();
        MyApplication.requestID = String.valueOf(requestItems.get(position).getId());
        Intent i = new Intent(getActivity(), ViewResponderActivity.class);
        startActivity(i);
    }

    /**
     * Cancels the request at the given position through RequestCancelTask2. It reloads the list on
     * success and shows the cancel_failed alert otherwise.
     */
    private void delete(final int position) {
        MyApplication.requestID = String.valueOf(requestItems.get(position).getId());
        new RequestCancelTask2(getActivity(), true) {

            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    reloadList();
                } else {
                    PopUpMsg.ServerMsg(MyRequestFragment.this.getActivity(), MyRequestFragment.this.getString(R.string.alert), MyRequestFragment.this.getString(R.string.cancel_failed));
                }
            }
        }.callApi();
    }

    /**
     * Reloads page 1 as a fresh list, then sends a local EVENT_CHANGE broadcast (extra value 1) so
     * other listeners can refresh too.
     */
    private void reloadList() {
        loadMore = false;
        loading = true;
        page = 1;
        load(page);
        Intent intent = new Intent("EVENT_CHANGE");
        intent.putExtra("EVENT_CHANGE", 1);
        LocalBroadcastManager.getInstance(ctx)
                .sendBroadcast(intent);
    }

    /**
     * Asks for a Yes/No confirmation with the given message. Yes sends a one-element id list for
     * that row to archiveRequest; No does nothing.
     */
    private void cancel(String dialogMsg, final int position) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Log.e("itemid", requestItems.get(position).getId() + "");

                        ArrayList<Integer> requestId = new ArrayList<Integer>();
                        // The id is read from requestItems when the button is pressed, not when
                        // the dialog is built.
                        requestId.add(requestItems.get(position).getId());

                        archiveRequest(requestId);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(dialogMsg).setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment contributes to the options menu.
        setHasOptionsMenu(true);
    }

    /**
     * Shows a one-entry dialog whose label comes from popUpLongClick; choosing it calls
     * longClickItem for the same row. Any exception while building the dialog is ignored.
     */
    private void showOptionsDialog(final int position) {
        try {
            final CharSequence[] cs = {popUpLongClick(position)};
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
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

    private void longClickItem(int position) {
        try {
            if (requestItems != null && requestItems.size() > 0)
                switch (requestItems.get(position).getStatus()) {
                    case 2:
                    case 3:
                        cancel(getString(R.string.archive_request), position);
                        break;
                    default:
                        cancel(getString(R.string.cancel_request), position);
                        break;
                }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Uses the same status rule to pick the label. The archive label is used only for status 2 or
     * 3; an empty list, any other status or an exception falls back to the cancel label.
     */
    private String popUpLongClick(int position) {
        try {
            if (requestItems != null && requestItems.size() > 0)
                switch (requestItems.get(position).getStatus()) {
                    case 2:
                    case 3:
                        return getString(R.string.list_swipe_archive);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getString(R.string.list_swipe_cancel);
    }

    //use JSONArray to append the Id from the list
    public void archiveRequest(ArrayList<Integer> requestId) {
        // Ids are put in list order; for example, a batch built from rows 4 then 1 sends their ids
        // in that same order.
        JSONArray jsonarray = new JSONArray();

        for (int i = 0; i < requestId.size(); i++) {
            jsonarray.put(requestId.get(i));
        }

        new ArchiveRequestTask2(ctx, false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // 1 shows a success toast and reloads, which also brings the list back in line
                // with the server. 2 shows a generic toast without reloading, so rows removed in
                // action mode stay hidden until the next reload. Any other code shows the server
                // reason if there is one.
                switch (statusCode) {
                    case 1:
                        Toast.makeText(ctx, "Items successfully archive",
                                Toast.LENGTH_SHORT).show();
                        reloadList();
                        break;
                    case 2:
                        Toast.makeText(ctx, "Something went wrong",
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        if (failReason != null) {
                            PopUpMsg.ServerMsg(MyRequestFragment.this.getActivity(), MyRequestFragment.this.getString(R.string.alert), failReason);
                        } else {
                            Toast.makeText(ctx, "Something went wrong",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }.callApi(jsonarray);
    }

    /**
     * Reloads page 1 only for a CHAT_INTENT extra equal to "1" or "10", and only when not in guest
     * mode and while attached.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("CHAT_INTENT")) {
                String typeMessage = intent.getStringExtra("CHAT_INTENT");
                Log.e("typeMessage", typeMessage);
                if (typeMessage.equals("1") || typeMessage.equals("10"))
                {
                    if (!globV.getGuestMode()) {
                        if (isAdded() && getActivity() != null) {
                            loadMore = false;
                            loading = true;
                            page = 1;
                            load(page);
                        }
                    }
                }
            }
        }
    };
    /**
     * Any RELOAD_LIST broadcast reloads the list and sends EVENT_CHANGE in turn.
     */
    private BroadcastReceiver mReloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadList();
        }
    };

    /**
     * After a login broadcast it reloads page 1 as a fresh list, with the same guest-mode and
     * attachment checks as mRunnable.
     */
    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!globV.getGuestMode()) {
                if (isAdded() && getActivity() != null) {
                    loadMore = false;
                    loading = true;
                    page = 1;
                    load(page);
                }
            }
        }
    };
}
