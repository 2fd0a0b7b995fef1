/*
 * Runs the two-page intro pager with its dot indicator, and turns either button into a stored role
 * choice before handing over to sign-up or login. Both buttons go through choose, which writes
 * MyApplication.sliderSelection and then ends this screen, so that static is the only state passed
 * on.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Fragment1;
import com.brametor.android.fragments.Fragment2;

import me.relex.circleindicator.CircleIndicator;

/**
 * The intro a guest sees first: two swipeable pages, then a choice between finding help
 * (sliderSelection 1) and providing a service (sliderSelection 2), which leads to sign-up or
 * login. The choice decides where a new provider is taken after signing up.
 */
public class SliderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider);

        ViewPager pager = findViewById(R.id.slider_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 gives Fragment1 and every other position gives Fragment2; with
                // getCount at 2, the only other position is 1.
                return position == 0 ? new Fragment1() : new Fragment2();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        ((CircleIndicator) findViewById(R.id.indicator)).setViewPager(pager);

        findViewById(R.id.btn_find_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(1);
            }
        });
        findViewById(R.id.btn_provide_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(2);
            }
        });
    }

    private void choose(int selection) {
        // The static is written before the next screen starts, so it is already set when
        // SignUpLoginActivity is created.
        MyApplication.sliderSelection = selection;
        Intent i = new Intent(this, SignUpLoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        // finish removes the intro from the back stack, so backing out of sign-up does not return
        // here; the transition override above replaces the default animation for this switch.
        finish();
    }
}
