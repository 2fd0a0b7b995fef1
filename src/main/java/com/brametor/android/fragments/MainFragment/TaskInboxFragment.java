/*
 * Shows a paged list of task inbox conversations, fetched through GetTaskInboxTask2, inside the
 * layout and load cycle that InboxFragment supplies. Load requests one page and, on success, hands
 * the response to init, which rebuilds the adapter for page 1 or appends to the shared items list
 * on later pages, then wires row clicks, multi-select archiving and scroll paging. The page,
 * loadMore and loading fields are shared by swipe refresh, scroll paging, broadcasts and resume so
 * that only one request runs at a time and a failed append rolls back the page number. Archived
 * rows vanish at once, but the server call waits until the undo snackbar is dismissed without
 * undo.
 */
package com.brametor.android.fragments.MainFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.brametor.android.Activities.BrowseCategoryActivity;
import com.brametor.android.Activities.EmailActivity;
import com.brametor.android.Activities.PhoneForceActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.taskChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.InboxListAdapter;
import com.brametor.android.model.retrieveTaskInbox.Items;
import com.brametor.android.model.retrieveTaskInbox.TaskInbox;
import com.brametor.android.task.ArchiveTaskInboxApi;
import com.brametor.android.task.GetTaskInboxTask2;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The host activity must implement OnMoreJobs, because both "more jobs" click handlers cast
 * getActivity() to it.
 */
public class TaskInboxFragment extends InboxFragment implements ConstantUtil {

    /**
     * Response for the most recently loaded page only; init reads its items and getTaskCount
     * counts over it, so it never holds earlier pages.
     */
    TaskInbox taskInbox;
    InboxListAdapter adapter;
    /**
     * The list the adapter is built on; row clicks, archiving and undo all edit this same
     * instance, so replacing it without creating a new adapter would leave the list showing stale
     * rows.
     */
    ArrayList<Items> items;
    /**
     * Copy of items taken just before an archive, so undo can put removed rows back in their old
     * order.
     */
    ArrayList<Items> itemsBeforeArchive;
    int[] messageId;
    int jobCount;
    int size = 0;
    /**
     * True while an archive is pending; undo sets it false so the snackbar's dismissal callback
     * skips the server call.
     */
    boolean isRemoved = true;
    View.OnClickListener snackbarClickListener;
    /**
     * Time of the last accepted tap, shared by the guide action and the footer button, so a tap on
     * one also blocks the other for CLICKELAPSED.
     */
    long mLastClickTime = 0L;

    @Override
    public void onSwipeRefresh() {
        // Resetting to page 1 with loadMore false makes init replace the list instead of
        // appending, and setting loading blocks onLoadMore from starting a second request
        // meanwhile.
        page = 1;
        loadMore = false;
        loading = true;
        Load(false,page);
    }

    public interface OnMoreJobs {
        void onMoreJobsSelected();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first load is delayed by 100 ms through mHandler; init removes the same runnable
        // when a page arrives, so a pending post is dropped.
        if (isVisibleToUser && !_areLecturesLoaded) {
            //Load data
            mHandler.postDelayed(mRunnable, 100);
        }
    }

