/*
 * Shows a preview of a chat image handed over through MyApplication.chatImageBitmap and uploads it
 * when the floating button is tapped. The upload destination comes from the FILEPATH_TO_UPLOAD
 * extra. upload runs ImageUploadTask2 only when both a bitmap and a non-empty path exist. On
 * success it returns the resulting ServiceImage to the caller under "result" with RESULT_OK; on
 * failure it clears the shared chat image state and shows an alert.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.task.ImageUploadTask2;
import com.brametor.android.utilities.PopUpMsg;

public class PreviewActivity extends AppCompatActivity implements ConstantUtil {

    ImageView image_preview;
    FloatingActionButton fab;
    Bitmap thePic;

    String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.mytoolbar);
        toolbar.setTitle("Send Image");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        image_preview = (ImageView) findViewById(R.id.image_preview);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        // If no shared bitmap exists, thePic stays null: the preview is blank and the button does
        // nothing.
        if (MyApplication.chatImageBitmap != null) {
            thePic = MyApplication.chatImageBitmap;
        }

        if (getIntent().hasExtra("FILEPATH_TO_UPLOAD")) {
            filePath = getIntent().getStringExtra("FILEPATH_TO_UPLOAD");
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (thePic != null) {
                    upload(thePic);
                }
            }
        });

        // Passing a null bitmap leaves the ImageView without an image.
        image_preview.setImageBitmap(thePic);

    }

    private void upload(final Bitmap bitmapToUpload){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A null or empty file path skips the upload silently, with no message.
                if (bitmapToUpload != null && filePath != null && !filePath.equals("")) {

                    ImageUploadTask2 uploadTask = new ImageUploadTask2(PreviewActivity.this, true) {
                        @Override
                        public void OnApiResult(int responseCode, int statusCode, String failReason) {

                            if (statusCode == 1) {

                                ServiceImage serviceImage = getServiceImage();

                                Intent returnIntent = new Intent();
                                // The caller receives this only if it started the screen for a
                                // result.
                                returnIntent.putExtra("result", serviceImage);
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();

                            } else {

                                // Failure also resets the addImageChat flag, and the screen stays
                                // open so the user can tap again.
                                MyApplication.addImageChat = false;
                                MyApplication.chatImageBitmap = null; //don't hold thePic at memory if upload fails
                                PopUpMsg.ServerMsg(PreviewActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                            }
                        }
                    };

                    uploadTask.callApi(bitmapToUpload);
                }

            }
        });
    }

    @Override
    protected void onStop(){
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

}
