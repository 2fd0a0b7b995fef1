// Stand-in for LoadMoreListView (not served here): a ListView that asks its listener for more
// rows when scrolled to the end, showing a footer progress bar until onLoadMoreComplete().
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final ProgressBar footer;
    private OnScrollListener scrollListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loading;
    private int askedAtCount = -1;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        footer = new ProgressBar(context);
        footer.setVisibility(View.GONE);
        addFooterView(footer, null, false);
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void onLoadMoreComplete() {
        loading = false;
        footer.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // The footer row counts in totalItemCount, so the list holds rows only when it exceeds 1.
        // The same row count is asked for once until the user scrolls again (layout passes also
        // report scrolls).
        if (loadMoreListener != null && !loading && totalItemCount > 1 && totalItemCount != askedAtCount
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            askedAtCount = totalItemCount;
            footer.setVisibility(View.VISIBLE);
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) scrollListener.onScrollStateChanged(view, scrollState);
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) askedAtCount = -1;
    }
}
