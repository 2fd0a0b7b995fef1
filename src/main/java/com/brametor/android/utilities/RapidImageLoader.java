/*
 * Offers three display calls: two go through the shared Universal Image Loader instance, and one
 * goes through Picasso with the same placeholder for loading and for failure.
 */
package com.brametor.android.utilities;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

/**
 * Loads remote images into image views (Universal Image Loader, set up in MyApplication, or Picasso).
 */
public class RapidImageLoader {

    public static void display(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view);
    }

    public static void display(ImageView view, String url, int placeholderRes) {
        // One resource covers loading, failure and an empty or null url, and the results are
        // cached both in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes).showImageOnFail(placeholderRes).showImageForEmptyUri(placeholderRes)
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    public static void displayPicasso(Context context, ImageView view, String url, int placeholderRes) {
        // Picasso rejects an empty path. Pass urls through ImageUtils.picassoPath so that ""
        // becomes null and the placeholder shows.
        Picasso.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).into(view);
    }
}
