/*
 * Shows a swipeable row of map pages, one for each location passed in the intent, and keeps the
 * action bar title on the current page number. onCreate reads MAP_TYPE to learn which model class
 * the MAP_IMAGE list holds. It then calls mapInit or mapInit2, and each fills the shared locations
 * field with LatLng points. Only after that does getFragments2 build one ImageFragment2 for each
 * point, which MyMapAdapter hands to the ViewPager. A page-change listener rewrites the title as
 * "N of total" while the user swipes.
 */
package com.brametor.android.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.javadocmd.simplelatlng.LatLng;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.model.retrieveApplicantOffer.ServiceLocation;
import com.brametor.android.model.retrieveServiceRequest.RequestInfo;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

public class MapViewerActivity extends AppCompatActivity implements ConstantUtil {
    ViewPager mapViewPager;
    MyMapAdapter myMapAdapter;
    MyServices services;
    RequestInfo myRequestInfo;
    ResponseItems responseItems;
    ActionBar actionBar;
    String[] path = null;

    /**
     * Filled by mapInit or mapInit2 and read by getFragments2. It stays null when MAP_TYPE is
     * absent or matches neither branch, and then no adapter is ever attached to the pager.
     */
    ArrayList<LatLng> locations = null;

    int location_count = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it applies to the activity
        // comes before any view is inflated.
        new ThemeHelper(getApplicationContext(), this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_viewer);

        mapViewPager = (ViewPager) findViewById(R.id.map_viewer);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The intent must carry extras, or getExtras() returns null here. A missing MAP_COUNT key
        // reads as 0. This value is stored here and not read by the titles.
        location_count = getIntent().getExtras().getInt("MAP_COUNT");

        // Without MAP_TYPE, or with a value other than the three below, the pager is left with no
        // adapter and no title is set.
        if (getIntent().hasExtra("MAP_TYPE")){
            String TYPE = getIntent().getStringExtra("MAP_TYPE");

            // provider_detail_image carries a list of retrieveApplicantOffer ServiceLocation
            // objects, and the other two types carry retrieveServices ServiceLocation objects, so
            // each branch casts to a different class.
            if (TYPE.equals("provider_detail_image")) {
                mapInit();
            } else if (TYPE.equals("new_service_details") || TYPE.equals("my_service_image")){
                mapInit2();
            }
        }


    }

    private void mapInit() {
        // The intent must carry MAP_IMAGE as an ArrayList of exactly this element type, because
        // the cast is unchecked and the loop calls size() on it directly.
        ArrayList<ServiceLocation> temp = (ArrayList<ServiceLocation>) getIntent().getSerializableExtra("MAP_IMAGE");

        locations = new ArrayList<LatLng>();

        for (int i=0 ; i < temp.size() ; ++i)
        {
            LatLng loc = new LatLng(temp.get(i).getLatitude(), temp.get(i).getLongitude());
            locations.add(loc);
        }

        // This must come after the loop, because getFragments2 builds its pages from the locations
        // field that the loop fills.
        List<Fragment> fragments2 = getFragments2();
        myMapAdapter = new MyMapAdapter(getSupportFragmentManager(), fragments2);
        mapViewPager.setAdapter(myMapAdapter);

        // The first title takes its number from the pager's current page, so three locations
        // open on "1 of 3".
        if (temp.size() > 0){
            actionBar.setTitle(getString(R.string.business_location) + " " + (mapViewPager.getCurrentItem() + 1) + " of " + temp.size());
        }

        mapViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page positions start at 0, so swiping to position 2 of a three-item list gives
                // "3 of 3". The total comes from temp, which the listener captures.
                int pos = position + 1;
                actionBar.setTitle(getString(R.string.business_location) + " " + pos + " of " + temp.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void mapInit2() {
        ArrayList<com.brametor.android.model.retrieveServices.ServiceLocation> temp = (ArrayList<com.brametor.android.model.retrieveServices.ServiceLocation>) getIntent().getSerializableExtra("MAP_IMAGE");

        locations = new ArrayList<LatLng>();

        for (int i=0 ; i < temp.size() ; ++i)
        {
            LatLng loc = new LatLng(temp.get(i).getLatitude(), temp.get(i).getLongitude());
            locations.add(loc);
        }

        List<Fragment> fragments2 = getFragments2();
        myMapAdapter = new MyMapAdapter(getSupportFragmentManager(), fragments2);
        mapViewPager.setAdapter(myMapAdapter);
        // Unlike mapInit, this sets the title even for an empty list and hard-codes the first page
        // as 1.
        actionBar.setTitle(getString(R.string.business_location) + " 1 of " + temp.size());

        mapViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int pos = position + 1;
                actionBar.setTitle(getString(R.string.business_location) + " " + pos + " of " + temp.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds one fragment for each entry of locations, in list order, so page i shows location i.
     * If locations is null the list comes back empty. An exception partway through is swallowed,
     * and the list returned then holds the fragments built so far.
     */
    public List<Fragment> getFragments2(){
        List<Fragment> fList = new ArrayList<Fragment>();

        try {
            if (locations != null) {
                for (int i = 0; i < locations.size(); i++){
                    fList.add(ImageFragment2.newInstance(locations.get(i).getLatitude(), locations.get(i).getLongitude()));
                }
            }
        } catch (Exception e) {

        }

        return fList;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Serves a fixed, prebuilt list of fragments. getCount is the list size, so the pager only
     * asks getItem for positions from 0 to size minus 1.
     */
    public class MyMapAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MyMapAdapter(FragmentManager fm, List<Fragment> fragments) {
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home/up arrow, simply goes back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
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
