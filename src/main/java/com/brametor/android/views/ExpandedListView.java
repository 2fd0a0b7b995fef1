/*
 * Sizes a list view to show all its rows by resetting its own layout height during drawing, but
 * only when the item count has changed since the last resize.
 */
package com.brametor.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandedListView extends ListView {

    private int old_count = 0;
    private ViewGroup.LayoutParams params;

    public ExpandedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getCount() != old_count) {
            old_count = getCount();
            params = getLayoutParams();
            int rowHeight = (getCount() > 0) ? getChildAt(0).getHeight() : 0;
            // All rows are taken to be as tall as the first child, so 4 rows of 100 px give 4 *
            // 100 + 15 = 415 px.
            params.height = (getCount() * rowHeight) + 15;
            setLayoutParams(params);
        }
        super.onDraw(canvas);
    }
}
