// Stand-in for BottomBar (not served here): one tab, a text label (with any icon set in the
// layout) that shows an unread count after its title.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class BottomBarTab extends TextView {
    private CharSequence title;

    public BottomBarTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** A count of 0 or less hides the badge. The title is the text the tab had before its first badge. */
    public void setBadgeCount(int count) {
        if (title == null) title = getText();
        setText(count > 0 ? title + " (" + count + ")" : title);
    }
}
