/*
 * Builds a popup whose only content is a padded white-text label, then shows it beside the anchor
 * after the anchor's queued layout work has run. A tap on the label closes it, and outside touches
 * are enabled too. Nothing is shown if the anchor has no window by then.
 */
package com.brametor.android.utilities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import it.sephiroth.android.library.tooltip.Tooltip;

/**
 * Shows a one-line hint next to a view (on the side given by the gravity) once the view is on
 * screen; a touch anywhere closes it.
 */
public class TooltipHelper {

    public TooltipHelper(final View anchor, String text, Context context, final Tooltip.Gravity gravity) {
        TextView label = new TextView(context);
        // The padding is 8dp turned into pixels. At density 2.0 that is 16px on each side.
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        label.setTextColor(Color.WHITE);
        label.setText(text);
        final PopupWindow popup = new PopupWindow(label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(0xDD333333));
        popup.setOutsideTouchable(true);
        label.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        // Posting waits until the anchor has been laid out, so its size and screen position are
        // real when the popup is placed.
        anchor.post(new Runnable() {
            public void run() {
                // An anchor with no window token has no window to show over, so the hint is
                // dropped.
                if (anchor.getWindowToken() == null) return;
                View content = popup.getContentView();
                content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
                int[] at = new int[2];
                anchor.getLocationOnScreen(at);
                // Both axes start centred on the anchor. With the anchor at (100,200), 80×40, and
                // the label 120×30, x = 100+(80−120)/2 = 80 and y = 200+(40−30)/2 = 205.
                int x = at[0] + (anchor.getWidth() - w) / 2, y = at[1] + (anchor.getHeight() - h) / 2;
                // Only one axis moves to the chosen side; the other stays centred. In the same
                // example TOP gives y = 170. Any gravity other than TOP, BOTTOM or RIGHT falls to
                // the left side, giving x = −20.
                if (gravity == Tooltip.Gravity.TOP) y = at[1] - h;
                else if (gravity == Tooltip.Gravity.BOTTOM) y = at[1] + anchor.getHeight();
                else if (gravity == Tooltip.Gravity.RIGHT) x = at[0] + anchor.getWidth();
                else x = at[0] - w;
                popup.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, x, y);
            }
        });
    }
}
