/*
 * Subclasses, usually anonymous, supply passFunction. Constructing one builds and shows the dialog
 * at once, and the negative button only dismisses it.
 */
package com.brametor.android.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A two-button dialog shown as soon as it is created; the positive button runs passFunction().
 */
public abstract class PopUpMsg2 {

    public PopUpMsg2(Activity activity, String title, String message, String positive, String negative) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // This runs on a later click, after construction has finished, so a
                        // subclass's own fields are already set when it is called.
                        passFunction();
                    }
                })
                .setNegativeButton(negative, null)
                .show();
    }

    public abstract void passFunction();
}
