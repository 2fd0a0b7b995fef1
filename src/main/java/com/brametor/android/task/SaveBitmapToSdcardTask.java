package com.brametor.android.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brametor.android.interfaces.OnTaskCompleted;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as PNG to the given path in the background. StatusCode is 1 when the file was
 * written and -1 otherwise; the listener is told either way.
 */
public class SaveBitmapToSdcardTask extends AsyncTask<Bitmap, Void, Integer> {

    public int StatusCode;
    private final String path;
    private final OnTaskCompleted listener;

    public SaveBitmapToSdcardTask(String path, OnTaskCompleted listener) {
        this.path = path;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Bitmap... bitmaps) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, out) ? 1 : -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        StatusCode = result;
        listener.onTaskCompleted(this);
    }

    public String GetImagePath() {
        return path;
    }
}
