/*
 * Lets the requester pick or capture an image, preview it and rotate it, with one CameraHelper
 * handling selection, decoding and rotation. onCreate hides the edit buttons and points every
 * image view and the placeholder region at cameraHelper.selectImage; the result comes back through
 * onActivityResult, which draws it via setImage and reveals the rotate and change buttons, and
 * onResume redraws the preview after that return. Further methods submit requestInfoJSON with
 * AddMyRequestTask2, upload the bitmap with RequestUploadTask2 behind a retry dialog, and finish
 * by restarting the task at the responder search screen.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brametor.android.Activities.mapActivity.ResponderSearchActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.AddMyRequestTask2;
import com.brametor.android.task.RequestUploadTask2;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ProgressBarHelper;
import com.brametor.android.utilities.ThemeHelper;

/**
 * lets the requester pick and preview an image for a service request
 */

public class RequestImageUploadActivity2  extends AppCompatActivity implements ConstantUtil {

    /**
     * Source of the bitmap that the preview, the rotate buttons and the upload all read.
     */
    CameraHelper cameraHelper;
    /**
     * JSON body handed to AddMyRequestTask2 by postRequestService.
     */
    String requestInfoJSON;

    Button btnConfirm;

    Button btnRotateLeft;
    Button btnRotateRight;
    /**
     * Displays the current image; a tap on it reopens selection.
     */
    private ImageView preview;
    private ImageView upload_request_image;
    /**
     * Tap target shown while no image is drawn; hidden as soon as setImage or onResume shows a
     * bitmap.
     */
    private RelativeLayout upload_region;

    Button btn_change_image;

    /**
     * Raised by any RESULT_OK result so that onResume retries decodeAgain once when cameraHelper
     * holds no bitmap; onResume lowers it again.
     */
    boolean photoTaken = false;

    /**
     * Application instance, cast from the application context in onCreate.
     */
    private MyApplication globV;


    /**
     * Because onActivityResult is delivered before onResume, this redraw covers the return from
     * the camera or gallery: a held bitmap is drawn, else a pending photoTaken allows one
     * decodeAgain attempt.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (cameraHelper.getBitmap() != null) {
            preview.setImageBitmap(cameraHelper.getBitmap());
            upload_region.setVisibility(View.GONE);
        }
        else {
            if (photoTaken) {
                photoTaken = false;
                Bitmap b = cameraHelper.decodeAgain();
                if (b != null) {
                    preview.setImageBitmap(b);
                    upload_region.setVisibility(View.GONE);
                }
                else
                    Log.e("Rapid_CAMERA", "fail to take photo!!");
            }
        }

        // The static guest_login flag is reset before the simulated confirm tap, so the tap fires
        // once and not on each later resume.
        if (MyApplication.guest_login == true) {
            MyApplication.guest_login = false;
            btnConfirm.performClick();

        }
    }



    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_review, menu);

        return true;
    }

    /**
     * Any menu item, the home/up arrow included, is handled as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // (0, 0) removes the exit animation.
        overridePendingTransition(0, 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, ahead of layout inflation.
        new ThemeHelper(getApplicationContext(), RequestImageUploadActivity2.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_request_image);

        ActionBar actionbar = getSupportActionBar();
        // Checked only when assertions are on; a missing action bar otherwise throws on the
        // following call.
        assert actionbar != null;
        actionbar.setDisplayHomeAsUpEnabled(true);
        new ProgressBarHelper(RequestImageUploadActivity2.this).create(100);

        globV = (MyApplication) RequestImageUploadActivity2.this.getApplicationContext();

        preview = (ImageView) findViewById(R.id.preview);
        upload_request_image = (ImageView) findViewById(R.id.upload_request_image);
        upload_region = (RelativeLayout)findViewById(R.id.upload_region);

        cameraHelper = new CameraHelper(RequestImageUploadActivity2.this);
        btn_change_image = (Button)findViewById(R.id.btn_change_image);
        // The change and rotate buttons remain hidden until an image result arrives.
        btn_change_image.setVisibility(View.GONE);
        btnRotateLeft = (Button)findViewById(R.id.btnRotateLeft);
        btnRotateRight = (Button)findViewById(R.id.btnRotateRight);
        btnRotateLeft.setVisibility(View.GONE);
        btnRotateRight.setVisibility(View.GONE);

        btnRotateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraHelper.rotateLeft();
                setImage();
            }
        });
        btnRotateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraHelper.rotateRight();
                setImage();
            }
        });
        btnConfirm = (Button)findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The preview, placeholder image, placeholder region and change button all start the same
        // cameraHelper selection, answered in onActivityResult.
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraHelper.selectImage();
            }
        });
        upload_request_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraHelper.selectImage();
            }
        });
        upload_region.setVisibility(View.VISIBLE);
        upload_region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraHelper.selectImage();
            }
        });
        btn_change_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraHelper.selectImage();
            }
        });
    }


    /**
     * Every RESULT_OK result counts as an image: a request code matching neither SELECT_FILE nor
     * REQUEST_CAMERA skips cameraHelper but still runs setImage and shows the edit buttons.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK){
            Log.e("CAMERA", "RequestCode = " + requestCode);
            if(requestCode == cameraHelper.SELECT_FILE) {
                cameraHelper.onSelectFromGalleryResult(data);
            }
            else if(requestCode == cameraHelper.REQUEST_CAMERA){
                // Capture errors are only printed; setImage then logs if no bitmap came of it.
                try{
                    cameraHelper.onCaptureImageResult(data);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            setImage();
            btnRotateLeft.setVisibility(View.VISIBLE);
            btnRotateRight.setVisibility(View.VISIBLE);
            btn_change_image.setVisibility(View.VISIBLE);

            photoTaken = true;
        }
        else{
            Log.e("Rapid_CAMERA", "fail to process images");
        }
    }




    /**
     * Uses the held bitmap when present, else the result of decodeAgain; the placeholder is hidden
     * in every case, even when both are null.
     */
    private void setImage(){
        if (cameraHelper.getBitmap() != null)
            preview.setImageBitmap(cameraHelper.getBitmap());
        else
        if (cameraHelper.decodeAgain() != null)
            preview.setImageBitmap(cameraHelper.decodeAgain());
        else
            Log.e("Rapid_CAMERA", "fail to take photo!!");
        upload_region.setVisibility(View.GONE);
    }


