// Stand-in for ChipsLayoutManager (not served here): a RecyclerView.LayoutManager that flows its
// items left to right in rows, wrapping to a new row when one is full.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;

import java.util.ArrayList;
import java.util.List;

public class ChipsLayoutManager extends RecyclerView.LayoutManager {
    /** Row strategy that centres each row in the width (the only one its callers ask for). */
    private static final int STRATEGY_CENTER = 2;

    private int childGravity = Gravity.TOP;
    private IChildGravityResolver gravityResolver;
    private boolean scrollingEnabled = true;
    private int rowStrategy;
    private boolean withLastRow;
    private int scrollY, contentHeight;

    public static Builder newBuilder(Context context) {
        return new ChipsLayoutManager().new Builder();
    }

    public class Builder {
        public Builder setChildGravity(int gravity) {
            childGravity = gravity;
            return this;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            scrollingEnabled = enabled;
            return this;
        }

        public Builder setGravityResolver(IChildGravityResolver resolver) {
            gravityResolver = resolver;
            return this;
        }

        /** Items always flow in rows here. */
        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setRowStrategy(int strategy) {
            rowStrategy = strategy;
            return this;
        }

        /** Whether the row strategy also applies to the last row. */
        public Builder withLastRow(boolean apply) {
            withLastRow = apply;
            return this;
        }

        public ChipsLayoutManager build() {
            return ChipsLayoutManager.this;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every item is fetched, attached and placed on each layout pass, and none is recycled
        // when it leaves the screen, whereas ChipsLayoutManager lays out and keeps only the rows
        // in view.
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop() - scrollY, rowWidth = 0, rowHeight = 0;
        List<View> row = new ArrayList<>();
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = childWidth(child);
            if (!row.isEmpty() && rowWidth + w > width) {
                placeRow(row, top, rowWidth, rowHeight, width, false);
                top += rowHeight;
                row.clear();
                rowWidth = rowHeight = 0;
            }
            row.add(child);
            rowWidth += w;
            rowHeight = Math.max(rowHeight, childHeight(child));
        }
        placeRow(row, top, rowWidth, rowHeight, width, true);
        contentHeight = top + rowHeight + scrollY - getPaddingTop();
    }

    private void placeRow(List<View> row, int top, int rowWidth, int rowHeight, int width, boolean last) {
        int left = getPaddingLeft();
        // Only the centre strategy moves a row in this stub; the library's other row strategies,
        // such as filling the free space, leave rows left-aligned here.
        if (rowStrategy == STRATEGY_CENTER && (!last || withLastRow)) left += Math.max(0, (width - rowWidth) / 2);
        for (View child : row) {
            int gravity = gravityResolver != null ? gravityResolver.getItemGravity(getPosition(child)) : childGravity;
            int h = childHeight(child), y = top;
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.CENTER_VERTICAL: y += (rowHeight - h) / 2; break;
                case Gravity.BOTTOM: y += rowHeight - h; break;
            }
            int w = childWidth(child);
            layoutDecoratedWithMargins(child, left, y, left + w, y + h);
            left += w;
        }
    }

    private int childWidth(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    private int childHeight(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, contentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
        int moved = Math.max(-scrollY, Math.min(dy, max - scrollY));
        scrollY += moved;
        offsetChildrenVertical(-moved);
        return moved;
    }
}
