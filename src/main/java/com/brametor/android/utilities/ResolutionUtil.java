/*
 * Square cropping of bitmaps.
 */
package com.brametor.android.utilities;

import android.graphics.Bitmap;

public class ResolutionUtil {

    /**
     * The largest centred square of the bitmap.
     */
    public static Bitmap cropToSquare(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // For a 400x300 bitmap: size is 300, the left offset is 50 and the top offset is 0. An odd
        // difference rounds the offset down.
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
    }
}
