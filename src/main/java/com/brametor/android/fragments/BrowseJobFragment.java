/*
 * Drives a job-browsing list: load sends a search to BrowseJobTask2 and its OnApiResult callback
 * updates the inherited list, adapter and views according to the status code. Status 1 stores the
 * parsed page, then either hands it to init() or, while loadMore is set, appends it after removing
 * the trailing loading entry. Status 2 shows an empty state, and any other status shows the
 * offline layout and a Snackbar. selection sets up the header, the search bar and the empty-state
 * button from values in DbUtils and MyApplication, and resume repeats the search when the shared
 * MyApplication.updateBrowseJob flag is raised.
 */
package com.brametor.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametor.android.Activities.BrowseCategoryActivity;
import com.brametor.android.Activities.BrowseJobSearchActivity;
import com.brametor.android.Activities.EmailActivity;
import com.brametor.android.Activities.PhoneForceActivity;
import com.brametor.android.Activities.RapidProActivity3;
import com.brametor.android.Activities.RequestCategoryActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.BrowseJobTask2;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;

public class BrowseJobFragment extends AbstractBrowseFragment implements ConstantUtil{

    @Override
    public void abstractView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

    }

    /**
     * The page number and coordinates are sent as strings through String.valueOf, so page 3 and
     * lat 12.5 travel as "3" and "12.5". The reply arrives later in OnApiResult, which runs on a
     * subclass of the task created inline here.
     */
    @Override
    public void load(String str ,int page, double lat, double lng) {
        new BrowseJobTask2(getActivity().getApplicationContext(),false) {

            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                // 1: results received, 2: no results, anything else: failure
                if (statusCode == 1) {
                    // Both values are copied onto the fragment before either branch below, because
                    // the append path reads openTasksInfo from the fragment.
                    BrowseJobFragment.this.openTasksInfo = getOpenTasksInfo();
                    BrowseJobFragment.this.totalPage = getTotalPage();
                    // When loadMore is false this is a first load or a refresh, and the whole
                    // result goes to init(); otherwise the page is added after the rows already
                    // shown.
                    if (loadMore == false){
                        init();
                    } else {
                        // The flag is cleared before the try block, so it is reset even if the
                        // list update below throws.
                        loadMore = false;
                        try {
                            // drop the loading placeholder before appending the next page
                            browseJobItems.remove(browseJobItems.size() - 1);
                            // After the removal the size equals the removed index. With 10 rows
                            // plus the placeholder, index 10 is removed, the size drops to 10 and
                            // notifyItemRemoved(10) is sent.
                            rcAdapter.notifyItemRemoved(browseJobItems.size());
                            // Continuing the example, insertStart is 10; adding a page of 10 rows
                            // makes the size 20, so notifyItemRangeInserted(10, 10) is sent.
                            int insertStart = browseJobItems.size();
                                browseJobItems
                                        .addAll(openTasksInfo.getItems());
                            rcAdapter.notifyItemRangeInserted(insertStart,
                                    browseJobItems.size() - insertStart);

                            rcAdapter.setLoaded();

                        } catch (Throwable e) {
                            // Any Throwable from the update, including OutOfMemoryError, is logged
                            // and swallowed, leaving the list as far as it got. Only for
                            // OutOfMemoryError is a garbage collection also requested.
                            e.printStackTrace();
                            if (e instanceof OutOfMemoryError)
                                System.gc();
                        }

                    }
                    no_internet_layout.setVisibility(View.GONE);

                } else if (statusCode == 2) {
                    tab_title.setVisibility(View.GONE);

                    // When getProVerified returns "1", the action button stays hidden; any other
                    // value, including null, shows it.
                    DbUtils dbUtils = new DbUtils();
                    // A null or empty list means nothing was shown before, so the empty-state
                    // views take the place of the list.
                    if (browseJobItems == null
                            || browseJobItems.size() == 0) {
                        rView.setVisibility(View.GONE);

                        tvEmptyView.setVisibility(View.VISIBLE);
                        empty_text.setVisibility(View.VISIBLE);

                        if (dbUtils.getProVerified() != null
                                && dbUtils.getProVerified().equals("1")) {
                            btn_action.setVisibility(View.GONE);
                        } else {
                            btn_action.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // Earlier pages are already on screen, so they are kept and only the
                        // trailing loading entry is removed, as in the append path.
                        rView.setVisibility(View.VISIBLE);
                        tvEmptyView.setVisibility(View.GONE);

                        browseJobItems.remove(browseJobItems.size() - 1);
                        rcAdapter.notifyItemRemoved(browseJobItems.size());
                        rcAdapter.setLoaded();

                    }

                    // The refresh indicator is stopped in both no-result cases.
                    swipeLayout.setRefreshing(false);
                    no_internet_layout.setVisibility(View.GONE);



                } else  {
                    tab_title.setVisibility(View.GONE);
                    // With no rows, the offline layout replaces the list; with rows, the list
                    // stays and only its trailing loading entry is removed.
                    if (browseJobItems == null
                            || browseJobItems.size() == 0) {
                        rView.setVisibility(View.GONE);
                        no_internet_layout.setVisibility(View.VISIBLE);

                    } else {
                        rView.setVisibility(View.VISIBLE);


                        browseJobItems.remove(browseJobItems.size() - 1);
                        rcAdapter.notifyItemRemoved(browseJobItems.size());
                        rcAdapter.setLoaded();
                        no_internet_layout.setVisibility(View.GONE);
                    }
                    // The empty-state views are hidden in both failure cases, so only the offline
                    // layout or the kept list remains.
                    tvEmptyView.setVisibility(View.GONE);
                    empty_text.setVisibility(View.GONE);
                    btn_action.setVisibility(View.GONE);
                    tvEmptyView.setVisibility(View.GONE);

                    // A null or empty reason falls back to the generic message, shown short; a
                    // server reason is shown long.
                    if (failReason != null) {
                        if (failReason.equals("")) {
                            Snackbar.make(
                                    rootView,
                                    getString(R.string.something_wrong_text), Snackbar.LENGTH_SHORT).show();
                        } else {
                            Snackbar.make(
                                    rootView, failReason, Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        Snackbar.make(
                                rootView, getString(R.string.something_wrong_text), Snackbar.LENGTH_SHORT).show();
                    }

                    swipeLayout.setRefreshing(false);
                }

            }
        }.callApi(str ,String.valueOf(page), String.valueOf(lat), String.valueOf(lng));
    }


    @Override
    public void resume() {
        // The shared flag is cleared before the click, so one raised flag triggers only one repeat
        // search. performClick runs the button's listener at once.
        if (MyApplication.updateBrowseJob) {
            MyApplication.updateBrowseJob = false;
            btn_Search_again.performClick();
        }
    }

    /**
     * Sets up this tab's header, search bar and empty-state button, and returns 1 on every path.
     */
    @Override
    public int selection() {


        my_search_layout.setVisibility(View.VISIBLE);

        // Tapping the search bar opens BrowseJobSearchActivity.
        my_search_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),BrowseJobSearchActivity.class);
                startActivity(i);
            }
        });

        // The header text is set but kept hidden; discover_distance shows the same string and is
        // hidden again for users who are not verified.
        tab_title.setText(R.string.browse_job_headers);
        tab_title.setVisibility(View.GONE);

        DbUtils dbUtils = new DbUtils();

        discover_distance.setText(R.string.browse_job_headers);
        discover_distance.setVisibility(View.VISIBLE);

        // The value "1" selects the request flow; any other value, null included, selects the
        // skill flow.
        if (dbUtils.getProVerified() != null && dbUtils.getProVerified().equals("1")) {


            empty_text.setText(R.string.browse_job_empty_text);
            btn_action.setText(getString(R.string.send_a_request));
            // For verified users the button is configured but left hidden, which matches the
            // no-results branch in load.
            btn_action.setVisibility(View.GONE);
            btn_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an exact 0 blocks a request with a popup whose continue action goes to
                    // RapidProActivity3; any other value goes to goToFindHelp.
                    if (MyApplication.remainReq == 0) {
                        PopUpMsg.msgWithContinueAction(getActivity(),
                                getString(R.string.alert),
                                getString(R.string.add_request_limit_reach),
                                RapidProActivity3.class);
                    } else {
                        goToFindHelp();

                    }
                }
            });
        } else {
            discover_distance.setVisibility(View.GONE);
            // Only an exact 0 for remainBiz sends the button to RapidProActivity3; any other value
            // sets up the skill-listing flow.
            if (MyApplication.remainBiz == 0) {
                empty_text.setText(R.string.browse_nearby_jobs_rapidpro);
                btn_action.setText(R.string.get_rapidpro);
                btn_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity().getApplicationContext(),
                                RapidProActivity3.class);
                        startActivity(i);
                    }
                });
            } else {
                empty_text.setText(R.string.empty_job_desc);
                btn_action.setText(R.string.list_skill);
                btn_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // a phone number and an e-mail are required before listing a skill
                        DbUtils dbUtils = new DbUtils();
                        // The phone number is checked first, so a user missing both goes to
                        // PhoneForceActivity before EmailActivity.
                        if (dbUtils.getMobileNum() != null
                                && !dbUtils.getMobileNum().equals("")) {

                            if (dbUtils.getEmail() != null
                                    && !dbUtils.getEmail().equals("")) {

                                // The flag is cleared only on the path where both the phone and
                                // the e-mail are present.
                                MyApplication.checkEmailPhoneForRequest = false;

                                Intent i = new Intent(getActivity()
                                        .getApplicationContext(),
                                        BrowseCategoryActivity.class);
                                startActivity(i);
                            } else {
                                Intent i = new Intent(getActivity()
                                        .getApplicationContext(),
                                        EmailActivity.class);
                                startActivity(i);
                            }
                        } else {
                            Intent i = new Intent(getActivity()
                                    .getApplicationContext(),
                                    PhoneForceActivity.class);
                            startActivity(i);
                        }

                    }
                });
            }
            // For users who are not verified, the button is visible whichever branch set its text.
            btn_action.setVisibility(View.VISIBLE);
        }



    return 1;
    }
    /**
     * Opens RequestCategoryActivity; the verified-user button calls this when the request count is
     * not 0.
     */
    public void goToFindHelp() {
        Intent i = new Intent(getActivity().getApplicationContext(),
                RequestCategoryActivity.class);
        startActivity(i);
    }


}
