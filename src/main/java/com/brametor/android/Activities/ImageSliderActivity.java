/*
 * Abstract base for a details screen with two ViewPagers, one for image slides and one for map
 * slides. onCreate sets the layout, finds both pagers and then hands control to the subclass
 * through myOnCreate, and onResume calls myOnResume. Subclasses fill the path and serviceLocation
 * fields. getFragments and getFragments2 turn them into lists of page fragments that MyPageAdapter
 * serves by position.
 */
package com.brametor.android.Activities;

import android.support.v4.app.FragmentActivity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.brametor.android.R;
import com.brametor.android.model.retrieveServices.ServiceLocation;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageSliderActivity extends FragmentActivity {

    MyPageAdapter pageAdapter;
    MyPageAdapter pageAdapter2;
    ViewPager pager;
    ViewPager pager2;

    String[] path = null;
    ArrayList<ServiceLocation> serviceLocation = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Created before super.onCreate and setContentView, so anything it applies to this
        // activity comes before the layout is inflated.
        new ThemeHelper(getApplicationContext(), this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details_new);
        pager = (ViewPager) findViewById(R.id.image_slider);
        pager2 = (ViewPager) findViewById(R.id.map_slider);

        // Called after both pagers are looked up, so subclasses can use pager and pager2 inside
        // myOnCreate.
        myOnCreate();

    }

    @Override
    protected void onResume() {
        super.onResume();
        myOnResume();
    }

    protected abstract void myOnCreate();
    protected abstract void myOnResume();

    /**
     * Builds one ImageFragment per path entry, in array order. A null path gives an empty list. An
     * exception is printed and the fragments built so far are returned.
     */
    public List<Fragment> getFragments() {

        List<Fragment> fList = new ArrayList<Fragment>();
        try {
            if (path != null) {
                for (int i = 0; i < path.length; i++) {
                    fList.add(ImageFragment.newInstance(path[i]));
                    Log.e("pager path", path[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return fList;
    }

    /**
     * Same as getFragments but with one ImageFragment2 per ServiceLocation, using its latitude and
     * longitude.
     */
    public List<Fragment> getFragments2() {

        List<Fragment> fList = new ArrayList<Fragment>();
        try {
            if (serviceLocation != null) {
                for (int i = 0; i < serviceLocation.size(); i++) {
                    fList.add(ImageFragment2.newInstance(serviceLocation.get(i).getLatitude(), serviceLocation.get(i).getLongitude()));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return fList;
    }

    /**
     * Serves a fixed list held by reference: getItem expects a position from 0 to size minus 1,
     * and getCount is the list size at call time.
     */
    public class MyPageAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;


        public MyPageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();

    }
}
