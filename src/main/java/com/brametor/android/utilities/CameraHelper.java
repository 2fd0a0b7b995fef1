package com.brametor.android.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;

import com.brametor.android.MyApplication;
import com.brametor.android.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user take a photo or pick one from the gallery. The calling activity passes the result
 * back through onCaptureImageResult / onSelectFromGalleryResult; the picture is then held here and
 * saved to a file whose path is kept in MyApplication.path.
 */
public class CameraHelper {

    public static final int REQUEST_CAMERA = 0;
    public static final int SELECT_FILE = 1;

    private final Activity activity;
    private Bitmap bitmap;

    public CameraHelper(Activity activity) {
        this.activity = activity;
    }

    public void selectImage() {
        String[] items = {activity.getString(R.string.take_photo), activity.getString(R.string.choose_gallery),
                activity.getString(R.string.cancel)};
        new AlertDialog.Builder(activity).setTitle(R.string.add_photo).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                } else if (which == 1) {
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                    activity.startActivityForResult(Intent.createChooser(pick, activity.getString(R.string.choose_gallery)), SELECT_FILE);
                }
            }
        }).show();
    }

    public void onCaptureImageResult(Intent data) {
        keep((Bitmap) data.getExtras().get("data"));
    }

    public void onSelectFromGalleryResult(Intent data) {
        // A pick that can't be read leaves no picture, not the one picked before.
        bitmap = null;
        MyApplication.path = null;
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            Bitmap picked = BitmapFactory.decodeStream(in);
            if (picked != null) keep(ImageProcessingUtil.scaleDown(picked));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Reads the picture again from MyApplication.path (after this helper was recreated).
     */
    public Bitmap decodeAgain() {
        if (MyApplication.path == null || MyApplication.path.equals("")) return null;
        Bitmap decoded = BitmapFactory.decodeFile(MyApplication.path);
        if (decoded != null) bitmap = ImageProcessingUtil.scaleDown(decoded);
        return decoded == null ? null : bitmap;
    }

    public void rotateLeft() {
        rotate(-90);
    }

    public void rotateRight() {
        rotate(90);
    }

    private void rotate(float degrees) {
        if (bitmap == null) return;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        keep(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    private void keep(Bitmap picture) {
        bitmap = picture;
        File file = ImageProcessingUtil.save(activity, picture);
        MyApplication.path = file == null ? null : file.getAbsolutePath();
    }

    /**
     * Saves the bitmap as a JPEG file for upload.
     */
    public static File getFile(Bitmap bitmap, Context context) {
        return ImageProcessingUtil.save(context, bitmap);
    }
}
