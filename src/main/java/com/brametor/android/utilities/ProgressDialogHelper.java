package com.brametor.android.utilities;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal spinner with a message, shown while an API call runs.
 */
public class ProgressDialogHelper {

    private final ProgressDialog dialog;

    public ProgressDialogHelper(String message, Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
    }

    public void onShow() {
        try {
            dialog.show();
        } catch (RuntimeException e) {
            // a context that is not a live activity cannot hold a window
            e.printStackTrace();
        }
    }

    public void onDismiss() {
        try {
            if (dialog.isShowing()) dialog.dismiss();
        } catch (RuntimeException e) {
            // the activity has already gone
            e.printStackTrace();
        }
    }
}
