/*
 * Drives the app under Robolectric through AppDriver in two start-up paths, each waiting for a
 * given activity to become current. A guest is taken from the intro slider, by tapping "Find
 * help", to the sign-up/login screen. A user signed up before launch lands on the home screen,
 * whose pager must hold five pages.
 */
package com.brametor.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.SignUpLoginActivity;
import com.brametor.android.Activities.SliderActivity;
import com.brametor.android.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, for a guest and for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void guestGoesThroughTheIntroToSignUpOrLogin() {
        AppDriver device = new AppDriver(System.out);
        device.launch();
        device.waitFor(() -> device.current() instanceof SliderActivity, 10000);
        device.tap("Find help");
        device.waitFor(() -> device.current() instanceof SignUpLoginActivity, 5000);
    }

    @Test
    public void loggedInUserLandsOnHomeWithFiveTabs() {
        AppDriver device = new AppDriver(System.out);
        // The sign-up comes before launch, so the launched app starts with a logged-in user rather
        // than a guest.
        device.signUp("starter");
        device.launch();
        device.waitFor(() -> device.current() instanceof HomeActivity, 15000);
        HomeActivity home = (HomeActivity) device.current();
        android.support.v4.view.ViewPager pager = home.findViewById(com.brametor.android.R.id.pager);
        // The pager adapter's count is the number of pages, one per tab, so home must offer
        // exactly five.
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(device.screens.size() >= 3);
    }
}
