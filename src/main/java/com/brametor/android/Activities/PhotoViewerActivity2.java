/*
 * Shows a swipeable, zoomable pager of images passed in the launching intent. For the
 * service-image case it also lets the user open photo editing and upload a newly picked or
 * captured picture. onCreate reads PHOTO_SIZE to toggle the empty placeholder and PHOTO_TYPE to
 * choose how the pager is filled. The "my_service_image" path runs init, which copies each
 * ServiceImage href into path, feeds a GlideImageWithZoomAdapter and mirrors the list into
 * MyApplication.uploadedImages. onActivityResult hands camera or gallery results to CameraHelper
 * and then calls upload, which sends the bitmap through ServiceImageUploadTask2 and returns to
 * NewBusinessDetailsActivity2 on success.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.GlideImageWithZoomAdapter;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.model.retrieveServiceRequest.RequestInfo;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.model.retrieveServices.ServiceImage;
import com.brametor.android.task.ServiceImageUploadTask2;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class PhotoViewerActivity2 extends AppCompatActivity implements ConstantUtil {

    CircleIndicator indicator;
    ViewPager imagePager;
    MyImageAdapter myImageAdapter;
    ActionBar actionBar;
    /**
     * Value of the PHOTO_TYPE extra; the menu and the back handling both branch on it.
     */
    String TYPE;

    /**
     * Hrefs of the service images, filled by init and read by getFragments; it stays null for
     * every other photo type.
     */
    String[] path = null;

    CameraHelper cameraHelper;
    RelativeLayout slider_image;
    RelativeLayout no_photo;

    MyServices services;
    RequestInfo myRequestInfo;
    ResponseItems responseItems;

    /**
     * Written by the Picasso target's onBitmapLoaded callback in getBitmap.
     */
    Bitmap b;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Constructed before super.onCreate and setContentView; the instance is not stored, so
        // only what its constructor does has any effect.
        ThemeHelper helper = new ThemeHelper(getApplicationContext(), this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_viewer2);

        slider_image = (RelativeLayout) findViewById(R.id.slider_image);
        imagePager = (ViewPager) findViewById(R.id.imageViewPager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        no_photo = (RelativeLayout) findViewById(R.id.no_photo);

        // Hidden by default and shown again only when the PHOTO_SIZE count is below 1.
        no_photo.setVisibility(View.GONE);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        cameraHelper = new CameraHelper(this);

        // getInt yields 0 when PHOTO_SIZE is absent from the extras, so a missing count shows the
        // no-photo placeholder.
        int photo_count = getIntent().getExtras().getInt("PHOTO_SIZE");

        if (photo_count < 1) no_photo.setVisibility(View.VISIBLE);

        if(getIntent().hasExtra("PHOTO_TYPE")) {

            TYPE = getIntent().getStringExtra("PHOTO_TYPE");



            // "my_service_image" and "single_image" (PHOTO_URL) fill the pager; the other types
            // leave it empty. TYPE is later read by onCreateOptionsMenu and onBackPressed through
            // TYPE.equals, so PHOTO_TYPE must be supplied.
            if (TYPE.equals("my_service_image")) {
                init();
            } else if (TYPE.equals("single_image")) {
                ArrayList<ImageModel> urls = new ArrayList<>();
                // A single-entry list built from PHOTO_URL with an empty second field; unlike
                // init, this path attaches no indicator and sets no title.
                urls.add(new ImageModel(getIntent().getStringExtra("PHOTO_URL"), ""));
                // The overridden click handler has an empty body, so tapping an image does
                // nothing.
                imagePager.setAdapter(new GlideImageWithZoomAdapter(this, urls, false, false) {
                    @Override
                    public void onClickListener(int position) {
                    }
                });
            } else if (TYPE.equals("request_detail_image")) {

            } else if (TYPE.equals("provider_detail_image")) {


            } else if (TYPE.equals("job_details_image")) {


            }

        }
    }

    private void init(){


        // SERVICE_IMAGE must be a serialized ArrayList of ServiceImage. An empty list gives a
        // zero-length path and an empty pager.
        ArrayList<ServiceImage> temp = (ArrayList<ServiceImage>) getIntent().getSerializableExtra("SERVICE_IMAGE");
        path = new String[temp.size()];
        for(int i=0;i<temp.size();i++){
            path[i] = temp.get(i).getHref();
        }

        // The hrefs are copied into a list and turned into one ImageModel each, in the same order
        // as the intent's list.
        List<String> stringList = new ArrayList<>(Arrays.asList(path));

        List<Fragment> fragments = getFragments();



        ArrayList<ImageModel> urls = new ArrayList<>();

        for(int i=0; i<stringList.size(); i++){
            urls.add(new ImageModel(stringList.get(i),""));
        }


        GlideImageWithZoomAdapter adapter = new GlideImageWithZoomAdapter(this,urls, false, false) {
            @Override
            public void onClickListener(int position) {

            }
        };

        imagePager.setAdapter(adapter);

        // Bound after setAdapter so the indicator reads the pager's pages.
        indicator.setViewPager(imagePager);

        // The title uses the total count, e.g. three images give the photo_1_of string followed by
        // " 3".
        actionBar.setTitle(getString(R.string.photo_1_of) + " " + temp.size());

        // onCreate already runs on the UI thread, so runOnUiThread executes createModel
        // immediately rather than later.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                createModel(temp);
            }
        });
    }

    /**
     * Converts each retrieved ServiceImage into an addMyService ServiceImage, mapping href to
     * imagePath and id to imageName. It then replaces the list held in
     * MyApplication.uploadedImages with the result.
     */
    private void createModel(ArrayList<ServiceImage> serviceImages){
        //create new ServiceImage model
        ArrayList<com.brametor.android.model.addMyService.ServiceImage> images = new ArrayList<>();

        for(int i=0; i<serviceImages.size(); i++){
            com.brametor.android.model.addMyService.ServiceImage image = new com.brametor.android.model.addMyService.ServiceImage();

            image.setImagePath(serviceImages.get(i).getHref());
            image.setImageName(serviceImages.get(i).getId());

            images.add(image);
        }

        MyApplication.uploadedImages = images;
    }

    /**
     * Starts a Picasso load into a Target whose onBitmapLoaded stores the bitmap in field b, then
     * returns whatever b holds when the method returns; the failure and prepare callbacks do
     * nothing.
     */
    private Bitmap getBitmap(String path){
        Target t = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                b = bitmap;
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        Picasso.with(this)
                .load(path)
                .into(t);

        return b;
    }

    /**
     * Builds one ImageFragment per href in path, in order. A null path gives an empty list, and
     * any exception is swallowed, so a partly built list can be returned.
     */
    public List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<Fragment>();
        try{
            if(path != null){
                for(int i=0;i<path.length;i++){
                    fList.add(ImageFragment.newInstance(path[i]));
                }
            }

        }catch (Exception e){

        }


        return fList;
    }

    /**
     * Serves a caller-supplied list of fragments; the page count is the list size and each
     * position indexes the list directly.
     */
    public class MyImageAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MyImageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            // The list is stored by reference, so changes the caller later makes to it change what
            // the pager sees.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, so a cancelled pick or capture does nothing. A
        // failed camera decode is printed and reported, and no upload is tried; otherwise upload
        // proceeds only if the helper holds a bitmap.
        if (resultCode == RESULT_OK) {

            // SELECT_FILE and REQUEST_CAMERA are request codes held by the CameraHelper instance.
            if (requestCode == cameraHelper.SELECT_FILE)
                cameraHelper.onSelectFromGalleryResult(data);
            else if (requestCode == cameraHelper.REQUEST_CAMERA) {
                try{
                    cameraHelper.onCaptureImageResult(data);
                }catch (Exception e){
                    e.printStackTrace();
                    PopUpMsg.ServerMsg(PhotoViewerActivity2.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                    return;
                }

            }

            // Reached after a gallery pick, a successful capture, or a RESULT_OK with any other
            // request code.
            upload();
        }
    }

    private void upload(){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Both the helper's bitmap and the global MyApplication.path must be non-null,
                // otherwise nothing is sent.
                if (cameraHelper.getBitmap() != null && MyApplication.path != null) {

                    // decodeAgain supplies the bitmap that is actually uploaded.
                    Bitmap b = cameraHelper.decodeAgain();

                    ServiceImageUploadTask2 uploadTask = new ServiceImageUploadTask2(PhotoViewerActivity2.this, true) {
                        @Override
                        public void OnApiResult(int responseCode, int statusCode, String failReason) {

                            // Status 1 means success: the global path is reset to an empty string
                            // and isPhotoEdited is raised. NewBusinessDetailsActivity2 is then
                            // opened without a transition animation and this screen finishes.
                            if (statusCode == 1) {

                                MyApplication.path = "";

                                MyApplication.isPhotoEdited = true;

                                Intent intent = new Intent(PhotoViewerActivity2.this, NewBusinessDetailsActivity2.class);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                finish();

                            } else {
                                PopUpMsg.ServerMsg(PhotoViewerActivity2.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));

                            }
                        }
                    };

                    uploadTask.callApi(b);
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.edit_profile_menu, menu);
        // Item 0 is hidden by default and made visible only for "my_service_image".
        menu.getItem(0).setVisible(false);

        if (TYPE.equals("my_service_image")) menu.getItem(0).setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Opens MultiServiceImageUploadActivity in edit mode via the EDIT_PHOTOS extra, then
            // finishes this screen.
            case R.id.change_avatar:

                Intent intent = new Intent(PhotoViewerActivity2.this, MultiServiceImageUploadActivity.class);
                intent.putExtra("EDIT_PHOTOS", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
                break;

            // Every other item, including the home/up arrow, goes through onBackPressed so the
            // type-based navigation applies.
            default:
                onBackPressed();
        }

        return true;
    }

    @Override
    public void onBackPressed() {

        // For service images, back opens a fresh NewBusinessDetailsActivity2 and finishes instead
        // of popping the back stack.
        if (TYPE.equals("my_service_image")) {

            Intent intent = new Intent(PhotoViewerActivity2.this, NewBusinessDetailsActivity2.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();

        } else
            super.onBackPressed();
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Requests a garbage collection each time the screen stops; onDestroy does the same.
        System.gc();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

}
