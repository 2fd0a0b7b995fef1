/*
 * Shows a paged list of blog articles in a RecyclerView, with pull-to-refresh and endless
 * scrolling. The first load is posted 500 ms after the fragment first becomes visible, and a swipe
 * refresh posts the same runnable after resetting offset to 0. load() sends the offset to
 * GetWallBlogTask. On a successful reply, init() rebuilds the adapter when loadMore is false;
 * otherwise the null loading row at the end of the list is swapped for the new articles. Each
 * scroll to the end moves offset on by 5, and only while the reply's current page is below its
 * total.
 */
package com.brametor.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.brametor.android.R;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.RViewWallLoadMoreAdapter;
import com.brametor.android.model.articles.Article;
import com.brametor.android.model.articles.Articles;
import com.brametor.android.task.GetWallBlogTask;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

public class BlogFragment extends Fragment{


    private RViewWallLoadMoreAdapter adapter;
    private SwipeRefreshLayout swipeContainer;
    ArrayList<Article> blogListItem;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView wallRecyclerView;
private ProgressBar blog_progress_bar;

    /**
     * mRunnable reads the offset field when it runs, not when it is posted, so a refresh that sets
     * offset to 0 before posting loads the first page.
     */
    Handler mHandler = new Handler();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            load(offset);
        }
    };

    private Articles myArticles;
    /**
     * True only while a next-page request is in flight; OnApiResult uses it to choose between
     * rebuilding the list and appending to it.
     */
    boolean loadMore=false;
    /**
     * Advances by 5 per page (0, 5, 10, ...), and that value is what callApi receives.
     */
    int offset=0;
    /**
     * Taken from the last successful reply; another page is requested only while currentPage <
     * totalPage, so page 3 of 3 stops further loads.
     */
    int totalPage=0;
    int currentPage=0;

    /**
     * Makes only the first visible moment schedule the initial load; later visibility changes
     * leave the list alone.
     */
    boolean _areLecturesLoaded = false;
    public BlogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_wall, container, false);

        blog_progress_bar = (ProgressBar) v.findViewById(R.id.blog_progress_bar);
        swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        wallRecyclerView = (RecyclerView) v.findViewById(R.id.wall_recycler_view);
        wallRecyclerView.setHasFixedSize(true);

        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reload from the first page; setRefreshing(false) is called once the request completes.
                loadMore=false;
                offset =0;
                mHandler.postDelayed(mRunnable, 500);

            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);




        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && !_areLecturesLoaded) {
            mHandler.postDelayed(mRunnable, 500);

            _areLecturesLoaded = true;
        }
    }


    private void load(int offset) {
        // articles is a field inherited from GetWallBlogTask and is read here only after
        // statusCode 1.
        GetWallBlogTask getWallBlogTask = new GetWallBlogTask(getActivity(),false) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // A reply that comes after the screen has gone is dropped.
                if (!isAdded()) return;
                if (statusCode == 1) {
                    myArticles=articles;
                    currentPage=myArticles.getPagesCurrent();
                    totalPage=myArticles.getPagesTotal();

                    if(!loadMore)
                        init();
                    else{
                        loadMore=false;
                        // The null loading row is the last entry, so after removing it the new
                        // size is its old index. For example, 10 articles plus null gives 11
                        // entries; removal leaves 10, notifyItemRemoved(10) is called, then 5
                        // articles are added and notifyItemRangeInserted(10, 5) is called.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                blogListItem.remove(blogListItem.size() - 1);
                                adapter.notifyItemRemoved(blogListItem.size());

                                int start = blogListItem.size();
                                blogListItem.addAll(myArticles.getArticles());
                                adapter.notifyItemRangeInserted(start, blogListItem.size() - start);

                                // Lets the adapter call onLoadMore again; without it, no further
                                // page would be requested.
                                adapter.setLoaded();
                            }
                        },200);
                    }

                } else {
                    // A failed next page drops its loading row and offset, so the next scroll to
                    // the end asks for that page again.
                    if (loadMore) {
                        loadMore = false;
                        // The parameter offset shadows the field, so the field is set back one
                        // page from the failed request. For example, a failed request at 10 leaves
                        // the field at 5, and the next scroll asks for 10 again.
                        BlogFragment.this.offset = offset - 5;
                        blogListItem.remove(blogListItem.size() - 1);
                        adapter.notifyItemRemoved(blogListItem.size());
                        adapter.setLoaded();
                    }
                    if (failReason == null) {
                        PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                    } else
                        PopUpMsg.ServerMsg(getActivity(), getString(R.string.alert), failReason);
                }
                // Runs on success and on failure, so the refresh spinner always stops once a reply
                // arrives.
                swipeContainer.setRefreshing(false);


            }


        };
        getWallBlogTask.callApi(offset);
    }

    /**
     * Rebuilds the list from the first page of myArticles. blogListItem becomes the list returned
     * by getArticles(), and the adapter shares it, so each later add or remove must be followed by
     * a matching notify call.
     */
    public void init() {


        if(blogListItem!=null){
            blogListItem.clear();
        }

        blogListItem = myArticles.getArticles();
            mLayoutManager = new LinearLayoutManager(getActivity());
            wallRecyclerView.setLayoutManager(mLayoutManager);
            wallRecyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter = new RViewWallLoadMoreAdapter(blogListItem, wallRecyclerView, getActivity());
            wallRecyclerView.setAdapter(adapter);

            //Set the endless listener
            adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {

                    //Add the null item to trigger view holder
                    if (currentPage < totalPage) {
                        // This null entry is what the reply handler removes from the end of the
                        // list, whether the request succeeds or fails.
                        blogListItem.add(null);
                        adapter.notifyItemInserted(blogListItem.size() - 1);

                        loadMore = true;
                        offset = offset + 5;
                        load(offset);
                    }
                }
            });



        // Cancels a load still queued, for example from a second swipe within 500 ms, so the first
        // page is not fetched twice.
        mHandler.removeCallbacks(mRunnable);
        blog_progress_bar.setVisibility(View.GONE);


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // A delayed load or append still queued would run without the screen.
        mHandler.removeCallbacksAndMessages(null);

    }
}
