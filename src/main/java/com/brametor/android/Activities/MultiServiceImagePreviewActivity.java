/*
 * Shows one image from the shared MyApplication.uploadedImages list and lets the user replace or
 * delete it. The index comes from the PREVIEW extra and must be a valid position in that list,
 * because init reads it on create and on every resume. Editing opens CameraHelper's picker. Its
 * result reaches onActivityResult, which processes the picked or captured image and calls upload.
 * ImageUploadTask2 then sends the bitmap. On status 1 the returned ServiceImage, with the local
 * bitmap attached, replaces the entry at the same index and the preview is redrawn.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.task.ImageUploadTask2;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

public class MultiServiceImagePreviewActivity extends AppCompatActivity implements ConstantUtil {
    Context ctx;
    CameraHelper cameraHelper;

    ImageView preview;
    /**
     * Stays 0 when the intent has no PREVIEW extra, so the first image is shown.
     */
    int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_multi_images_preview);

        ctx = getApplicationContext();

        if (getIntent().hasExtra("PREVIEW")){
            selectedIndex = getIntent().getIntExtra("PREVIEW", 0);

        }

        preview = (ImageView) findViewById(R.id.preview_image);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cameraHelper = new CameraHelper(this);
        init();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result only writes a log line; the stored image is kept.
        if(resultCode == Activity.RESULT_OK) {

            Log.e("CAMERA", "RequestCode = " + requestCode);

            // Either source falls through to upload() after RESULT_OK. A capture error shows an
            // alert and skips the upload; otherwise upload() then checks for a bitmap.
            if (requestCode == cameraHelper.SELECT_FILE) {
                cameraHelper.onSelectFromGalleryResult(data);
            }
            else if (requestCode == cameraHelper.REQUEST_CAMERA) {
                try {
                    cameraHelper.onCaptureImageResult(data);

                } catch (Exception e) {
                    e.printStackTrace();
                    PopUpMsg.ServerMsg(MultiServiceImagePreviewActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                    return;
                }
            }

            upload();

        } else {
            Log.e("Rapid_CAMERA", "fail to process images");
        }

    }

    private void upload(){

        // onActivityResult already runs on the UI thread, so this Runnable runs right away rather
        // than being queued.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is uploaded unless CameraHelper holds a bitmap and MyApplication.path is
                // set; in that case the preview stays unchanged.
                if ((cameraHelper.getBitmap() != null) && MyApplication.path != null) {

                    new ImageUploadTask2(MultiServiceImagePreviewActivity.this, true) {

                        @Override
                        public void OnApiResult(int responseCode, int statusCode, String failReason) {

                            if (statusCode == 1) {
                                ServiceImage serviceImage = getServiceImage();
                                // The local bitmap is attached to the returned object so init can
                                // draw it without fetching the image again.
                                serviceImage.setBitmap(cameraHelper.getBitmap());
                                // set replaces the entry in place, so the list size stays the same
                                // and the other images keep their indexes.
                                MyApplication.uploadedImages.set(selectedIndex, serviceImage);

                                init();

                            } else {

                                // On failure the list entry is left as it was, so the preview
                                // still shows the old image.
                                PopUpMsg.ServerMsg(MultiServiceImagePreviewActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));

                            }
                        }
                    }.callApi(cameraHelper.getBitmap());

                }
            }
        });
    }

    private void init(){
        // A null bitmap at this index leaves the ImageView empty.
        preview.setImageBitmap(MyApplication.uploadedImages.get(selectedIndex).getBitmap());
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_preview, menu);

        MenuItem edit = menu.findItem(R.id.menu_edit);
        MenuItem delete = menu.findItem(R.id.menu_delete);

        Drawable editIcon = edit.getIcon();
        Drawable deleteIcon = delete.getIcon();

        // mutate() gives each icon its own drawable state, so the gray tint does not spread to
        // other places that use the same icon resource.
        editIcon.mutate().setColorFilter(getResources().getColor(R.color.rapidfy_font_gray), PorterDuff.Mode.SRC_IN);
        deleteIcon.mutate().setColorFilter(getResources().getColor(R.color.rapidfy_font_gray), PorterDuff.Mode.SRC_IN);

        edit.setIcon(editIcon);
        delete.setIcon(deleteIcon);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit:
                    cameraHelper.selectImage();
                break;
            case R.id.menu_delete:
                    // remove(int) moves later images down one place; for example, removing index 1
                    // from [a, b, c] leaves [a, c]. The screen then closes, so the old index is
                    // not read again.
                    MyApplication.uploadedImages.remove(selectedIndex);
                    onBackPressed();
                break;
            default:
                    // Any other item, including the home/up arrow, just goes back.
                    onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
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
