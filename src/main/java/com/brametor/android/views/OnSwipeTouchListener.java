package com.brametor.android.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that callers subclass to react to touches on a list; by default it leaves every
 * touch to the view.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    public OnSwipeTouchListener(Context context) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
