/*
 * Shows a paged wall of items in a RecyclerView with pull-to-refresh, appending further pages as
 * the list is scrolled. The first time the fragment becomes visible, or on resume after
 * MyApplication.addedPetToWall is set, callSwipe shows the spinner and fires the refresh listener,
 * which calls load(1). load runs GetWallTask for one page: a successful first page goes through
 * init, which rebuilds the list and adapter, while a load-more result replaces the null
 * placeholder row with the new items. onResume also adjusts the comment count of the item at
 * MyApplication.wallPostPosition using static fields set elsewhere.
 */
package com.brametor.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brametor.android.Activities.AddPetStoryReadActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.RViewWallOfPetLoadMoreAdapter;
import com.brametor.android.model.GetPet.Item;
import com.brametor.android.model.GetPet.WallInfo_;
import com.brametor.android.task.GetWallTask;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

public class WallFragment extends Fragment {
  /**
   * Decides where the next successful result goes: false sends it to init (full rebuild), true to
   * the append path. The refresh listener and the append path both reset it to false.
   */
  boolean loadMore = false;
    /**
     * page is the next page to request and totalPage the count from the last successful response.
     * With totalPage 3, init sets page to 2, two appends raise it to 4, and onLoadMore then stops
     * requesting.
     */
    int page = 1, totalPage = 0;
    ArrayList<Item> wallitemList;
    RViewWallOfPetLoadMoreAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    WallInfo_ wallInfo_;
    RecyclerView wallofpet_recycler_view;
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListner;
    SwipeRefreshLayout swipeContainer;
    TextView empty_text;
    Button add_pet;
    FloatingActionButton fab;
    /**
     * Makes the visibility-triggered load happen only once; later loads come from pull-to-refresh
     * or onResume.
     */
    boolean _areLecturesLoaded = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wall2, container, false);

        swipeContainer = v.findViewById(R.id.swipeContainer);
        wallofpet_recycler_view = v.findViewById(R.id.wallofpet_recycler_view);
        wallofpet_recycler_view.setHasFixedSize(true);
        empty_text = v.findViewById(R.id.empty_text);
        fab = v.findViewById(R.id.fab_add);
        add_pet = v.findViewById(R.id.add_pet);


        // Clears loadMore so the page-1 result goes through init and replaces the whole list
        // rather than appending to it.
        swipeRefreshListner = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMore = false;
                load(1);
            }
        };
        swipeContainer.setOnRefreshListener(swipeRefreshListner);
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The flag is set only after a load is started, so hiding and showing the fragment again
        // does not reload.
        if (isVisibleToUser && !_areLecturesLoaded) {
            callSwipe();
            _areLecturesLoaded = true;
        }
    }

    private void callSwipe() {
        // Posting defers the work to the view's message queue. The listener is called by hand
        // because setRefreshing(true) only shows the spinner and does not invoke onRefresh.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
                swipeRefreshListner.onRefresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after use so each added item causes a single reload.
        if (MyApplication.addedPetToWall) {
            Log.e("RESUME", "yes");
            callSwipe();
            MyApplication.addedPetToWall = false;
        }

        // Adds the pending comment delta to the stored string count, e.g. "4" plus 2 becomes "6".
        // The delta is cleared only when the list has items, so with an empty list it is kept for
        // a later resume.
        if (MyApplication.commentCount != 0) {
            if (wallitemList != null && wallitemList.size() > 0) {
                int commentTotal = Integer.parseInt(wallitemList.get(MyApplication.wallPostPosition).getTotalComments());
                commentTotal = commentTotal + MyApplication.commentCount;

                wallitemList.get(MyApplication.wallPostPosition).setTotalComments(commentTotal + "");
                wallofpet_recycler_view.getAdapter().notifyDataSetChanged();
                MyApplication.commentCount = 0;
            }
        }

        // This flag is cleared before the list check, so with an empty list the reset is dropped;
        // otherwise the item's count is set to "0" and any pending delta is discarded.
        if (MyApplication.resetCommentCount) {
            MyApplication.resetCommentCount = false;

            if (wallitemList != null && wallitemList.size() > 0) {

                wallitemList.get(MyApplication.wallPostPosition).setTotalComments("0");
                wallofpet_recycler_view.getAdapter().notifyDataSetChanged();
                MyApplication.commentCount = 0;
            }
        }

    }

    /**
     * wallInfo and totalPg are read from the task when the result arrives and copied into this
     * fragment's fields before init or the append path uses them.
     */
    private void load(int myPage) {
        new GetWallTask(getActivity(), false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // The spinner is stopped for every status, success or failure.
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                // Status 1 is the only path that takes new data; status 2 and every other status
                // keep the current list and only tidy the view.
                if (statusCode == 1) {
                    wallInfo_ = wallInfo;
                    totalPage = totalPg;
                    if (!loadMore) {
                        init();
                    } else {
                        loadMore = false;
                        try {
                            // Appending: the last element is the null placeholder added by
                            // onLoadMore, so it is removed before the new items are added. With 10
                            // items plus the placeholder (11), removal leaves 10, adding 10 gives
                            // 20, and page moves from 2 to 3.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    wallitemList.remove(wallitemList.size() - 1);
                                    adapter.notifyItemRemoved(wallitemList.size());
                                    wallitemList.addAll(wallInfo_.getItems());
                                    adapter.notifyItemInserted(wallitemList.size());

                                    adapter.notifyDataSetChanged();
                                    adapter.setLoaded();
                                    page++;
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else if (statusCode == 2) {

                    if (wallitemList == null || wallitemList.size() == 0) {
                        wallofpet_recycler_view.setVisibility(View.GONE);
                        empty_text.setVisibility(View.VISIBLE);
                    } else {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                wallofpet_recycler_view.setVisibility(View.VISIBLE);
                                empty_text.setVisibility(View.GONE);
                                // The last row is removed only when it is the placeholder, so a
                                // real item is not dropped when no load-more was pending.
                                if (wallitemList.get(wallitemList.size() - 1) == null) {
                                    wallitemList.remove(wallitemList.size() - 1);
                                    adapter.notifyItemRemoved(wallitemList.size());
                                }
                                // setLoaded is called here too, presumably so the adapter can
                                // trigger load-more again.
                                adapter.setLoaded();
                            }
                        });
                    }
                } else {
                    if (wallitemList == null || wallitemList.size() == 0) {
                        wallofpet_recycler_view.setVisibility(View.GONE);
                        empty_text.setVisibility(View.VISIBLE);
                    } else {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                wallofpet_recycler_view.setVisibility(View.VISIBLE);
                                if (wallitemList.get(wallitemList.size() - 1) == null) {
                                    wallitemList.remove(wallitemList.size() - 1);
                                    adapter.notifyItemRemoved(wallitemList.size());
                                }
                                adapter.setLoaded();
                            }
                        });
                    }

                    // A null or empty failReason shows the generic network message; any other text
                    // is shown as is. The isAdded check comes before getString, which throws when
                    // the fragment is not attached.
                    if (failReason != null) {
                        if (failReason.equals("")) {
                            //fail due to network problem
                            if (getActivity() != null && isAdded()) {
                                PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                            }
                        } else {
                            if (getActivity() != null && isAdded()) {
                                PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), failReason);
                            }
                        }
                    } else {
                        if (getActivity() != null && isAdded()) {
                            PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                        }
                    }
                }
            }
        }.callApi(String.valueOf(myPage));
    }

    /**
     * Does nothing when the fragment has no activity, so a result that arrives after detaching
     * leaves the old list and adapter in place.
     */
    private void init() {
        if (getActivity() != null) {
            if (wallitemList != null) {
                wallitemList.clear();
            }
            // The old list is cleared first and then the field points at the freshly loaded items,
            // which the new adapter is given below.
            wallitemList = wallInfo_.getItems();
            linearLayoutManager = new LinearLayoutManager(getActivity());
            wallofpet_recycler_view.setVisibility(View.VISIBLE);
            wallofpet_recycler_view.setHasFixedSize(true);
            wallofpet_recycler_view.setLayoutManager(linearLayoutManager);
            add_pet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getActivity(), AddPetStoryReadActivity.class);
                    i.putExtra("READ_ONLY", false);
                    startActivity(i);
                }
            });
            adapter = new RViewWallOfPetLoadMoreAdapter(wallitemList, wallofpet_recycler_view, getActivity(), true);
            wallofpet_recycler_view.setAdapter(adapter);
            // The empty text is only hidden here; when the new list is empty it keeps whatever
            // visibility it already had.
            if (wallitemList.size() != 0) {
                empty_text.setVisibility(View.GONE);
            }

            // Page 1 has just been shown, so the next request is page 2.
            page = 2;
            adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // More pages are requested only while page does not exceed totalPage; the loadMore
                    // flag routes the next result to the append path instead of init.
                    if (page <= totalPage) {
                        // A null entry serves as the loading-row placeholder that the append and
                        // status-2 paths later remove; the insert notice is posted to run after
                        // the current callback.
                        wallitemList.add(null);
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemInserted(wallitemList.size() - 1);
                            }
                        });

                        // Set before load so the response is appended instead of rebuilding the
                        // list.
                        loadMore = true;
                        load(page);
                    }
                }
            });

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // System.gc only asks the runtime for a collection; it does not force one.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
