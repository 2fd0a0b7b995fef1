/*
 * DisplayImage first records the URL requested for the view in wanted. It then checks the static
 * LruCache shared by every instance, and on a miss submits load to a three-thread pool. load reads
 * the file cache or downloads into it. The bitmap is added to memory and posted to the main
 * thread, where it is applied only if the view still wants that URL.
 */
package com.brametor.android.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows remote images in image views: from memory, else from a file cache, else downloaded in the
 * background. A recycled view only gets the image last asked for it.
 */
public class ImageLoader {

    /**
     * sizeOf is not overridden, so 40 counts entries: at most 40 bitmaps, whatever their size in
     * bytes.
     */
    private static final LruCache<String, Bitmap> memory = new LruCache<>(40);
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Weak keys let a discarded view drop out without being removed by hand.
     */
    private final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File cacheDir;

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    public void DisplayImage(final String url, final ImageView view) {
        // Recorded first, so a download still running for an earlier URL cannot overwrite this
        // view.
        wanted.put(view, url);
        Bitmap cached = url == null ? null : memory.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // A null or empty URL clears the view. Because the URL was still recorded, late results
        // for the view's older URL are ignored.
        if (url == null || url.isEmpty()) {
            view.setImageDrawable(null);
            return;
        }
        executor.submit(new Runnable() {
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap == null) return;
                memory.put(url, bitmap);
                handler.post(new Runnable() {
                    public void run() {
                        if (url.equals(wanted.get(view))) view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private Bitmap load(String url) {
        // The cache file is named by the URL's hashCode.
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        if (!file.exists()) {
            // Adding the thread id keeps two workers fetching the same URL from writing the same
            // temp file. Writing to a temp file means the named file only appears once it is
            // complete.
            File tmp = new File(cacheDir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            } catch (IOException e) {
                e.printStackTrace();
                tmp.delete();
                return null;
            }
            // If the rename fails, the temp file is removed and whatever file now exists under the
            // name is decoded.
            if (!tmp.renameTo(file)) tmp.delete();
        }
        // decodeFile returns null when the file is missing or is not an image, and the caller then
        // skips the cache and the view.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
