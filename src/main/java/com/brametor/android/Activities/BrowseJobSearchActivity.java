/*
 * Runs a paged job search and shows its result in the list, header and empty-state views this
 * class inherits from SearchActivity. load() starts a BrowseJobTask2 request for one page. On a
 * first load, a successful reply rebuilds the list through init(). During load-more, it appends
 * the page to browseJobItems, and finishLoadMore() ends a load-more that brought nothing or
 * failed. selection() sets the screen's titles and picks the empty-state text and button action
 * from the account's pro-verification flag and MyApplication.remainBiz.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.view.View;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.task.BrowseJobTask2;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;

public class BrowseJobSearchActivity extends SearchActivity {

    @Override
    public void load(String keyword, int pageNo, final double lat, final double lng, boolean active, String serviceId) {
        new BrowseJobTask2(BrowseJobSearchActivity.this, active) {
            @Override
            public void OnApiResult(int id, int status, String errorMsg) {
                // Success Respond
                if (status == 1) {
                    // Status 1: openTasksInfo and totalPage are stored before either list path
                    // runs, because both init() and the delayed append read openTasksInfo.
                    openTasksInfo = getOpenTasksInfo();
                    totalPage = getTotalPage();

                    if (!loadMore)
                        init();
                    else {
                        loadMore = false;
                        // loadMore is cleared before this one-second delay. The list changes
                        // happen only when the handler runs the Runnable.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The last row is dropped before the new page is added.
                                    // notifyItemRemoved uses the new size, which equals the
                                    // removed row's old index. With 11 rows, index 10 is removed
                                    // and 10 is reported. start becomes 10, and adding 20 items
                                    // reports the range (10, 20).
                                    browseJobItems.remove(browseJobItems.size() - 1);
                                    rcAdapter.notifyItemRemoved(browseJobItems.size());

                                    int start = browseJobItems.size();
                                    browseJobItems.addAll(openTasksInfo.getItems());
                                    rcAdapter.notifyItemRangeInserted(start, browseJobItems.size() - start);
                                    rcAdapter.setLoaded();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 1000);
                    }
                    empty_text.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);
                }

                else if (status == 2) {
                    // For a failure or an empty reply, page is stepped back unless it is the first
                    // page, so the same page number is requested next time. A failed page 3 leaves
                    // page at 2.
                    if (page != 1)
                        page--;

                    // Only a first load swaps the list for the empty view. During load-more the
                    // rows already shown stay in place.
                    if (!loadMore) {
                        tvEmptyView.setVisibility(View.VISIBLE);
                        rView.setVisibility(View.GONE);
                        tab_title.setVisibility(View.GONE);
                        empty_text.setVisibility(View.VISIBLE);
                    } else {
                        finishLoadMore();
                    }
                    swipeLayout.setRefreshing(false);
                }

                // Unknown Error
                else {
                    if (page != 1)
                        page--;

                    if (loadMore)
                        finishLoadMore();

                    tvEmptyView.setVisibility(View.VISIBLE);
                    rView.setVisibility(View.GONE);
                    // A null or empty errorMsg shows the generic network-problem text. Any other
                    // message from the task is shown as it is.
                    if (errorMsg != null) {
                        if (errorMsg.equals(""))
                            PopUpMsg.ServerMsg(BrowseJobSearchActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        else
                            PopUpMsg.ServerMsg(BrowseJobSearchActivity.this, getString(R.string.alert), errorMsg);
                    } else
                        PopUpMsg.ServerMsg(BrowseJobSearchActivity.this, getString(R.string.alert), getString(R.string.network_problem));

                    swipeLayout.setRefreshing(false);
                }
            }
        }.callApi(keyword, String.valueOf(pageNo), String.valueOf(lat), String.valueOf(lng), serviceId);
    }

    /**
     * Clears loadMore, drops the last row and marks the adapter loaded. The removal sits in a try
     * because an empty list makes the index -1. setLoaded() still runs in that case.
     */
    private void finishLoadMore() {
        loadMore = false;
        try {
            browseJobItems.remove(browseJobItems.size() - 1);
            rcAdapter.notifyItemRemoved(browseJobItems.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        rcAdapter.setLoaded();
    }

    @Override
    public int selection() {
        getSupportActionBar().setTitle(R.string.browse_job_actionbar_title);
        tab_title.setText(R.string.browse_job_headers);
        tab_title.setVisibility(View.VISIBLE);
        DbUtils dbUtils = new DbUtils();
        discover_distance.setText(R.string.discover_jobs);
        discover_distance.setVisibility(View.GONE);

        // The verified branch needs getProVerified() to be exactly "1". Null or any other value
        // falls to the else branch. Here a remainBiz of 0 makes the list-skill button show the
        // business-limit popup instead of opening DisclaimerActivity.
        if(dbUtils.getProVerified() != null && dbUtils.getProVerified().equals("1")) {
            empty_text.setText(R.string.browse_job_empty_text);
            btn_action.setText(getString(R.string.list_skill));
            btn_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyApplication.remainBiz == 0)
                        PopUpMsg.businessLimit(BrowseJobSearchActivity.this, false,getString(R.string.title_max_biz),
                                getString(R.string.content_max_biz), getString(R.string.why_rapidpro),
                                getString(R.string.free_credits), getString(R.string.later));
                    else {
                        Intent i = new Intent(getApplicationContext(), DisclaimerActivity.class);
                        startActivity(i);
                    }
                }
            });
        } else {
            discover_distance.setVisibility(View.GONE);

            // For an unverified account, a remainBiz of 0 points the button at RapidProActivity3,
            // and any other count opens DisclaimerActivity. Only this branch sets btn_action
            // visible.
            if (MyApplication.remainBiz == 0) {
                empty_text.setText(R.string.browse_nearby_jobs_rapidpro);
                btn_action.setText(R.string.why_rapidpro);
                btn_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getApplicationContext(), RapidProActivity3.class);
                        startActivity(i);
                    }
                });
            } else {
                empty_text.setText(R.string.empty_job_desc);
                btn_action.setText(R.string.list_skill);
                btn_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getApplicationContext(), DisclaimerActivity.class);
                        startActivity(i);
                    }
                });
            }

            btn_action.setVisibility(View.VISIBLE);
        }
        return 1;
    }
}
