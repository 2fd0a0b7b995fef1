package com.brametor.android.utilities;

import android.os.StrictMode;

public class StrictModeEnable {

    /**
     * Lets the calling thread do network I/O (the blocking geocoding calls in MapUtils).
     */
    public static void run() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }
}
