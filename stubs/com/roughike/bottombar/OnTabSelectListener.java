// Stand-in for BottomBar (not served here): told the id of the tab the user or the code selects.
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