    /**
     * The boolean argument is not read; only page is sent, as a string, to the inbox request.
     */
    @Override
    public void Load(boolean b ,int page) {
        new GetTaskInboxTask2(getActivity().getApplicationContext(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                // Status 1 is success; any other value leaves items and adapter unchanged and only
                // switches which placeholder shows.
                if (statusCode == 1) {
                    taskInbox = getTaskInbox();
                    size = taskInbox.getItems().size();
                    totalPage = getTotalPage();
                    init();

                } else if (statusCode == 2) {

                    if (adapter == null || adapter.getCount() == 0) {
                        // A 204 with nothing listed shows the empty-inbox guide; any other
                        // status-2 code with an empty list shows the no-internet panel instead.
                        if (responseCode == 204) {
                            empty.setVisibility(View.GONE);
                            guide_region.setVisibility(View.VISIBLE);
                        } else {
                            no_internet.setVisibility(View.VISIBLE);
                        }
                    } else {
                        guide_region.setVisibility(View.GONE);
                        no_internet.setVisibility(View.GONE);
                    }

                    spinner.setVisibility(View.GONE);
                } else {
                    if (adapter == null || adapter.getCount() == 0) {
                        listView.setVisibility(View.GONE);
                    }
                    // onLoadMore raised page before calling Load, so a failed append lowers it
                    // again; for example going from page 2 to 3 and failing returns page to 2, and
                    // the next scroll asks for 3 again.
                    if (loadMore) {
                        TaskInboxFragment.this.page--;
                    }
                    listView.onLoadMoreComplete();
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), failReason);
                        empty.setVisibility(View.GONE);

                        if (adapter == null || adapter.getCount() == 0) {
                            guide_region.setVisibility(View.VISIBLE);

                        } else {
                            guide_region.setVisibility(View.GONE);
                        }
                    } else {

                        if (adapter == null || adapter.getCount() == 0) {
                            no_internet.setVisibility(View.VISIBLE);
                        } else {
                            no_internet.setVisibility(View.GONE);
                        }

                    }
                    spinner.setVisibility(View.GONE);
                }
                // Runs after every outcome, so loading is always cleared and paging or refresh can
                // start again even after a failure.
                swipeLayout.setEnabled(true);
                loading = false;

            }
        }.callApi(String.valueOf(page));
    }


    @Override
    public int view() {
        return R.layout.fragment_inbox2;
    }

    @Override
    public void declare(View v) {
        listView = (LoadMoreListView) v.findViewById(R.id.chat_list2);
        empty = (LinearLayout) v.findViewById(R.id.layout_top_inbox2);
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh2);
        spinner = (ProgressBar) v.findViewById(R.id.task_inbox_progress_bar);
        no_internet = (LinearLayout) v.findViewById(R.id.layout_no_internet);
        retry_button = (Button) v.findViewById(R.id.retry_btn);
        guide_region = (RelativeLayout) v.findViewById(R.id.guide_region);
        guide_background_image = (ImageView) v.findViewById(R.id.guide_background_image);
        guide_title = (TextView) v.findViewById(R.id.guide_title);
        guide_desc = (TextView) v.findViewById(R.id.guide_desc);
        guide_action = (TextView) v.findViewById(R.id.guide_action);
        coordinatorLayoutForSnackBar = (CoordinatorLayout) v.findViewById(R.id.coordinated_layout_main);

        // Undo listener, created once and reused by each archive snackbar.
        snackbarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before dismiss() so the dismissal callback skips the archive call.
                // The rows are restored from the copy of the adapter's list taken just before the
                // archive step removed them.
                isRemoved = false;
                // Selection flags are cleared on the snapshot because those same Items objects
                // were marked selected during the action mode.
                for (int i = 0; i < itemsBeforeArchive.size(); i++) {
                    itemsBeforeArchive.get(i).setSelected(0);
                }
                items.clear();
                items.addAll(itemsBeforeArchive);
                adapter.notifyDataSetChanged();
                snackbar.dismiss();
            }
        };

        guide_region.setVisibility(View.GONE);
        guide_title.setText(getString(R.string.no_messages));
        guide_desc.setText(R.string.no_message_job);
        guide_action.setText(R.string.more_jobs);
        guide_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < CLICKELAPSED) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                DbUtils dbUtils = new DbUtils();

                Intent i;
                // The guide action needs a stored mobile number first, then an email; only with
                // both does it open category browsing and clear
                // MyApplication.checkEmailPhoneForRequest. An empty string counts the same as
                // null.
                if (dbUtils.getMobileNum() != null && !dbUtils.getMobileNum().equals("")) {
                    if (dbUtils.getEmail() != null && !dbUtils.getEmail().equals("")) {
                        MyApplication.checkEmailPhoneForRequest = false;
                        i = new Intent(getActivity().getApplicationContext(), BrowseCategoryActivity.class);
                        TaskInboxFragment.this.startActivity(i);
                    } else {
                        i = new Intent(getActivity().getApplicationContext(), EmailActivity.class);
                        TaskInboxFragment.this.startActivity(i);
                    }
                } else {

                    i = new Intent(getActivity().getApplicationContext(), PhoneForceActivity.class);
                    TaskInboxFragment.this.startActivity(i);
                }

                ((OnMoreJobs) getActivity()).onMoreJobsSelected();
            }
        });
    }

    @Override
    public void ResumeFunction() {

    }


    boolean _areLecturesLoaded = false;

    @Override
    public void resumeEvent() {

        // Registered on every resume and unregistered in onPause, so chat broadcasts only reach
        // this fragment while it is in the foreground.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("CHAT_FILTER"));

        if (MyApplication.updateTaskInbox) {
            Log.e("resume", "taskInbox");
            // The flag is cleared before the reload, so a later resume does not load again unless
            // something sets it anew.
            MyApplication.updateTaskInbox = false;

            // Load touches the activity's application context, so the reload is skipped while the
            // fragment is detached.
            if (getActivity() != null) {
                page = 1;
                loadMore = false;
                Load(false, page);
            }
        }
    }

    /**
     * Called only after a successful page; it does nothing while the fragment is detached, but
     * still removes the pending load runnable at the end.
     */
    public void init() {
        if (getActivity() != null) {

            empty.setVisibility(View.GONE);

            no_internet.setVisibility(View.GONE);

            guide_region.setVisibility(View.GONE);

            Log.e("Footer", "" + listView.getFooterViewsCount());
            // init runs after each page, so the footer count check limits how many footers
            // repeated calls can add.
            if (listView.getFooterViewsCount() < 2) {

                LayoutInflater inflater = (LayoutInflater)
                        getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.more_jobs_btn, null, false);
                TextView more_btn = (TextView) v.findViewById(R.id.more_jobs_btn);
                more_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mis-clicking prevention, using threshold of 1000 ms
                        if (SystemClock.elapsedRealtime() - mLastClickTime < CLICKELAPSED) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        ((OnMoreJobs) getActivity()).onMoreJobsSelected();
                    }
                });

                listView.addFooterView(v);
            }
            // An appended page goes into the existing list and adapter, which keeps scroll
            // position and the current selection state; a first page replaces both list and
            // adapter.
            if (loadMore) {
                ArrayList<Items> temp = new ArrayList<Items>();
                temp.addAll(taskInbox.getItems());
                items.addAll(temp);
                adapter.notifyDataSetChanged();
            } else {
                items = new ArrayList<Items>();
                items.addAll(taskInbox.getItems());
                adapter = new InboxListAdapter(getActivity(), R.layout.inbox_row, items);
                listView.setAdapter(adapter);
            }
            loading = false;

            // Listeners are set again on each load; they read the fields items and adapter when
            // clicked, so they always see the current list.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The chosen task's status, ids and user info are passed through MyApplication
                    // static fields rather than intent extras, and the row is marked read before
                    // the chat screen opens.
                    MyApplication.AcceptanceStatus = items.get(position).getTaskInfo().getAcceptanceStatus();
                    MyApplication.taskID = items.get(position).getTaskInfo().getId();
                    MyApplication.isTaskInboxTrigger = true;
                    MyApplication.CompletionStatus = items.get(position).getTaskInfo().getCompletionStatus();
                    MyApplication.responderUUID = items.get(position).getClientId();

                    MyApplication.avatarPath = items.get(position).getUserInfo().getAvatarImage();
                    MyApplication.usernamePath = items.get(position).getUserInfo().getUsername();

                    MyApplication.fromTaskInbox = true;
                    adapter.markRead(position);
                    Intent i = new Intent(getActivity(), taskChatFragment2.class);
                    startActivity(i);
                }
            });

            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

            listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                @Override
                public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean isChecked) {

                    final int checkedCount = listView.getCheckedItemCount();
                    // Set the CAB title according to total checked items
                    actionMode.setTitle(checkedCount + " Selected");

                    // Calls toggleSelection method from InboxListAdapter
                    adapter.toggleSelection(position);
                    if (isChecked) {
                        adapter.getItem(position).setSelected(1);
                    } else {
                        adapter.getItem(position).setSelected(0);
                    }
                }

                @Override
                public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {
                    boolean isItemClicked = false;
                    switch (menuItem.getItemId()) {

                        case R.id.archive:
                            isRemoved = true;
                            SparseBooleanArray selected = adapter.getSelectedIds();
                            // Snapshot for undo, taken before any row is removed.
                            itemsBeforeArchive = new ArrayList<Items>(items);
                            final int[] archiveIds = new int[selected.size()];
                            messageId = archiveIds;

                            // Walking the selected positions from highest to lowest keeps the
                            // remaining lower positions valid; with positions 1 and 4 selected, 4
                            // is removed first, while removing 1 first would shift the old row 4
                            // to position 3 and getItem(4) would return the wrong row.
                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                if (selected.valueAt(i)) {
                                    Items selecteditem = adapter.getItem(selected.keyAt(i));
                                    // Remove selected items following the ids
                                    adapter.remove(selecteditem);
                                    // Only slots whose value is true are filled, so entries for
                                    // unselected keys stay 0.
                                    messageId[i] = selecteditem.getId();
                                }
                            }
                            // Finishing the action mode triggers onDestroyActionMode, which clears
                            // the adapter's selection before the snackbar shows.
                            actionMode.finish();

                            snackbar = Snackbar
                                    .make(coordinatorLayoutForSnackBar, "Tap undo to cancel archive", 3000)
                                    .setAction("Undo", snackbarClickListener);


                            View view = snackbar.getView();

                            view.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.dark_gray));
                            TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
                            textView.setTextColor(Color.WHITE);

                            snackbar.setCallback(new Snackbar.Callback() {
                                @Override
                                public void onDismissed(Snackbar snackbar, int event) {
                                    super.onDismissed(snackbar, event);
                                    if (isRemoved) {
                                        archiveTaskInbox(archiveIds);
                                    }
                                }

                                @Override
                                public void onShown(Snackbar snackbar) {
                                    super.onShown(snackbar);


                                }
                            });

                            snackbar.show();


                            isItemClicked = true;
                            break;

                        default:
                            isItemClicked = false;
                            break;
                    }
                    return isItemClicked;
                }

                @Override
                public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                    // Inflate the menu for the CAB
                    actionMode.getMenuInflater().inflate(R.menu.listview_choice_menu, menu);

                    return true;
                }

                @Override
                public void onDestroyActionMode(ActionMode actionMode) {
                    // Clears both the adapter's selection set and the per-item flags, so rows no
                    // longer appear selected after the mode ends.
                    adapter.removeSelection();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        adapter.getItem(i).setSelected(0);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                    // Returning false tells the framework the menu did not change.
                    return false;
                }
            });

            spinner.setVisibility(View.GONE);

            listView.setVisibility(View.VISIBLE);


            spinner.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.onLoadMoreComplete();
            listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // A new page is requested only when more pages exist and no request is
                    // running; otherwise the list's loading footer is closed at once so it does
                    // not stay spinning.
                    if (page < totalPage && !loading) {
                        loadMore = true;
                        loading = true;
                        page++;
                        Load(false, page);
                    } else {
                        listView.onLoadMoreComplete();

                    }
                }
            });

        }
        mHandler.removeCallbacks(mRunnable);

    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);


    }

    /**
     * Reload from page 1 used after chat broadcasts and a successful archive; skipped while
     * detached because Load needs the activity.
     */
    private void refreshPage() {
        if (getActivity() != null) {
            page = 1;
            loadMore = false;
            loading = true;
            Load(false, page);
        }
    }

    /**
     * A row counts as mine when its user info id equals the uuid stored in DbUtils.
     */
    private boolean isMine(Items items) {
        DbUtils dbUtils = new DbUtils();
        String my_uuid = dbUtils.getUuid();
        if (items.getUserInfo().getId().equals(my_uuid)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts rows on the current page that are unread (read == 0) and were not sent by this user;
     * for example three unread rows where one is mine gives 2. The result is also kept in
     * jobCount.
     */
    private int getTaskCount() {
        jobCount = 0;
        for (int i = 0; i < taskInbox.getItems().size(); i++) {
            if (taskInbox.getItems().get(i).getRead() == 0 && !isMine(taskInbox.getItems().get(i))) {
                jobCount++;
            }
        }
        return jobCount;
    }

    /**
     * Chat broadcasts carry their kind in the CHAT_INTENT extra; types 0, 2, 3, 4, 5, 6 and 10
     * each reload page 1, and any other value is ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Extract data included in the Intent
            String type = intent.getStringExtra("CHAT_INTENT");
            Log.e("typeMessage", type);
            if (type.equals("0")) {
                refreshPage();
            } else if (type.equals("2")) {
                refreshPage();
            } else if (type.equals("3")) {
                refreshPage();
            } else if (type.equals("4")) {
                refreshPage();
            } else if (type.equals("5")) {
                refreshPage();
            } else if (type.equals("6")) {
                refreshPage();
            } else if (type.equals("10")) {
                refreshPage();
            }
        }

    };

    /**
     * Sends the ids as a JSON array of ints in the order given, so an archive of rows 1 and 4
     * sends one array holding both ids.
     */
    public void archiveTaskInbox(int[] messageId) {

        JSONArray jsonarray = new JSONArray();

        for (int i = 0; i < messageId.length; i++) {
            jsonarray.put(messageId[i]);
        }

        new ArchiveTaskInboxApi(coordinatorLayoutForSnackBar.getContext().getApplicationContext(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                // Only status 1 reloads page 1; on other statuses the rows stay hidden from the
                // list until the next reload.
                switch (statusCode) {
                    case 1:
                        Toast.makeText(ctx, "Items successfully archive", Toast.LENGTH_SHORT).show();
                        refreshPage();
                        break;
                    case 2:
                        Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        // A server reason is shown in a dialog; without one, a generic toast is
                        // shown instead.
                        if (failReason != null) {
                            PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), failReason);
                        } else {
                            Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }.callApi(jsonarray);

    }

}
