/*
 * Shows the request inbox as a paged list: Load asks GetRequestInboxTask2 for one page, and its
 * callback either hands the page to init or picks a placeholder (guide or no-internet) based on
 * the status and on whether rows are already shown. init builds a new adapter for page 1 or
 * appends to the existing list on load-more, and it rewires the click, multi-select and load-more
 * listeners each time. The paging fields page, totalPage, loadMore and loading are shared with the
 * base class and must be set before each Load, because the callback reads loadMore to choose
 * between appending and replacing. Swipe, resume flags, local broadcasts and a successful archive
 * all restart from page 1. Archiving removes rows on screen at once, and the server call runs only
 * when the undo snackbar closes without undo.
 */
package com.brametor.android.fragments.MainFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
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
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.requestChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.InboxListAdapter2;
import com.brametor.android.model.retrieveRequestInbox.Items;
import com.brametor.android.model.retrieveRequestInbox.RequestInbox;
import com.brametor.android.task.ArchiveRequestInboxApi;
import com.brametor.android.task.GetRequestInboxTask2;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The list, placeholder views, handler, snackbar and paging counters used here are inherited
 * fields that declare assigns or the base class holds.
 */
public class RequestInboxFragment extends InboxFragment implements ConstantUtil {

    /**
     * Null until the first successful page; Load's callback treats a null or empty adapter as
     * nothing on screen when it picks which placeholder to show.
     */
    private InboxListAdapter2 adapter;
    /**
     * Backing list given to the adapter and read by the row click handler; a page-1 load replaces
     * it and a load-more appends to it.
     */
    private ArrayList<Items> items;
    /**
     * Holds only the most recently fetched page, not the whole list on screen.
     */
    private RequestInbox requestInbox;
    private ProgressBar chat_loading;
    private ViewGroup header;
    /**
     * Written only by getRequestCount, which recounts from zero on each call.
     */
    private int requestCount;
    /**
     * Makes the delayed runnable get posted only the first time the fragment becomes visible.
     */
    boolean _areLecturesLoaded = false;
    /**
     * Item count of the last successful page.
     */
    private int size = 0;
    /**
     * True while an archive is pending; undo sets it false so the snackbar's dismiss callback
     * skips the server call.
     */
    private boolean isRemoved = true;
    /**
     * Ids of the rows removed by the latest archive action, filled at the same index as their
     * selection entries.
     */
    private int[] messageId;
    private View.OnClickListener snackbarClickListener;

    /**
     * Restarts paging from page 1 and replaces the list; loading stays raised until init clears
     * it, so the load-more listener requests no further pages in the meantime.
     */
    @Override
    public void onSwipeRefresh() {
        page = 1;
        loadMore = false;
        loading = true;
        Load(false, page);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // init removes mRunnable after a successful page, so if a page arrives after this post and
        // within 3000 ms, the runnable does not run.
        if (isVisibleToUser && !this._areLecturesLoaded) {
            mHandler.postDelayed(mRunnable, 3000);
            this._areLecturesLoaded = true;
        }
    }

