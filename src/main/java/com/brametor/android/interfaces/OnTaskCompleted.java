package com.brametor.android.interfaces;

import android.os.AsyncTask;

/**
 * Told when an AsyncTask has finished; the listener casts the task to read its results.
 */
public interface OnTaskCompleted {
    void onTaskCompleted(AsyncTask task);
}
