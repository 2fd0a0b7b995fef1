package com.brametor.android.googlenavigationdrawer;

import android.support.v7.app.ActionBar;

/**
 * The navigation drawer of the older home screen. Its fragments reach the shared action bar here.
 */
public class GoogleNavigationDrawer {

    public static ActionBar actionBar;
}
