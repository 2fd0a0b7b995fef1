/*
 * Photo picker for a pending service request that uploads each photo as soon as it is chosen and
 * lists the successful ones in a three-column grid. Camera and gallery results come back through
 * onActivityResult, and each path goes to upload. A successful ImageUploadTask2 appends its
 * ServiceImage to the shared MyApplication.requestImageUpload and redraws the grid. The grid
 * always renders that shared list, so additions and deletions made here are what the request form
 * later sends.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.listAdapter.RecyclerViewImageGridAdapter;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.task.ImageUploadTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.desmond.squarecamera.CameraActivity;

import java.util.ArrayList;

/**
 * Photos for the service request being written. Each photo taken or picked is uploaded at once and
 * kept in MyApplication.requestImageUpload (REQUEST_IMAGE), whose names the request form sends.
 */
public class MultiImageRequestActivity extends AppCompatActivity {

    /**
     * Request codes that tell onActivityResult whether a result came from the camera or from the
     * album picker.
     */
    private static final int CAMERA = 1, GALLERY = 2;
    private RecyclerView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_request);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.add_photo);

        grid = (RecyclerView) findViewById(R.id.image_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        show();

        findViewById(R.id.btnAddPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void show() {
        // Builds a fresh adapter over the shared list each time; a delete removes from that list
        // by position and redraws, so the grid and the list stay in step.
        grid.setAdapter(new RecyclerViewImageGridAdapter(MyApplication.requestImageUpload, grid, this) {
            @Override
            public void deleteImage(int position) {
                MyApplication.requestImageUpload.remove(position);
                show();
            }
        });
    }

    private void selectImage() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        // If either permission is missing, both are requested and the picker is not shown; nothing
        // here reopens it after the grant, so the user taps Add again.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 1);
                return;
            }
        }
        final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.choose_gallery), getString(R.string.cancel)};
        new AlertDialog.Builder(this).setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Option 0 opens the camera and option 1 the album picker, while Cancel at option
                // 2 only closes the dialog.
                if (item == 0)
                    startActivityForResult(new Intent(MultiImageRequestActivity.this, CameraActivity.class), CAMERA);
                else if (item == 1)
                    startActivityForResult(new Intent(MultiImageRequestActivity.this, AlbumSelectActivity.class), GALLERY);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data ends here, and nothing is uploaded.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == CAMERA && data.getData() != null) {
            upload(data.getData().getPath());
        } else if (requestCode == GALLERY) {
            // The album picker can return several images; each one gets its own upload, and each
            // success triggers its own redraw.
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            if (images != null) {
                for (Image image : images) upload(image.path);
            }
        }
    }

    private void upload(String path) {
        // decodeFile returns null for a missing or unreadable file, and that case gets the same
        // alert as a failed upload.
        final Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            PopUpMsg.ServerMsg(this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
            return;
        }
        new ImageUploadTask2(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // Success needs statusCode 1 and a ServiceImage; the decoded bitmap is attached
                // for the thumbnail before the image joins the shared list.
                if (statusCode == 1 && getServiceImage() != null) {
                    ServiceImage image = getServiceImage();
                    image.setBitmap(bitmap);
                    MyApplication.requestImageUpload.add(image);
                    show();
                } else {
                    PopUpMsg.ServerMsg(MultiImageRequestActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                }
            }
        }.callApi(bitmap);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
