// Stand-in for BottomBar (not served here): a row of the BottomBarTab views declared inside it in
// the layout; a tap or selectTabAtPosition selects one tab and reports its id.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {
    private OnTabSelectListener listener;
    private int selected = -1;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View tab) {
                selectTabAtPosition(indexOfChild(tab), true);
            }
        });
    }

    public BottomBarTab getTabWithId(int id) {
        return findViewById(id);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Selects the tab; the listener hears of it only when the selection changes. */
    public void selectTabAtPosition(int position, boolean animate) {
        if (position == selected) return;
        selected = position;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == position);
        if (listener != null) listener.onTabSelected(getChildAt(position).getId());
    }
}
