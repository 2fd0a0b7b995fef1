package com.brametor.android.utilities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Image helpers for Fresco views and plain image views.
 */
public class ImageUtils {

    /**
     * A controller that loads the url decoded down to about width x height.
     */
    public static DraweeController getController(SimpleDraweeView view, String url, int width, int height) {
        return Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .setResizeOptions(new ResizeOptions(width, height)).build())
                .build();
    }

    /**
     * The url as a path for Picasso's load: Picasso refuses an empty path, and null loads as none
     * (the placeholder), as for a user without an avatar.
     */
    public static String picassoPath(String url) {
        return "".equals(url) ? null : url;
    }

    public static RoundingParams getRoundedImage() {
        return RoundingParams.asCircle();
    }

    /**
     * Downloads the image at the given url off the UI thread and shows it in the image view, if the
     * view and the activity are still there.
     */
    public static class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {

        private final WeakReference<ImageView> imageView;
        private final WeakReference<Activity> activity;

        public ImageDownloaderTask(ImageView imageView, Activity activity) {
            this.imageView = new WeakReference<>(imageView);
            this.activity = new WeakReference<>(activity);
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            try (InputStream in = new URL(urls[0]).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView view = imageView.get();
            Activity host = activity.get();
            if (bitmap != null && view != null && host != null && !host.isFinishing()) view.setImageBitmap(bitmap);
        }
    }
}
