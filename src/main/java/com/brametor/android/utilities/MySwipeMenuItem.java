package com.brametor.android.utilities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;

/**
 * Appends 90dp-wide swipe menu items to a SwipeMenu, each with either a white size-18 title or an
 * icon. ctx supplies the resources and the screen density.
 */
public class MySwipeMenuItem {

	Context ctx;
	
	public MySwipeMenuItem(Context ctx) {
		this.ctx=ctx;
	}

	public void TEXT(SwipeMenu menu,String TEXT,Drawable BG_COLOR)
	{
		// create text item
        SwipeMenuItem item = new SwipeMenuItem(ctx);
        // set item background
        item.setBackground(BG_COLOR);
        // set item width
        item.setWidth(dp2px(90));
        // set item title
        item.setTitle(TEXT);
        // set item title fontsize
        item.setTitleSize(18);
        // set item title font color
        item.setTitleColor(Color.WHITE);
        // add to menu
        menu.addMenuItem(item);
		
	}
	
	
    /**
     * BG_COLOR here is a color resource id, not an ARGB value. A raw color int fails the resource
     * lookup.
     */
    public void TEXT(SwipeMenu menu,String TEXT,int BG_COLOR)
	{
		
    	// create text item
        SwipeMenuItem item = new SwipeMenuItem(ctx);
        // set item background
        item.setBackground(new ColorDrawable(ctx.getResources().getColor(BG_COLOR)));
        // set item width
        item.setWidth(dp2px(90));
        // set item title
        item.setTitle(TEXT);
        // set item title fontsize
        item.setTitleSize(18);
        // set item title font color
        item.setTitleColor(Color.WHITE);
        // add to menu
        menu.addMenuItem(item);
	}
	
public void ICON(SwipeMenu menu,int ICON,Drawable BG_COLOR)
	{
    	// create icon item
        SwipeMenuItem item = new SwipeMenuItem(ctx);
        // set item background
        item.setBackground(BG_COLOR);
        // set item width
        item.setWidth(dp2px(90));
        // set a icon
        item.setIcon(ICON);
        // add to menu
        menu.addMenuItem(item);
        	
	}
	
	
/**
 * As with the text variant, BG_COLOR must be a color resource id.
 */
public void ICON(SwipeMenu menu,int ICON,int BG_COLOR)
{
   
	// create icon item
    SwipeMenuItem item = new SwipeMenuItem(ctx);
    // set item background
    item.setBackground(new ColorDrawable(ctx.getResources().getColor(BG_COLOR)));
    // set item width
    item.setWidth(dp2px(90));
    // set a icon
    item.setIcon(ICON);
    // add to menu
    menu.addMenuItem(item);
	
}
	

/**
 * Converts dp to pixels by screen density, truncating the result. For example, 90dp is 180px at
 * density 2.0 and 135px at 1.5.
 */
private int dp2px(int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
            ctx.getResources().getDisplayMetrics());
}
	

	
}
