/*
 * Pages the user's inbox into a load-more list on top of InboxFragment, which owns the shared
 * fields for the page number, the loadMore and loading flags, totalPage and the views. refresh and
 * onSwipeRefresh restart at page 1. Load runs GetInboxTask for one page, and its callback either
 * hands the page to init or switches to the guide or no-internet panel. init replaces the list or
 * appends to it, depending on loadMore, and registers the load-more listener that asks for the
 * next page. Tapping a row stores the chosen conversation in MyApplication statics before opening
 * a request chat or a task chat.
 */
package com.brametor.android.fragments.MainFragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.requestChatFragment2;
import com.brametor.android.fragments.Chat.taskChatFragment2;
import com.brametor.android.listAdapter.InboxListAdapter;
import com.brametor.android.model.retrieveTaskInbox.Items;
import com.brametor.android.model.retrieveTaskInbox.TaskInbox;
import com.brametor.android.task.GetInboxTask;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

public class NewInboxFragment extends InboxFragment {
    InboxListAdapter adapter;
    ArrayList<Items> items;
    TaskInbox taskInbox;
    int size = 0;
    int jobCount;

    @Override
    public void onSwipeRefresh() {
        // Resetting loadMore makes init build a new adapter instead of appending. Clearing the
        // items first empties the list on screen while page 1 loads.
        page = 1;
        loadMore = false;
        loading = true;
        if (items != null) {
            items.clear();
            adapter.notifyDataSetChanged();
        }

        Load(false, page);
    }

    @Override
    public void Load(boolean showProgress, int page) {

        new GetInboxTask(getActivity().getApplicationContext(), showProgress) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // Checked first so the refresh spinner stops for every outcome.
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }

