/*
 * Shows a paged list of support inbox conversations that GetSupportInboxTask2 fetches and
 * InboxListAdapter3 renders. Load asks for one page, and its callback either passes the result to
 * init or switches to a guide, error or no-internet layout. init rebuilds the list for a first
 * page or appends to it when loadMore is set. Reloads come from a swipe, from flags on
 * MyApplication at resume, and from a local "CHAT_FILTER" broadcast. The page, totalPage, loadMore
 * and loading state is inherited from InboxFragment and shared by all these paths.
 */
package com.brametor.android.fragments.MainFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;
import com.brametor.android.Activities.supportChat.SupportChatAngel;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.InboxListAdapter3;
import com.brametor.android.model.retrieveSupportInbox.Items;
import com.brametor.android.model.retrieveSupportInbox.SupportInbox;
import com.brametor.android.task.GetSupportInboxTask2;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

public class SupportInboxFragment extends InboxFragment implements ConstantUtil {

    /**
     * items backs the adapter, so later pages are appended to this same list and the adapter is
     * only notified.
     */
    InboxListAdapter3 adapter;
    SupportInbox supportInbox;
    ArrayList<Items> items;
    int requestCount;

    @Override
    public void onSwipeRefresh(){
        // Going back to page 1 with loadMore false makes init replace the list rather than append;
        // setting loading blocks the load-more listener until the reply arrives.
        page = 1;
        loadMore = false;
        loading = true;
        if(items != null){
            items.clear();
        }
        Load(false,page);
    }


    @Override
    public void Load(boolean showProgress, int page){
        // The page number is sent as a string, and the result comes back through OnApiResult.
        new GetSupportInboxTask2(getActivity().getApplicationContext(),showProgress) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                try {
                    // The refresh indicator is stopped whatever the outcome.
                    if(swipeLayout.isRefreshing()){
                        swipeLayout.setRefreshing(false);
                    }
                    // Only statusCode 1 counts as success; every other status hides the list.
                    if (statusCode == 1) {
                        supportInbox = getSupportInbox();
                        SupportInboxFragment.this.totalPage = getTotalPage();
                        init();
                    } else {
                        listView.setVisibility(View.GONE);
                        // A server reason with any code but 204 shows a popup and then the guide,
                        // 204 shows the guide alone, and a missing reason with another code is
                        // treated as no connection; every branch disables swipe, and only init
                        // turns it back on.
                        if (failReason != null && responseCode != 204) {
                            PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), failReason);
                            empty.setVisibility(View.GONE); // Clear Layout
                            guide_region.setVisibility(View.VISIBLE);
                            swipeLayout.setEnabled(false);
                        } else if (responseCode == 204){
                            empty.setVisibility(View.GONE); // Clear Layout
                            guide_region.setVisibility(View.VISIBLE);
                            swipeLayout.setEnabled(false);
                        } else {
                            no_internet.setVisibility(View.VISIBLE); // Internet Error Layout
                            swipeLayout.setEnabled(false);
                        }
                        spinner.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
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
        listView = (LoadMoreListView) v.findViewById(R.id.chat_list);
        empty = (LinearLayout) v.findViewById(R.id.layout_top_inbox);
        swipeLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipe_refresh);
        spinner = (ProgressBar)v.findViewById(R.id.request_inbox_progress_bar);
        no_internet = (LinearLayout)v.findViewById(R.id.layout_no_internet);
        retry_button = (Button)v.findViewById(R.id.retry_btn);
        guide_region = (RelativeLayout)v.findViewById(R.id.guide_region);
        guide_background_image = (ImageView)v.findViewById(R.id.guide_background_image);
        guide_title = (TextView)v.findViewById(R.id.guide_title);
        guide_desc = (TextView)v.findViewById(R.id.guide_desc);
        guide_action = (TextView)v.findViewById(R.id.guide_action);

        // The guide starts hidden and is shown only by the failure branches in Load.
        guide_region.setVisibility(View.GONE);
        guide_background_image.setImageResource(R.drawable.login_background);
        guide_title.setVisibility(View.GONE);
        guide_desc.setText(getString(R.string.guide_inbox_req_desc));
        guide_action.setText(getString(R.string.guide_action_find_help));
        guide_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFindHelp();
            }
        });

    }

    @Override
    public void ResumeFunction() {
        // Called from resume and the broadcast receiver, so it skips the load when the fragment
        // has no activity; items is left in place until init replaces it.
        if(getActivity() != null){
            page = 1;
            loadMore = false;
            Load(false,page);
        }
    }



    @Override
    public void resumeEvent() {
        // Both flags are cleared before reloading, so each time they are set causes exactly one
        // reload.
        if(MyApplication.isGotoSupport || MyApplication.updateAngelInbox){
            MyApplication.isGotoSupport = false;
            MyApplication.updateAngelInbox = false;
            ResumeFunction();
        }
        // Registered on every resume and unregistered in onPause, so the receiver only runs while
        // the fragment is in the foreground.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("CHAT_FILTER"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("CHAT", "im in!!");
            // Only a CHAT_INTENT extra equal to "11" triggers a reload.
            if (intent.getExtras().getString("CHAT_INTENT").equals("11")) {
                ResumeFunction();
            }
        }
    };

    public void init(){
        if(getActivity() != null){
            empty.setVisibility(View.GONE);
            no_internet.setVisibility(View.GONE);
            guide_region.setVisibility(View.GONE);
            swipeLayout.setEnabled(true);
            // With loadMore set, the new page's items are added to the existing list; otherwise a
            // fresh list and adapter replace the old ones.
            if(loadMore){
                ArrayList<Items> temp = new ArrayList<Items>();
                temp.addAll(supportInbox.getItems());
                items.addAll(temp);
                adapter.notifyDataSetChanged();
            }else {
                items = new ArrayList<Items>();
                items.addAll(supportInbox.getItems());
                adapter = new InboxListAdapter3(getActivity(), items);
                listView.setAdapter(adapter);
            }
            // Clearing loading lets the load-more listener request the next page.
            loading = false;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Opening an unread conversation sets isGotoSupport, so resumeEvent reloads
                    // the inbox when the user comes back.
                    if(items.get(position).getRead() == 0){
                        MyApplication.isGotoSupport = true;
                    }
                    // The selected conversation id is kept globally as a string.
                    MyApplication.SupportID = ""+items.get(position).getId();
                    Intent i = new Intent(getActivity(), SupportChatAngel.class);
                    i.putExtra("USER_INFO",items.get(position).getUserInfo());
                    startActivity(i);
                }
            });
            spinner.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // Closes the load-more footer that was opened for the page just loaded.
            listView.onLoadMoreComplete();
            listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // With page 2 of totalPage 3 and nothing loading, page becomes 3 and is
                    // appended; at page 3 of 3 the footer is just closed.
                    if ((page < totalPage) && !loading) {
                        loadMore = true;
                        page++;
                        Load(false,page);
                    } else {
                        listView.onLoadMoreComplete();
                    }
                }
            });
        }
    }
}
