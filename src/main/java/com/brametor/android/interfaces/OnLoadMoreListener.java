/*
 * Called by a list adapter when the user scrolls to its last item.
 */
package com.brametor.android.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