    public Bitmap updatedBitmap;
    /**
     * A statusCode of 1 means the request was accepted; the image is then uploaded only if
     * cameraHelper still holds a bitmap, otherwise success runs at once.
     */
    private void postRequestService()
    {

        new AddMyRequestTask2(RequestImageUploadActivity2.this, true){

            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1) {
                    updatedBitmap = cameraHelper.getBitmap();

                    if (updatedBitmap != null)
                        uploadTask();
                    else
                        success();
                }
                else {
                    // Null or empty failReason shows the network-problem text; any other reason is
                    // shown as given.
                    if (failReason != null) {
                        if (failReason.equals("")) {
                            PopUpMsg.ServerMsg(RequestImageUploadActivity2.this,
                                    getString(R.string.alert),
                                    getString(R.string.network_problem));
                        }
                        else
                            PopUpMsg.ServerMsg(RequestImageUploadActivity2.this,
                                    getString(R.string.alert),
                                    failReason);
                    }
                    else {
                        PopUpMsg.ServerMsg(RequestImageUploadActivity2.this,
                                getString(R.string.alert),
                                getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(requestInfoJSON);
    }

    /**
     * OK continues to gotoFindService; Close simply dismisses.
     */
    private void alertFullRequest(String msg){
        new AlertDialog.Builder(RequestImageUploadActivity2.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.activity_label_request_service))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        gotoFindService();
                    }
                })
                .setNegativeButton(getString(R.string.close_string), null).show();
    }

    /**
     * Raises the static goToFindServicePage flag and, through CLEAR_TOP, removes activities above
     * an existing RequestCategoryActivity before closing this screen.
     */
    private void gotoFindService() {
        MyApplication.goToFindServicePage = true;
        Intent i = new Intent(RequestImageUploadActivity2.this, RequestCategoryActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }



    /**
     * Returns without uploading while updatedBitmap or MyApplication.path is null. A statusCode of
     * 1 resets path to an empty string and calls success; any other status opens failImageUpload.
     */
    private void uploadTask(){
        if (updatedBitmap == null || MyApplication.path == null)
            return;
        new RequestUploadTask2(RequestImageUploadActivity2.this, true){
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                if (statusCode == 1){
                    MyApplication.path = "";
                    success();
                }
                else {
                    failImageUpload();
                }

            }
        }.callApi(updatedBitmap);
    }
    /**
     * Yes retries uploadTask with the same updatedBitmap, as often as the user chooses; No
     * abandons the image and still proceeds via success2 to the responder search screen.
     */
    private void failImageUpload(){
        new AlertDialog.Builder(RequestImageUploadActivity2.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.fail_to_upload_request_image))
                .setMessage(getString(R.string.do_you_want_to_upload_image_again))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        uploadTask();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        success2();
                    }
                }).show();
    }


    /**
     * Intent to the Requester Page
     */
    private void success(){
        // clean back stacks
        Intent intent = new Intent(RequestImageUploadActivity2.this, ResponderSearchActivity.class);

        // NEW_TASK with CLEAR_TASK wipes the current task, making ResponderSearchActivity its root
        // so back cannot reach this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
    /**
     * Same destination as success; used when the user refuses to retry the image upload.
     */
    private void success2(){
        // clean back stacks
        Intent intent = new Intent(RequestImageUploadActivity2.this, ResponderSearchActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    /**
     * handle on stop of the activity
     */
    @Override
    protected void onStop() {
        super.onStop();

        // A collection hint only; the VM is free to skip it.
        System.gc();
    }

    /**
     * handle on destroy of the activity
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Another collection hint, no more binding than the one in onStop.
        Runtime.getRuntime().gc();
    }

}
