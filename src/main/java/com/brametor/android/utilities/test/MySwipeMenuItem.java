package com.brametor.android.utilities.test;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.baoyz.swipemenulistview.test.SwipeMenu;
import com.baoyz.swipemenulistview.test.SwipeMenuItem;

/**
 * Builds swipe menu items 90dp wide; each call appends one item to the given menu, so call order
 * sets item order.
 */
public class MySwipeMenuItem {

    Context ctx;

    public MySwipeMenuItem(Context ctx) {
        this.ctx = ctx;
    }

    public void TEXT(SwipeMenu menu, String text, Drawable bgColor) {
        SwipeMenuItem item = new SwipeMenuItem(ctx);
        item.setBackground(bgColor);
        // set item width
        item.setWidth(dp2px(90));
        // set item title
        item.setTitle(text);
        // set item title fontsize
        item.setTitleSize(18);
        // set item title font color
        item.setTitleColor(Color.WHITE);
        menu.addMenuItem(item);
    }

    /**
     * bgColor is a color resource id looked up through the context, not an ARGB value.
     */
    public void TEXT(SwipeMenu menu, String text, int bgColor) {
        SwipeMenuItem item = new SwipeMenuItem(ctx);
        item.setBackground(new ColorDrawable(ctx.getResources().getColor(bgColor)));
        // set item width
        item.setWidth(dp2px(90));
        // set item title
        item.setTitle(text);
        // set item title fontsize
        item.setTitleSize(18);
        // set item title font color
        item.setTitleColor(Color.WHITE);
        menu.addMenuItem(item);
    }

    public void ICON(SwipeMenu menu, int icon, Drawable bgColor) {
        SwipeMenuItem item = new SwipeMenuItem(ctx);
        item.setBackground(bgColor);
        // set item width
        item.setWidth(dp2px(90));
        // set a icon
        item.setIcon(icon);
        menu.addMenuItem(item);
    }

    /**
     * Both icon and bgColor are resource ids here.
     */
    public void ICON(SwipeMenu menu, int icon, int bgColor) {
        SwipeMenuItem item = new SwipeMenuItem(ctx);
        item.setBackground(new ColorDrawable(ctx.getResources().getColor(bgColor)));
        // set item width
        item.setWidth(dp2px(90));
        // set a icon
        item.setIcon(icon);
        menu.addMenuItem(item);
    }

    /**
     * Rounds down to whole pixels for the screen density; at density 1.5, 90dp gives 135px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                ctx.getResources().getDisplayMetrics());
    }

}
