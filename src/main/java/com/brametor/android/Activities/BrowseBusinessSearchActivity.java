/*
 * Business search screen: it configures the shared SearchActivity layout and feeds it pages from
 * BrowseBusinessTask. selection sets the empty message and a button that opens DisclaimerActivity,
 * or a limit popup when MyApplication.remainBiz is 0. load calls the API, and OnApiResult either
 * rebuilds the list through init2 or, when loadMore is set, appends to browseJobItems2.
 * finishLoadMore ends a load-more attempt that returned nothing or failed.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.view.View;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.task.BrowseBusinessTask;
import com.brametor.android.utilities.PopUpMsg;

public class BrowseBusinessSearchActivity extends SearchActivity {

    @Override
    public int selection() {
        tab_title.setVisibility(View.GONE);
        empty_text.setText(R.string.no_rapidangel_near);


        btn_action.setText(getString(R.string.list_skill));
        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A remaining count of 0 blocks listing another business and shows the limit popup
                // instead.
                if (MyApplication.remainBiz == 0) {
                    PopUpMsg.businessLimit(BrowseBusinessSearchActivity.this, false, getString(R.string.title_max_biz), getString(R.string.content_max_biz), getString(R.string.why_rapidpro), getString(R.string.free_credits), getString(R.string.later));
                } else {
                    Intent i = new Intent(getApplicationContext(), DisclaimerActivity.class);
                    startActivity(i);
                }

            }
        });
        return 2;
    }

    @Override
    public void load(String keyword, int pge, double lat, double lng, boolean isLoadMore, String serviceId) {
        // isLoadMore is handed to the task, while the result handler reads the activity's own
        // loadMore flag to choose between rebuilding and appending.
        new BrowseBusinessTask(BrowseBusinessSearchActivity.this, isLoadMore) {

            @Override
            public void OnApiResult(int eventID, int successStatus, String errorMsg) {

                if (successStatus == 1) { //Success

                    BrowseBusinessSearchActivity.this.openBizInfo = getOpenBizInfo();
                    BrowseBusinessSearchActivity.this.totalPage = getTotalPage();
                    if (!BrowseBusinessSearchActivity.this.loadMore) {
                        init2();
                    } else {
                        BrowseBusinessSearchActivity.this.loadMore = false;
                        // After a one-second delay the last row is removed and the new page
                        // appended, notifying only the changed range. For example, with 10 items
                        // plus that row: index 10 is removed, start is 10, and 10 new items give
                        // notifyItemRangeInserted(10, 10).
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                browseJobItems2.remove(browseJobItems2.size() - 1);
                                rcAdapter2.notifyItemRemoved(browseJobItems2.size());

                                // Add new data
                                int start = browseJobItems2.size();
                                browseJobItems2.addAll(BrowseBusinessSearchActivity.this.openBizInfo.getItems());

                                rcAdapter2.notifyItemRangeInserted(start, browseJobItems2.size() - start);
                                rcAdapter2.setLoaded();
                            }
                        }, 1000);

                    }
                    empty_text.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);


                } else if (successStatus == 2) { //No records

                    // No records on a first load shows the empty state; on a later page only the
                    // load-more state is closed, and earlier items stay.
                    if (!BrowseBusinessSearchActivity.this.loadMore) {
                        tvEmptyView.setVisibility(View.VISIBLE);
                        rView.setVisibility(View.GONE);
                        empty_text.setVisibility(View.VISIBLE);
                    } else {
                        finishLoadMore();
                    }
                    swipeLayout.setRefreshing(false);


                } else { //Error Status

                    // Rolls page back by one after a failure so it names the last page that
                    // loaded; page 1 is never lowered to 0.
                    if (BrowseBusinessSearchActivity.this.page != 1) {
                        BrowseBusinessSearchActivity.this.page--;
                    }

                    if (BrowseBusinessSearchActivity.this.loadMore)
                        finishLoadMore();

                    tvEmptyView.setVisibility(View.VISIBLE);
                    rView.setVisibility(View.GONE);

                    // A null or empty error message falls back to the network-problem text;
                    // otherwise the server's message is shown.
                    if (errorMsg != null) {
                        if (errorMsg.equals(""))
                            PopUpMsg.ServerMsg(BrowseBusinessSearchActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        else
                            PopUpMsg.ServerMsg(BrowseBusinessSearchActivity.this, getString(R.string.alert), errorMsg);
                    } else {
                        PopUpMsg.ServerMsg(BrowseBusinessSearchActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                    swipeLayout.setRefreshing(false);
                }
            }

        }.callApi(keyword, String.valueOf(pge), String.valueOf(lat), String.valueOf(lng), "50", (serviceId));


    }

    /**
     * Clears loadMore, drops the trailing row and marks the adapter loaded so another load-more
     * can start. The try block absorbs the exception thrown when the list is already empty and
     * remove gets index -1.
     */
    private void finishLoadMore() {
        loadMore = false;
        try {
            browseJobItems2.remove(browseJobItems2.size() - 1);
            rcAdapter2.notifyItemRemoved(browseJobItems2.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        rcAdapter2.setLoaded();
    }


}
