// Stand-in for SwipeMenuListView's test menu item (not served here): one button of a swipe menu, a
// title or an icon on a background, with its width in pixels.
package com.baoyz.swipemenulistview.test;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    private final Context context;
    private Drawable background, icon;
    private String title;
    private int width, titleSize, titleColor;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setIcon(int resId) {
        icon = context.getResources().getDrawable(resId);
    }
}
