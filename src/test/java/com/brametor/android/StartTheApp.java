package com.brametor.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): launches the manifest's launcher intent under Robolectric with the
 * backend replacement on loopback and prints each screen that opens. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTheApp {
    @Test
    public void start() {
        AppDriver device = new AppDriver(System.out);
        device.launch();
        device.settle(Long.getLong("start.seconds", 8) * 1000);
        // A new user goes on from the intro.
        if (device.current() instanceof com.brametor.android.Activities.SliderActivity) {
            device.tap("Find help");
            device.settle(3000);
        }
    }
}
