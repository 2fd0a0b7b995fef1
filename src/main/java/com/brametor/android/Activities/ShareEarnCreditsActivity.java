/*
 * Shows ShareFragment inside ContainerActivity's frame, with an up arrow and the share-credits
 * title; any action-bar item, the up arrow included, goes back.
 */
package com.brametor.android.Activities;

import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.brametor.android.R;
import com.brametor.android.fragments.ShareFragment;

/**
 * "Share and earn credits": the referral text with its share buttons.
 */
public class ShareEarnCreditsActivity extends ContainerActivity {

    @Override
    public Fragment fragmentToBeReplaced() {
        // A new ShareFragment is handed over each time the container asks for its content.
        return new ShareFragment();
    }

    @Override
    public void init() {
    }

    @Override
    public void getMyIntent() {
    }

    @Override
    public void setActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.share_earn_credits);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
