/*
 * Lets the user photograph or pick one document image, then uploads it and records it as an
 * identification or business document. The camera or gallery is reached through selectImage(),
 * after a runtime permission request when one is needed. onActivityResult() stores the result in
 * images and shows a preview. Confirm calls upload2(), which compresses the first image on a
 * worker thread and uploads it with ImageMultiUploadTask. On success, submitDocument() sends the
 * document type with the uploaded name, marks the local account row as pending and returns to
 * MyProfileTrustPoint.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.desmond.squarecamera.CameraActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.db.AccountTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.task.ImageMultiUploadTask;
import com.brametor.android.task.ImageUploadTask2;
import com.brametor.android.task.SendDocumentUploadTask2;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

import java.io.File;
import java.util.ArrayList;

public class BusinessIdentityImageUploadActivity extends AppCompatActivity implements ConstantUtil {

    Button btn_change_image, btnRotateLeft, btnRotateRight, btnConfirm;
    ImageView camera, preview;
    TextView title_top, desc;
    RelativeLayout upload_region;

    CameraHelper cameraHelper;
    Context ctx;
    /**
     * The document kind taken from the intent: 1 is identification, 2 is business. Any other value
     * is sent to the server but leaves the account row as it is.
     */
    int documentType;
    /**
     * Set only by an upload callback, then read by submitDocument(). It must be assigned before
     * that call.
     */
    String imageName;

    private final int SELECT_CAMERA_REQUEST_CODE = 1;
    private final int REQUEST_CAMERA_PERMISSION = 123;
    private final int REQUEST_STORAGE_PERMISSION = 124;
    boolean takePhoto = false;
    /**
     * The current selection. Both the gallery and the camera result replace the whole list. Only
     * element 0 is previewed and uploaded.
     */
    public ArrayList<Image> images;
    public ImageProcessingUtil imageProcessingUtil;

    String[] PERMISSIONS_CAM = {Manifest.permission.CAMERA};
    String[] PERMISSIONS_STO = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Returns true below API 23, or when the context or array is null, because no runtime check is
     * made then. Otherwise it returns false on the first permission not granted.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // Only grantResults[0] is checked. For the storage pair, the read permission alone
                // decides whether the gallery opens. A denial does nothing further.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    startCamera();
                break;
            case REQUEST_STORAGE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    startGallery();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image_business_identity);

        ctx = getApplicationContext();

        // With no extra, documentType stays 0. That value gets the certificate texts here and
        // leaves the account row unchanged in submitDocument().
        if(getIntent().hasExtra("IMAGE_UPLOAD_DOCUMENT"))
            documentType = getIntent().getExtras().getInt("IMAGE_UPLOAD_DOCUMENT");

        btn_change_image = (Button) findViewById(R.id.btn_change_image);
        btn_change_image.setVisibility(View.GONE);
        imageProcessingUtil = new ImageProcessingUtil(this);
        title_top = (TextView) findViewById(R.id.title_top);
        preview = (ImageView) findViewById(R.id.preview);
        camera = (ImageView) findViewById(R.id.upload_request_image);
        btnRotateLeft = (Button) findViewById(R.id.btnRotateLeft);
        btnRotateRight = (Button) findViewById(R.id.btnRotateRight);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        upload_region = (RelativeLayout) findViewById(R.id.upload_region);

        btnRotateRight.setVisibility(View.GONE);
        btnRotateLeft.setVisibility(View.GONE);
        desc = (TextView) findViewById(R.id.desc);

        // The same listener is attached to the placeholder, the upload region, the preview and the
        // change button, so tapping any of them reopens the picker dialog.
        View.OnClickListener openCamera = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        };
        camera.setOnClickListener(openCamera);
        upload_region.setOnClickListener(openCamera);
        preview.setOnClickListener(openCamera);
        btn_change_image.setOnClickListener(openCamera);

        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        cameraHelper = new CameraHelper(this);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first image's path is uploaded. The list size goes along as the count,
                // with position 0.
                if (images != null && images.size() != 0) {
                    upload2(images.get(0).path,0, images.size());
                } else {
                    PopUpMsg.ServerMsg(BusinessIdentityImageUploadActivity.this, getString(R.string.alert),
                            getString(R.string.please_add_one_image));
                }
            }
        });

        // documentType 1 gets the identification texts. Any other value, including the default 0,
        // gets the certificate texts and the business action bar title.
        if(documentType == 1) {
            title_top.setText(getString(R.string.identification_document));
            desc.setText(getString(R.string.please_take_a_clear_photo_identification));
        } else {
            getSupportActionBar().setTitle(R.string.business_image_upload);
            title_top.setText(getString(R.string.certificate_document));
            desc.setText(getString(R.string.please_take_a_clear_photo_certificate));
        }
    }

    private void selectImage() {
        final CharSequence[] options = {
                getString(R.string.take_photo),
                getString(R.string.choose_gallery),
                getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(BusinessIdentityImageUploadActivity.this);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The chosen row is matched by its display string against the same resources used
                // to build options. When a permission is missing, the camera or gallery is started
                // later from onRequestPermissionsResult().
                if (options[item].equals(getString(R.string.take_photo))) {
                    if (!hasPermissions(BusinessIdentityImageUploadActivity.this, PERMISSIONS_CAM)) {
                        ActivityCompat.requestPermissions(BusinessIdentityImageUploadActivity.this, PERMISSIONS_CAM, REQUEST_CAMERA_PERMISSION);
                    } else {
                        startCamera();
                    }
                } else if (options[item].equals(getString(R.string.choose_gallery))) {
                    if (!hasPermissions(BusinessIdentityImageUploadActivity.this, PERMISSIONS_STO)) {
                        ActivityCompat.requestPermissions(BusinessIdentityImageUploadActivity.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);
                    } else {
                        startGallery();
                    }
                } else if (options[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void startCamera() {
        Intent startCustomCameraIntent = new Intent(BusinessIdentityImageUploadActivity.this, CameraActivity.class);
        startActivityForResult(startCustomCameraIntent, SELECT_CAMERA_REQUEST_CODE);
    }

    private void startGallery() {
        Intent intent = new Intent(BusinessIdentityImageUploadActivity.this, AlbumSelectActivity.class);
        //set limit on number of images that can be selected
        int limit = 1;
        intent.putExtra("limit", limit);
        // Request code 2000 is what onActivityResult() tests to tell a gallery result from a
        // camera result.
        startActivityForResult(intent, 2000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result or null data leaves images and the preview untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (requestCode == 2000) {
                    // With no "images" extra this returns null, which clears any earlier pick and
                    // skips the preview update.
                    images = data.getParcelableArrayListExtra("images");
                } else if (requestCode == SELECT_CAMERA_REQUEST_CODE) {
                    try {
                        // A camera result is wrapped as a single Image whose id is the current
                        // time in milliseconds as text. A null data URI throws inside the try and
                        // shows the toast, leaving images unchanged.
                        Long tsLong = System.currentTimeMillis();
                        String imgId = tsLong.toString();

                        Image image = new Image(tsLong, imgId, data.getData().getPath(), true);
                        images = new ArrayList<Image>();
                        images.add(image);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Failed to get image, pls try again", Toast.LENGTH_SHORT).show();
                    }
                }

                if (images != null && !images.isEmpty()) {
                    // The preview loads from the file path, and the placeholder gives way to the
                    // change button.
                    preview.setImageURI(Uri.fromFile(new File(images.get(0).path)));
                    camera.setVisibility(View.GONE);
                    btn_change_image.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Uploads the bitmap held by CameraHelper with ImageUploadTask2. The upload goes ahead only if
     * that bitmap exists and MyApplication.path is non-empty. On success it stores the returned
     * name and calls submitDocument(), like upload2().
     */
    private void upload() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (cameraHelper.getBitmap() != null) {

                    if (MyApplication.path == null || MyApplication.path.equals("")) {

                    } else {

                        new ImageUploadTask2(BusinessIdentityImageUploadActivity.this, true) {
                            @Override
                            public void OnApiResult(int id, int status, String errorMsg) {
                                if (status == 1) {
                                    ServiceImage serviceImage = getServiceImage();
                                    serviceImage.setBitmap(cameraHelper.getBitmap());
                                    imageName = serviceImage.getImageName();
                                    submitDocument();
                                } else {
                                    PopUpMsg.ServerMsg(BusinessIdentityImageUploadActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                                }
                            }
                        }.callApi(cameraHelper.getBitmap());
                    }
                } else {
                    PopUpMsg.ServerMsg(BusinessIdentityImageUploadActivity.this, getString(R.string.alert), getString(R.string.please_take_your_document_photo));
                }
            }
        });
    }

    private void upload2(final String path, final int pos, final int size) {
        // Compression runs on a background thread before the upload is posted to the UI thread. A
        // null result shows the failure message without offering a retry. Confirm waits meanwhile.
        btnConfirm.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
        // compressImage() runs on the new thread, so the UI thread is not held while the file is
        // processed.
        final String newPath = imageProcessingUtil.compressImage(path);

        // Views and the upload task are touched only back on the UI thread. Confirm is enabled
        // again before the result is checked.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnConfirm.setEnabled(true);

                if (newPath != null) {

                    // pos and size are passed to the task unchanged. On the first attempt they are
                    // 0 and the selection count.
                    new ImageMultiUploadTask(BusinessIdentityImageUploadActivity.this, true, pos, size) {
                        @Override
                        public void OnApiResult(int id, int status, String errorMsg) {
                            if (status == 1) {
                                // The uploaded name is kept in imageName because submitDocument() sends
                                // it with the document type.
                                imageName = image.getImageName();
                                submitDocument();
                            } else {
                                PopUpMsg.ServerMsg(BusinessIdentityImageUploadActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                                // A failure shows the alert and then offers a retry with the
                                // already compressed path, so the retry skips compressing the
                                // original again.
                                failImageUpload(newPath, pos, size);
                            }
                        }
                    }.callApi(newPath);
                } else
                    PopUpMsg.ServerMsg(BusinessIdentityImageUploadActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
            }
        });
            }
        }).start();
    }

    private void failImageUpload(final String path, final int pos, final int size) {
        new AlertDialog.Builder(BusinessIdentityImageUploadActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.fail_to_upload_request_image))
                .setMessage(getString(R.string.do_you_want_to_upload_image_again))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The retry keeps the position but passes 1 as the size. Its new path is
                        // compressed once more through upload2().
                        upload2(path, pos, 1);
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    private void submitDocument() {
        new SendDocumentUploadTask2(BusinessIdentityImageUploadActivity.this, true) {
            @Override
            public void OnApiResult(int id, int status, String errorMsg) {
                if (status == 1) {
                    Log.e("Identification", "Uploaded");

                    // The local account is read as row id 1. Type 1 marks idVerified "2" and type
                    // 2 marks businessVerified "2". The row is saved in every case, even when no
                    // field changed.
                    AccountTable db = AccountTable.getRowById(1L);

                    switch (documentType) {
                        case 1:
                            db.idVerified = "2";
                            break;
                        case 2:
                            db.businessVerified = "2";
                            break;
                        default:
                            break;
                    }

                    db.save();

                    backToProfileTrustPoint();
                } else {
                    PopUpMsg.ServerMsg(BusinessIdentityImageUploadActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                }
            }
        }.callApi(String.valueOf(documentType), imageName);
    }

    private void backToProfileTrustPoint() {
        Intent intent = new Intent(BusinessIdentityImageUploadActivity.this, MyProfileTrustPoint.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing MyProfileTrustPoint in the task is brought
        // forward and the activities above it are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // finish() runs before overridePendingTransition(), so the reverse animation applies to
        // this activity's exit.
        this.finish();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc() only asks the runtime to collect. It does not wait for or guarantee a
        // collection.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