    @Override
    public void Load(boolean showProgress, final int page) {
        // The callback runs once per request: status 1 means a page arrived, status 2 means no
        // data, and any other status is a failure with an optional server message.
        new GetRequestInboxTask2(getActivity().getApplication(), showProgress) {
            @Override
            public void OnApiResult(int responseCode, int status, String failReason) {
                // swipe
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }

                // A failed load-more gives back its page so the next scroll asks for it again.
                if (status != 1 && RequestInboxFragment.this.loadMore) {
                    RequestInboxFragment.this.page -= 1;
                    listView.onLoadMoreComplete();
                }

                // The page's total count comes with each response, so totalPage follows the server
                // on every load.
                if (status == 1) {
                    requestInbox = getRequestInbox();
                    RequestInboxFragment.this.totalPage = getTotalPage();
                    size = requestInbox.getItems().size();
                    init();
                } else if (status == 2) {

                    // With rows already shown, both placeholders are hidden and the list stays;
                    // with none, a 204 shows the send-a-request guide and any other code shows the
                    // no-internet view.
                    if (!(adapter == null || adapter.getCount() == 0)) {
                        guide_region.setVisibility(View.GONE);
                        no_internet.setVisibility(View.GONE);
                    } else {
                        if (responseCode == 204) {
                            empty.setVisibility(View.GONE);
                            guide_region.setVisibility(View.VISIBLE);
                        } else {
                            no_internet.setVisibility(View.VISIBLE);

                        }
                    }
                    swipeLayout.setEnabled(true);
                    spinner.setVisibility(View.GONE);

                } else {
                    // Failure branch: the list is hidden only when it has nothing to keep.
                    if (adapter == null || adapter.getCount() == 0)
                        listView.setVisibility(View.GONE);
                    if (failReason != null) {
                        // getString needs the fragment attached, so the popup is skipped after it
                        // has detached.
                        if (getActivity() != null && isAdded())
                            PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), failReason);
                        empty.setVisibility(View.GONE);
                        if (adapter == null || adapter.getCount() == 0) {
                            guide_region.setVisibility(View.VISIBLE);
                            swipeLayout.setEnabled(true);
                        } else {
                            guide_region.setVisibility(View.GONE);
                            swipeLayout.setEnabled(true);
                        }
                    } else {
                        if (!(adapter == null || adapter.getCount() == 0)) {
                            no_internet.setVisibility(View.GONE);
                        } else {
                            no_internet.setVisibility(View.VISIBLE);

                        }
                        swipeLayout.setEnabled(true);
                    }

                    spinner.setVisibility(View.GONE);
                }

            }
        }.callApi(String.valueOf(page));
    }

    @Override
    public int view() {
        return R.layout.fragment_inbox;
    }

    @Override
    public void declare(View v) {
        // Binds the views once per layout; init and Load assume they are set.
        listView = (LoadMoreListView) v.findViewById(R.id.chat_list);
        empty = (LinearLayout) v.findViewById(R.id.layout_top_inbox);
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);
        spinner = (ProgressBar) v.findViewById(R.id.request_inbox_progress_bar);
        no_internet = (LinearLayout) v.findViewById(R.id.layout_no_internet);
        retry_button = (Button) v.findViewById(R.id.retry_btn);
        coordinatorLayoutForSnackBar = (CoordinatorLayout) v
                .findViewById(R.id.co_ordinated_layout_main);

        snackbarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared before dismiss below, because dismissing fires onDismissed, which
                // archives whenever this is still true.
                isRemoved = false;
                for (int i = 0; i < requestInbox.getItems().size(); i++) {
                    requestInbox.getItems().get(i).setSelected(0);
                }
                // Reloading from page 1 brings back the rows removed on screen, since nothing
                // was archived on the server yet.
                refreshPage();
                snackbar.dismiss();
            }
        };

        //guide init

        guide_region = (RelativeLayout) v.findViewById(R.id.guide_region);
        guide_background_image = (ImageView) v.findViewById(R.id.guide_background_image);
        guide_title = (TextView) v.findViewById(R.id.guide_title);
        guide_desc = (TextView) v.findViewById(R.id.guide_desc);
        guide_action = (TextView) v.findViewById(R.id.guide_action);

        //init guide
        guide_region.setVisibility(View.GONE);
        // Prepares the guide text now, so Load only has to toggle its visibility.
        guide_title.setText(getString(R.string.no_messages));
        guide_desc.setText(R.string.no_message_req);
        guide_action.setText(getString(R.string.send_a_request));

        guide_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("CLICK", "yes");
                // When MyApplication.remainReq is 0, a popup leads to RapidProActivity3 instead of
                // opening the request form.
                if (MyApplication.remainReq == 0) {
                    if (getActivity() != null) {
                        Log.e("CLICK", "yes1");
                        PopUpMsg.msgWithContinueAction(getActivity(),
                                getString(R.string.alert),
                                getString(R.string.add_request_limit_reach),
                                RapidProActivity3.class
                        );
                    }
                } else {
                    Log.e("CLICK", "yes2");
                    Intent i = new Intent(getActivity().getApplicationContext(), RequestCategoryActivity.class);
                    startActivity(i);
                }
            }
        });
    }

    @Override
    public void ResumeFunction() {

    }

    /**
     * Called from Load's callback only after a successful page; loadMore decides between appending
     * to the current adapter and building a new one.
     */
    public void init() {
        if (getActivity() != null) {


            empty.setVisibility(View.GONE);
            no_internet.setVisibility(View.GONE);
            guide_region.setVisibility(View.GONE);

            if (loadMore) {
                ArrayList<Items> temp = new ArrayList<>();
                temp.addAll(requestInbox.getItems());

                items.addAll(temp);
                adapter.notifyDataSetChanged();
            } else {
                items = new ArrayList<>();
                items.addAll(requestInbox.getItems());
                // A fresh adapter drops any selection or removal state left from earlier pages.
                adapter = new InboxListAdapter2(getActivity(), R.layout.inbox_row, items);
                listView.setAdapter(adapter);

            }

            // Clearing this re-enables the load-more listener, which ignores scrolls while it is
            // true.
            loading = false;

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                    // The chat screen reads these static fields, so they must all be set before
                    // startActivity.
                    MyApplication.isRequestInboxTrigger = true;
                    MyApplication.selectedResponseID = items.get(position).getHref().split("/")[6];
                    MyApplication.requestID = String.valueOf(items.get(position).getRequestInfo().getId());
                    MyApplication.responderUUID = items.get(position).getClientId();
                    MyApplication.avatarPath = items.get(position).getUserInfo().getAvatarImage();
                    MyApplication.usernamePath = items.get(position).getUserInfo().getUsername();
                    MyApplication.fromRequestInbox = true;
                    MyApplication.messageId = items.get(position).getId();
                    // Marks the row read in the adapter before leaving the screen.
                    adapter.markRead(position);

                    Intent i = new Intent(getActivity(), requestChatFragment2.class);
                    startActivity(i);


                }
            });

            // A long press starts an action mode that lets several rows be checked at once.
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

            listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                    // The title shows the running count, for example 2 Selected, and the item flag
                    // mirrors the checked state.
                    int checkedCount = listView.getCheckedItemCount();
                    mode.setTitle(checkedCount + " Selected");
                    adapter.toggleSelection(position);
                    if (checked) {
                        adapter.getItem(position).setSelected(1);
                    } else {
                        adapter.getItem(position).setSelected(0);
                    }
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    mode.getMenuInflater().inflate(R.menu.listview_choice_menu, menu);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.archive:
                            isRemoved = true;
                            // Keys are list positions, in ascending order.
                            SparseBooleanArray selected = adapter.getSelectedIds();
                            messageId = new int[selected.size()];
                            // Walks backwards so each removal only shifts rows after the ones
                            // still to visit: with positions 1 and 4 checked, removing 4 first
                            // leaves position 1 on the same row, while removing 1 first would move
                            // the old row 4 to position 3.
                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                if (selected.valueAt(i)) {
                                    Items selecteditem = adapter.getItem(selected.keyAt(i));
                                    adapter.remove(selecteditem);
                                    messageId[i] = selecteditem.getId();
                                }
                            }

                            // Finishing the mode runs onDestroyActionMode, which clears the
                            // adapter selection and the item flags.
                            mode.finish();

                            // The snackbar shows for 3000 ms; the archive runs in onDismissed,
                            // either when it times out or when it is closed by any means other
                            // than undo.
                            snackbar = Snackbar.make(coordinatorLayoutForSnackBar, "Tap undo to cancel archive", 3000)
                                    .setAction("Undo", snackbarClickListener);

                            View view = snackbar.getView();
                            view.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.dark_gray));
                            TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
                            textView.setTextColor(Color.WHITE);

                            // Each snackbar keeps its own array, so a later archive action that
                            // reassigns messageId does not change what this one sends.
                            final int[] archivedIds = messageId;
                            snackbar.setCallback(new Snackbar.Callback() {
                                @Override
                                public void onDismissed(Snackbar snackbar, int event) {
                                    super.onDismissed(snackbar, event);
                                    // archive only if the user did not tap undo
                                    if (isRemoved) {
                                        archiveRequestInbox(archivedIds);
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
                            break;
                    }
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Runs on every exit from selection mode, whether by archive or by cancel, and
                    // resets the selection and flags on all rows.
                    adapter.removeSelection();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        adapter.getItem(i).setSelected(0);
                    }
                    adapter.notifyDataSetChanged();
                }
            });

            spinner.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            Log.e("pages", page + "/" + totalPage);
            listView.onLoadMoreComplete();
            // Example: on page 2 of totalPage 3 a scroll loads page 3; once on page 3 the footer
            // is only closed.
            listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (page < totalPage && !loading) {
                        loadMore = true;
                        page += 1;
                        Load(false, page);
                    } else {
                        listView.onLoadMoreComplete();
                    }
                }

            });
        }
        // Runs even when the fragment is detached, so the delayed runnable never fires after a
        // page has arrived.
        mHandler.removeCallbacks(mRunnable);


    }

    /**
     * Registers both receivers while resumed; onPause unregisters them. The updateRequestInbox
     * flag is cleared before reloading, so one set flag leads to a single reload.
     */
    @Override
    public void resumeEvent() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("CHAT_FILTER"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(eventChangeReceiver,
                new IntentFilter("EVENT_CHANGE"));

        if (MyApplication.updateRequestInbox) {
            Log.e("UPDATE", "requestInbox");
            MyApplication.updateRequestInbox = false;
            if (getActivity() != null) {
                page = 1;
                loadMore = false;
                Load(false, page);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(eventChangeReceiver);
    }

    /**
     * Reloads page 1 for chat types 7, 1 and 9 and ignores all other types.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("CHAT_INTENT");
            Log.e("typeMessage", type);

            // Switching on a String requires the CHAT_INTENT extra to be present, since a null
            // value throws here.
            switch (type) {
                case "7":
                case "1":
                case "9":
                    refreshPage();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reloads only when EVENT_CHANGE carries 1; a missing extra reads as 0 and is ignored.
     */
    private BroadcastReceiver eventChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("EVENT_CHANGE")) {
                int type = intent.getIntExtra("EVENT_CHANGE", 0);
                if(type == 1) {
                    refreshPage();
                }
            }
        }
    };

    /**
     * Skips the reload once the fragment is detached; otherwise it restarts paging from page 1 and
     * blocks load-more until init clears loading.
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
     * Reads the stored uuid anew on each call and compares it with the item's sender id.
     */
    private boolean isMine(Items items) {
        DbUtils dbUtils = new DbUtils();
        String my_uuid = dbUtils.getUuid();
        return items.getUserInfo().getId().equals(my_uuid);
    }

    /**
     * Counts unread items from other users in the latest page only, for example items with read
     * flags 0, 0 and 1, where the second one was sent by the current user, give 1.
     */
    private int getRequestCount() {
        requestCount = 0;
        for (int i = 0; i < requestInbox.getItems().size(); i++) {
            if (requestInbox.getItems().get(i).getRead() == 0 && !isMine(requestInbox.getItems().get(i))) {
                requestCount += 1;
            }
        }

        return requestCount;
    }

    /**
     * Sends the ids in the order of the given array.
     */
    public void archiveRequestInbox(int[] messageId) {
        JSONArray jsonarray = new JSONArray();
        for (int i = 0; i < messageId.length; i++)
            jsonarray.put(messageId[i]);
        new ArchiveRequestInboxApi(coordinatorLayoutForSnackBar.getContext().getApplicationContext(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                switch (statusCode) {
                    case 1:
                        Toast.makeText(ctx, "Items successfully archive", Toast.LENGTH_SHORT).show();
                        // After a successful archive, reloading page 1 makes the list match the
                        // server instead of the locally trimmed adapter.
                        refreshPage();
                        break;
                    case 2:
                        Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        // Other statuses show the server's reason when there is one and a generic
                        // toast otherwise.
                        if (failReason != null)
                            PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), failReason);
                        else Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }.callApi(jsonarray);
    }
}
