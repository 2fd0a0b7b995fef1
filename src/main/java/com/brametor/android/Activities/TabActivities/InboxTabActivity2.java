/*
 * Builds the three inbox tabs on a ViewPager driven through the child fragment manager and binds a
 * TabLayout to it, so the tab labels come from the adapter's titles. On every resume it reads two
 * one-shot flags set elsewhere, moves to the matching tab and clears that flag.
 */
package com.brametor.android.Activities.TabActivities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.MainFragment.RequestInboxFragment;
import com.brametor.android.fragments.MainFragment.SupportInboxFragment;
import com.brametor.android.fragments.MainFragment.TaskInboxFragment;

/**
 * Home's inbox tab: the job, request and support conversations in three tabs. A push that asks
 * for the job or request inbox (goToInboxJobPage, goToInboxReqPage) selects that tab once.
 */
public class InboxTabActivity2 extends Fragment {

    private ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_inbox_tab, container, false);
        final int[] titles = {R.string.tab_jobs, R.string.tab_requests, R.string.tab_support};
        pager = v.findViewById(R.id.inbox_pager);
        // A limit of 2 with three pages keeps all of them alive, so switching tabs does not
        // rebuild an inbox.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is jobs, 1 is requests and anything else is support, matching the
                // order of titles.
                return position == 0 ? new TaskInboxFragment() : position == 1 ? new RequestInboxFragment() : new SupportInboxFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) v.findViewById(R.id.inbox_tabs)).setupWithViewPager(pager);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.goToInboxJobPage) {
            MyApplication.goToInboxJobPage = false;
            // Jobs win if both flags are set: the request flag stays true and takes effect on the
            // next resume. The jump is unanimated because the second argument is false.
            pager.setCurrentItem(0, false);
        } else if (MyApplication.goToInboxReqPage) {
            MyApplication.goToInboxReqPage = false;
            pager.setCurrentItem(1, false);
        }
    }
}
