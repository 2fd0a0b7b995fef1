/*
 * Fills the hooks of AbstractBrowseFragment for browsing businesses; every view, list and paging
 * field used here is inherited from it. selection() sets up the search bar, hides the tab title,
 * and sets the empty-state text and the action button. load() sends the keyword, page and
 * coordinates to BrowseBusinessTask. Its reply either rebuilds the list through init2(), appends a
 * page, or treats statusCode 2 and failures by dropping the loading row or showing an empty or
 * offline view. The page counter moves on only after an appended page has been added, inside the
 * posted runnable.
 */
package com.brametor.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametor.android.Activities.BrowseBusinessSearchActivity;
import com.brametor.android.Activities.BrowseCategoryActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.BrowseBusinessTask;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;

public class BrowseBusinessFragment extends AbstractBrowseFragment implements ConstantUtil {


    public BrowseBusinessFragment() {
        // Required empty public constructor
    }

    /**
     * Nothing is added here; this class works only through views set up in the base class.
     */
    @Override
    public void abstractView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }

    /**
     * Sends taps on the search bar to BrowseBusinessSearchActivity, and returns the fixed value 2.
     */
    @Override
    public int selection() {
        my_search_layout.setVisibility(View.VISIBLE);
        my_search_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), BrowseBusinessSearchActivity.class);
                startActivity(i);
            }
        });

        tab_title.setVisibility(View.GONE);

        empty_text.setText(R.string.no_rapidangel_near);
        btn_action.setText(getString(R.string.list_skill));
        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DbUtils dbUtils = new DbUtils();
                // Only a remainBiz of exactly 0 shows the limit popup; any other value, negative
                // included, opens BrowseCategoryActivity.
                if(MyApplication.remainBiz==0){
                    PopUpMsg.businessLimit(getActivity(),false,getString(R.string.title_max_biz),getString(R.string.content_max_biz),getString(R.string.why_rapidpro),getString(R.string.free_credits),getString(R.string.later));
                }else {
                    Intent i = new Intent(getActivity().getApplicationContext(), BrowseCategoryActivity.class);
                    startActivity(i);
                }
            }
        });


        return 2;
    }

    @Override
    public void load(String keyword, int myPage, double myLat, double myLng) {
        BrowseBusinessTask browseBusinessTask = new BrowseBusinessTask(getActivity(),false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // Hidden on every reply, whatever its status.
                discover_distance.setVisibility(View.GONE);
                if (statusCode == 1) {
                    openBizInfo = getOpenBizInfo();
                    totalPage=getTotalPage();
                    // A first page rebuilds the list through init2(); a next page replaces the
                    // loading row at the end with the new items.
                    if(!loadMore)
                        init2();
                    else{
                        loadMore=false;

                            try {
                                // The runnable removes the tail placeholder and then appends. For
                                // example, 20 items plus the placeholder become 20, then 30 once
                                // 10 items are added. page++ comes last, so the next load asks for
                                // the following page.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        browseJobItems2.remove(browseJobItems2.size() - 1);
                                        rcAdapter2.notifyItemRemoved(browseJobItems2.size());

                                        browseJobItems2.addAll(openBizInfo.getItems());
                                        rcAdapter2.notifyItemInserted(browseJobItems2.size());

                                        rcAdapter2.notifyDataSetChanged();

                                        rcAdapter2.setLoaded();
                                        page++;

                                    }
                                });

                            } catch (Throwable e) {
                                e.printStackTrace();
                                if (e instanceof OutOfMemoryError) {
                                    System.gc();
                                }
                            }

                    }

                    no_internet_layout.setVisibility(View.GONE);

                }else if (statusCode==2){

                    // statusCode 2 with items already shown removes the last entry and keeps the
                    // list visible; with no items it shows tvEmptyView instead.
                    if(browseJobItems2!=null&&browseJobItems2.size()!=0)
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                rView.setVisibility(View.VISIBLE);
                                tvEmptyView.setVisibility(View.GONE);

                                //remove the loading placeholder item
                                browseJobItems2.remove(browseJobItems2.size()-1);
                                rcAdapter2.notifyItemRemoved(browseJobItems2.size());

                                rcAdapter2.setLoaded();

                            }
                        });

                    else{
                        rView.setVisibility(View.GONE);
                        tvEmptyView.setVisibility(View.VISIBLE);
                    }




                    no_internet_layout.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);

                }else{


                    // On failure a non-empty list stays visible without its last entry, while an
                    // empty one is swapped for the no-internet layout.
                    if(browseJobItems2!=null&&browseJobItems2.size()!=0)
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                rView.setVisibility(View.VISIBLE);
                                //remove the loading placeholder item
                                browseJobItems2.remove(browseJobItems2.size()-1);
                                rcAdapter2.notifyItemRemoved(browseJobItems2.size());

                                rcAdapter2.setLoaded();

                            }
                        });

                    else{
                        rView.setVisibility(View.GONE);

                        no_internet_layout.setVisibility(View.VISIBLE);
                    }

                    tvEmptyView.setVisibility(View.GONE);
                    empty_text.setVisibility(View.GONE);
                    btn_action.setVisibility(View.GONE);

                    // A null or empty failReason both show the generic network message; any other
                    // text is shown as it is. Each popup is guarded by getActivity() and isAdded()
                    // because getString needs an attached fragment.
                    if(failReason!=null) {
                        if (failReason.equals("")) {
                            if(getActivity()!=null&&isAdded()) {
                                PopUpMsg.ServerMsg(getActivity().getApplicationContext(), getString(R.string.alert), getString(R.string.network_problem));
                            }
                        } else {
                            if(getActivity()!=null&&isAdded()) {
                                PopUpMsg.ServerMsg(getActivity().getApplicationContext(), getString(R.string.alert), failReason);
                            }
                        }
                    }
                    else {
                        if(getActivity()!=null&&isAdded()) {
                            PopUpMsg.ServerMsg(getActivity().getApplicationContext(), getString(R.string.alert), getString(R.string.network_problem));
                        }
                    }

                    swipeLayout.setRefreshing(false);

                }



            }


        };
        // Page and coordinates are sent as strings, together with a fixed "50".
        browseBusinessTask.callApi(keyword ,String.valueOf(myPage),String.valueOf(myLat),String.valueOf(myLng),"50");

    }

    @Override
    public void resume() {

        // The body is empty, so resume() does nothing whether or not the fragment is visible.
        if(getUserVisibleHint()) {

        }
    }



}
