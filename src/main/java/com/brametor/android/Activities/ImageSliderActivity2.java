/*
 * Full-screen image viewer. It reads a list of ImageModel from the "image_list" extra and pages
 * through it with a zooming adapter under a circle indicator. The indicator is hidden when there
 * is at most one image. On stop it also clears Fresco's in-memory caches.
 */
package com.brametor.android.Activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.brametor.android.R;
import com.brametor.android.listAdapter.GlideImageWithZoomAdapter;
import com.brametor.android.model.imageModel.ImageModel;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class ImageSliderActivity2 extends AppCompatActivity {

        ViewPager viewPager;
    ArrayList<ImageModel> urls;
    CircleIndicator indicator;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_image_slider2);


            // The intent must carry "image_list": urls is passed to the adapter and its size is
            // read below without a null check.
            urls = getIntent().getParcelableArrayListExtra("image_list");

            viewPager = (ViewPager) findViewById(R.id.view_pager);
            indicator = (CircleIndicator) findViewById(R.id.indicator);

            // Taps on a page do nothing, because onClickListener is overridden with an empty body.
            GlideImageWithZoomAdapter glideImageAdapter = new GlideImageWithZoomAdapter(this, urls, false, false) {
                @Override
                public void onClickListener(int position) {

                }
            };


            viewPager.setAdapter(glideImageAdapter);
            indicator.setViewPager(viewPager);
            // Registering the indicator's observer keeps its dots in step when the adapter's data
            // changes.
            glideImageAdapter.registerDataSetObserver(indicator.getDataSetObserver());

            // With 3 images the dots are shown; with 1 (or 0) they are hidden, since there is
            // nothing to page between.
            if(urls.size()>1){

                indicator.setVisibility(View.VISIBLE);
            }else{
                indicator.setVisibility(View.GONE);
            }

        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {

            return super.onCreateOptionsMenu(menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Every menu item, including the home arrow, acts as back before the default handling
            // runs.
            super.onBackPressed();
            return super.onOptionsItemSelected(item);
        }

        @Override
        protected void onStop() {
            super.onStop();
            System.gc();
            // Frees Fresco's memory caches whenever the screen stops being visible, so returning
            // to it may decode images again.
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            imagePipeline.clearMemoryCaches();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            Runtime.getRuntime().gc();
        }

}
