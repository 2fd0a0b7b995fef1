/*
 * Abstract base for list screens with swipe-to-refresh, paging, a retry button and an empty view.
 * Subclasses give the layout id through view() and must assign empty, no_internet, swipeLayout,
 * retry_button and spinner in declare(), because onCreateView uses them right after. Loading is
 * left to subclasses through Load, ResumeFunction, resumeEvent and onSwipeRefresh. ResumeFunction
 * runs only on a fresh start, and resumeEvent runs on every resume. The page, totalPage, loadMore
 * and loading fields are shared with subclasses, and mRunnable resets them to page 1 before
 * reloading.
 */
package com.brametor.android.fragments.MainFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;
import com.brametor.android.Activities.BrowseCategoryActivity;
import com.brametor.android.Activities.RequestCategoryActivity;
import com.brametor.android.MyApplication;

public abstract class InboxFragment extends Fragment {

    private Context ctx;

    MyApplication globV;


    /**
     * Returns the layout resource id that onCreateView inflates.
     */
    public abstract int view();

    /**
     * Receives the inflated view and must bind the fields this class uses.
     */
    public abstract void declare(View view);

    public abstract void ResumeFunction();

    public abstract void resumeEvent();

    public abstract void onSwipeRefresh();

    /**
     * Loads the given page; this class always passes false for showProgress and shows the spinner
     * itself where needed.
     */
    public abstract void Load(boolean showProgress, int page);

    LoadMoreListView listView;

    SwipeRefreshLayout swipeLayout;

    LinearLayout no_internet;

    boolean loadMore = false;
    /**
     * Set true by mRunnable before it reloads.
     */
    boolean loading = false;
    int page = 1;
    int totalPage = 0;
    LinearLayout empty;

    Button retry_button;

    ProgressBar spinner;

    RelativeLayout guide_region;
    TextView guide_title, guide_desc, guide_action;
    ImageView guide_background_image;
    /**
     * Created with the fragment, on the thread that builds it, for posting mRunnable.
     */
    Handler mHandler = new Handler();

    Snackbar snackbar;
    CoordinatorLayout coordinatorLayoutForSnackBar;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(view(), container, false);

        declare(v);

        empty.setVisibility(View.GONE);
        no_internet.setVisibility(View.GONE);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                onSwipeRefresh();
            }
        });
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        retry_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                spinner.setVisibility(View.VISIBLE);
                no_internet.setVisibility(View.GONE);
                // Retry reloads the current page, not page 1.
                Load(false,page);
                Log.e("btn", "click ic_inbox");
            }
        });

        return v;
    }

    /**
     * Reloads from page 1; if the fragment has no activity when it runs, it does nothing.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                page = 1;
                loadMore = false;
                loading = true;
                Load(false,page);
            }
        }
    };


    public void goToFindHelp(){
        // The static flag is set before the activity starts so the next screen can read it.
        MyApplication.goToFindServicePage = true;
        Intent i = new Intent(getActivity().getApplicationContext(), RequestCategoryActivity.class);
        startActivity(i);
    }
    public void goToAddService(){
        Intent i = new Intent(getActivity().getApplicationContext(), BrowseCategoryActivity.class);
        startActivity(i);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ctx = getActivity();
        globV = (MyApplication) getActivity().getApplicationContext();


        // Only load on a fresh start, not when state is being restored
        if (savedInstanceState == null) {
            ResumeFunction();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        resumeEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.gc();
    }
}
