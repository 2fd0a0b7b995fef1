/*
 * Builds and shows alert dialogs for the screens. builder() sets the title and message, start()
 * makes a button listener that opens an intent and can finish the caller, and the public methods
 * combine these with button labels. Clicks run on the UI thread after show() returns, so the
 * listeners hold the activity until the dialog goes. businessLimit uses a custom layout instead of
 * an AlertDialog, and addClickablePart only builds styled text.
 */
package com.brametor.android.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.brametor.android.Activities.RapidProActivity3;
import com.brametor.android.Activities.ShareEarnCreditsActivity;
import com.brametor.android.R;

/**
 * Message dialogs shared by the screens.
 */
public class PopUpMsg {

    private static AlertDialog.Builder builder(Context context, String title, String message) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message);
    }

    /**
     * Starts the intent first and only then, if finish is set, closes the calling activity, so the
     * new screen is launched before the caller leaves.
     */
    private static DialogInterface.OnClickListener start(final Activity activity, final Intent intent, final boolean finish) {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.startActivity(intent);
                if (finish) activity.finish();
            }
        };
    }

    /**
     * Shows a message from the server (or about it) with an OK button.
     */
    public static void ServerMsg(Context context, String title, String message) {
        // Skips showing the dialog when the activity is already finishing. Only ServerMsg and
        // msgWithOkButton go through this check; non-activity contexts are shown without it.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        builder(context, title, message).setPositiveButton(R.string.ok, null).show();
    }

    public static void msgWithOkButton(Activity activity, String title, String message) {
        ServerMsg(activity, title, message);
    }

    /**
     * OK continues to the given screen; cancel closes the dialog.
     */
    public static void msgWithContinueAction(Activity activity, String title, String message, Class<?> target) {
        // The Intent for the target class is built now, before any click, and the listener reuses
        // it.
        builder(activity, title, message)
                .setPositiveButton(R.string.ok, start(activity, new Intent(activity, target), false))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void msgWithYesNoAction(Activity activity, String title, String message, Class<?> target) {
        builder(activity, title, message)
                .setPositiveButton(R.string.yes, start(activity, new Intent(activity, target), false))
                .setNegativeButton(R.string.no, null)
                .show();
    }

    public static void msgWithCustomAction(Activity activity, String title, String message, String positive, String negative, Class<?> target) {
        msgWithCustomAction2(activity, title, message, positive, negative, new Intent(activity, target));
    }

    public static void msgWithCustomAction2(Activity activity, String title, String message, String positive, String negative, Intent intent) {
        builder(activity, title, message)
                .setPositiveButton(positive, start(activity, intent, false))
                .setNegativeButton(negative, null)
                .show();
    }

    /**
     * Either button also closes the calling screen.
     */
    public static void msgWithCustomActionWithFinish(final Activity activity, String title, String message, String positive, String negative, Intent intent) {
        // Not cancelable, so the back key and outside taps cannot dismiss it. The user must pick a
        // button, and both buttons end by finishing the activity.
        builder(activity, title, message)
                .setCancelable(false)
                .setPositiveButton(positive, start(activity, intent, true))
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * The "limit reached" dialog: go Pro, earn free credits, or later (which also closes the calling
     * screen when finishOnLater is set).
     */
    public static void businessLimit(final Activity activity, final boolean finishOnLater, String title, String content,
                                     String btnWhy, String btnFree, String btnLater) {
        // A plain Dialog with the add_business_limit layout. The ids looked up below must exist in
        // that layout, or setText gets a null view and throws.
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.add_business_limit);
        // Only outside taps are blocked. The back key still cancels the dialog, which runs none of
        // the three listeners, so finishOnLater has no effect on that path.
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        ((TextView) dialog.findViewById(R.id.content)).setText(content);
        TextView why = (TextView) dialog.findViewById(R.id.sub_premium);
        TextView free = (TextView) dialog.findViewById(R.id.intro_friends);
        TextView later = (TextView) dialog.findViewById(R.id.cancel);
        why.setText(btnWhy);
        free.setText(btnFree);
        later.setText(btnLater);
        why.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each listener dismisses the dialog before starting the next screen, so the
                // dialog is not left attached to the activity being covered.
                dialog.dismiss();
                activity.startActivity(new Intent(activity, RapidProActivity3.class));
            }
        });
        free.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                activity.startActivity(new Intent(activity, ShareEarnCreditsActivity.class));
            }
        });
        later.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (finishOnLater) activity.finish();
            }
        });
        dialog.show();
    }

    /**
     * Colours the part of the text from the open mark to the close mark, e.g. "(Earn)" in
     * "Referral Code (Earn)".
     */
    public static Spannable addClickablePart(String text, String colorHex, String open, String close) {
        SpannableString spannable = new SpannableString(text);
        // Example: for text "Referral Code (Earn)" with open "(" and close ")", start is 14. The
        // close search begins at 15 and finds 19, and the span runs from 14 to 20, covering
        // "(Earn)" with both marks.
        int start = text.indexOf(open);
        int end = text.indexOf(close, start + 1);
        // When the open mark is missing, or no close mark follows it, no span is set and the text
        // comes back plain. colorHex is parsed only when a span is added, and a bad value then
        // throws IllegalArgumentException.
        if (start >= 0 && end > start) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), start, end + close.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
