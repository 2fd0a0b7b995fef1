// Stand-in for SwipeMenuListView's test menu model (not served here): the items a swiped row reveals, in order.
package com.baoyz.swipemenulistview.test;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
