/*
 * Fills a GridView with generated text items through endless scrolling. onCreate starts
 * DownloadDataAsyncTask, which shows a progress dialog that cannot be cancelled. Since its
 * background step returns at once, the dialog is dismissed and mLoading is cleared straight away.
 * onScroll counts a page as finished when the item total grows, and starts AddItemsAsyncTask when
 * few items remain below the visible ones. That task adds 20 random numbers on the UI thread.
 * Loading stops once 50 pages have been counted.
 */
package com.brametor.android.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.brametor.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowseGridviewFragment extends Fragment implements AbsListView.OnScrollListener {

    public static final String KEY_ID = "id";
    public static final String KEY_ARTIST = "artist";
    public static final String KEY_TITLE = "title";
    public static final String KEY_SONG = "song";
    public static final String KEY_THUMB_URL = "thumb_url";
    public static final String KEY_BIG_URL = "big_url";
    public static final String KEY_DURATION = "duration";

    public static final String KEY_CAT_ARTIST = "artistcat";
    public static final String KEY_CAT_URL = "cat_url";

    private ArrayList<HashMap<String,String>> mSongsList;

    private GridView mGridView;

    private ProgressDialog mDialog;
    private ArrayAdapter<String> mAdapter;

    /**
     * A load starts when no more than 5 items lie beyond the visible window.
     */
    private int mVisibleThreshold = 5;
    private int mCurrentPage = 0;
    private int mPreviousTotal = 0;
    /**
     * Starts true so that no page is requested before DownloadDataAsyncTask finishes.
     */
    private boolean mLoading = true;
    private boolean mLastPage = false;
    private static final int ITEMS_PPAGE = 20;
    private static String IMAGE_POSITION;

    private String mXml;
    private String artist_url;
    private String cat_url;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new DownloadDataAsyncTask().execute();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gridview_layout, container, false);

        mGridView = (GridView) v.findViewById(R.id.grid_view);
        mGridView.setOnScrollListener(this);
        mAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1);
        mGridView.setAdapter(mAdapter);
        return v;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mLoading) {
            // A larger total means the pending page has arrived. The counter then reaches 50 after
            // 50 pages of 20 (1000 items), so 51 > 50 sets mLastPage and further loads stop.
            if (totalItemCount > mPreviousTotal) {
                mLoading = false;
                mPreviousTotal = totalItemCount;
                mCurrentPage++;
                if (((mCurrentPage + 1) > (50))) {
                    mLastPage = true;
                }
            }
        }
        // For example, with 40 items, 10 visible and the first visible at 25, 40 - 10 = 30 ≤ 5 +
        // 25, so the next page is requested.
        if (!mLastPage && !mLoading && (totalItemCount - visibleItemCount) <= (mVisibleThreshold + firstVisibleItem)) {

            new AddItemsAsyncTask().execute(); //load next page
            // Set straight after starting the task, so further scroll events do not start another
            // load before the total grows.
            mLoading = true;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) { }

    public class DownloadDataAsyncTask extends AsyncTask<String, String, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = new ProgressDialog(getActivity());
            mDialog.setTitle("Connect to Server");
            mDialog.setMessage("This process can take a few seconds to a few minutes, depending on your Internet Connection Speed.");
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(false);
            mDialog.show();
        }

        /**
         * Returns at once, so onPostExecute dismisses the dialog almost as soon as it is shown.
         */
        @Override
        protected String doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            mDialog.dismiss();
            mLoading = false;
        }
    }

    public class AddItemsAsyncTask extends AsyncTask<Integer, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(Integer... integers) {
            // The adapter is changed on the UI thread, not in the background. The loop runs
            // ITEMS_PPAGE (20) times, and each item is a random value in [0, 5000) turned into
            // text.
            BrowseGridviewFragment.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = mCurrentPage * ITEMS_PPAGE; i < (mCurrentPage + 1) * ITEMS_PPAGE; i++) {
                        mAdapter.add(String.valueOf(Math.random() * 5000));
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String s) { }
    }

}
