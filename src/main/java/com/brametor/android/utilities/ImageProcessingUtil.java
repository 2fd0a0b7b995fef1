package com.brametor.android.utilities;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks photos before upload and turns bitmaps and content uris into files.
 */
public class ImageProcessingUtil {

    private static final int MAX_SIDE = 1024;
    private final Context context;

    public ImageProcessingUtil(Context context) {
        this.context = context;
    }

    /**
     * Writes a copy of the image scaled to at most 1024 px a side as JPEG in the app's cache and
     * returns its path, or null when the image cannot be read or written.
     */
    public String compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        File file = save(context, scaleDown(bitmap));
        return file == null ? null : file.getAbsolutePath();
    }

    static Bitmap scaleDown(Bitmap picture) {
        float scale = (float) MAX_SIDE / Math.max(picture.getWidth(), picture.getHeight());
        if (scale >= 1f) return picture;
        return Bitmap.createScaledBitmap(picture, Math.round(picture.getWidth() * scale), Math.round(picture.getHeight() * scale), true);
    }

    static File save(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the bitmap as a JPEG file and returns its file uri.
     */
    public static Uri getImageUri(Context context, Bitmap bitmap) {
        File file = save(context, bitmap);
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * The file path behind a file or media-store uri.
     */
    public static String getRealPathFromURI(Context context, String uriString) {
        Uri uri = Uri.parse(uriString);
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        }
        return uri.getPath();
    }
}