                if (statusCode == 1) {
                    taskInbox = getTaskInbox();
                    size = taskInbox.getItems().size();
                    // totalPage bounds the load-more listener in init.
                    totalPage = getTotalPage();
                    init();
                } else if (statusCode == 2) {
                    // 204 means no messages at all, so the guide panel is shown. Any other
                    // status-2 code shows the no-internet panel. Both disable pull-to-refresh.
                    if (responseCode == 204) {
                        empty.setVisibility(View.GONE);
                        guide_region.setVisibility(View.VISIBLE);
                        swipeLayout.setEnabled(false);
                    } else {
                        no_internet.setVisibility(View.VISIBLE);
                        swipeLayout.setEnabled(false);
                    }
                    spinner.setVisibility(View.GONE);
                } else {
                    if (loadMore) {
                        // A failed next page keeps the loaded list and allows the same page again.
                        NewInboxFragment.this.page = page - 1;
                        listView.onLoadMoreComplete();
                        return;
                    }
                    listView.setVisibility(View.GONE);
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), failReason);
                        empty.setVisibility(View.GONE);
                        guide_region.setVisibility(View.VISIBLE);
                        swipeLayout.setEnabled(false);
                    } else {
                        no_internet.setVisibility(View.VISIBLE);
                        swipeLayout.setEnabled(false);
                    }

                    spinner.setVisibility(View.GONE);
                }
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

        // The guide starts hidden and only Load's callback shows it. Its title and action stay
        // hidden, so only the description appears.
        guide_region.setVisibility(View.GONE);
        guide_title.setVisibility(View.GONE);
        guide_desc.setText("You don't have any messages yet.\nWhen you receive a message from someone, you will see them here.");
        guide_action.setText(getString(R.string.guide_action_provide_service));

        guide_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAddService();
            }
        });

        guide_action.setVisibility(View.GONE);

    }

    @Override
    public void ResumeFunction() {
        // Reloads page 1 first. After that, at most one chat opens, since type cannot equal both
        // "7" and "8".
        refresh();

        if(MyApplication.type.equals("7")&& MyApplication.directToJobChat)
        {
            // The flag is cleared before opening, so the direct jump happens only once per
            // request.
            MyApplication.directToJobChat=false;
            MyApplication.fromTaskInbox = true;
            Intent i = new Intent(getActivity(), taskChatFragment2.class);
            startActivity(i);
        }
        if(MyApplication.type.equals("8")&& MyApplication.directToReqChat)
        {
            MyApplication.directToReqChat=false;
            MyApplication.fromRequestInbox = true;
            Intent i = new Intent(getActivity(), requestChatFragment2.class);
            startActivity(i);
        }


    }

    @Override
    public void resumeEvent() {

    }


    public void refresh() {
        // Guests get no load. refresh also needs an attached activity because Load reads the
        // application context from it.
        if(globV.getGuestMode()==false) {
                if (getActivity() != null) {
                    loadMore = false;
                    loading = true;
                    page = 1;
                    Load(false, page);
                }
        }
    }

    public void init() {
        empty.setVisibility(View.GONE);
        no_internet.setVisibility(View.GONE);

        // On a next page, the new items are added to the existing list and the adapter is told to
        // redraw. On a first page or refresh, a new list and adapter replace the old ones.
        if (loadMore) {
            ArrayList<Items> temp = new ArrayList<>();
            temp.addAll(taskInbox.getItems());
            items.addAll(temp);
            adapter.notifyDataSetChanged();
        } else {
            items = new ArrayList<>();
            items.addAll(taskInbox.getItems());
            adapter = new InboxListAdapter(getActivity(), R.layout.inbox_row, items);

            listView.setAdapter(adapter);
        }

        // Clearing this lets onLoadMore request the next page.
        loading = false;

        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // Rows whose href contains "request" open the request chat; all others
                        // open the task chat. The chosen row's ids, statuses and user details go
                        // to MyApplication statics for the chat screen to read.
                        if (items.get(position).getHref().contains("request")) {
                            MyApplication.isRequestInboxTrigger = true;
                            // Takes the seventh "/"-separated piece of the href. For example,
                            // "a/b/c/d/e/f/g" gives "g". An href with fewer than seven pieces
                            // throws here.
                            MyApplication.selectedResponseID = items.get(position).getHref().split("/")[6];
                            MyApplication.requestID = items.get(position).getTaskInfo().getId();
                            MyApplication.responderUUID = items.get(position).getClientId();
                            MyApplication.avatarPath = items.get(position).getUserInfo().getAvatarImage();
                            MyApplication.usernamePath = items.get(position).getUserInfo().getUsername();
                            MyApplication.fromRequestInbox = true;
                            Intent i = new Intent(getActivity(), requestChatFragment2.class);
                            startActivity(i);
                        } else {
                            MyApplication.isTaskInboxTrigger = true;
                            MyApplication.CompletionStatus = items.get(position).getTaskInfo().getCompletionStatus();
                            MyApplication.AcceptanceStatus = items.get(position).getTaskInfo().getAcceptanceStatus();
                            MyApplication.taskID = items.get(position).getTaskInfo().getId();
                            MyApplication.responderUUID = items.get(position).getClientId();
                            MyApplication.avatarPath = items.get(position).getUserInfo().getAvatarImage();
                            MyApplication.usernamePath = items.get(position).getUserInfo().getUsername();
                            MyApplication.fromTaskInbox = true;
                            Intent i = new Intent(getActivity(), taskChatFragment2.class);
                            startActivity(i);
                        }
                    }
                });


        spinner.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        spinner.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        // Clears any load-more indicator left over from the request that just completed.
        listView.onLoadMoreComplete();

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Example: with totalPage 3, page 2 and loading false, this asks for page 3. At
                // page 3 it only clears the indicator.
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

    private boolean isMine(Items items) {
        DbUtils dbUtils = new DbUtils();
        String my_uuid = dbUtils.getUuid();
        // An item is the user's own when its user id equals the uuid stored locally.
        return items.getUserInfo().getId().equals(my_uuid);
    }

    private int getTaskCount() {
        // Counts unread items (read 0) that the user did not send. jobCount is reset first, so
        // repeated calls don't add up.
        jobCount = 0;
        for (int i = 0; i < taskInbox.getItems().size(); i++) {
            //Set the read status as - 0: unread, 1: read
            if (taskInbox.getItems().get(i).getRead() == 0 && !isMine(taskInbox.getItems().get(i)))
                jobCount++;
        }
        return jobCount;
    }
}
