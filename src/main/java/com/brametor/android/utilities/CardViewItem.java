package com.brametor.android.utilities;

/**
 * An entry of the grid shown by GridViewAdapter.
 */
public class CardViewItem {
}
