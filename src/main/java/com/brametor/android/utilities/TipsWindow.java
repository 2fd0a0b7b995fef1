/*
 * Shows tip text in an activity's layout and opens web content in separate activities through
 * intents.
 */
package com.brametor.android.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.Activities.MyWebViewActivity;
import com.brametor.android.Activities.MyWebViewActivity2;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;

public class TipsWindow implements ConstantUtil {

    Activity ctx;
    LinearLayout layout;
    TextView title_tv, desc_tv;
    LayoutInflater inflater;
    View contentView;


    /**
     * Looks up the tip views in the activity's current layout, so the content view must be set
     * first or both fields stay null.
     */
    public TipsWindow(Activity activity) {
        this.ctx = activity;
        title_tv = (TextView) ctx.findViewById(R.id.tips_title);
        desc_tv = (TextView) ctx.findViewById(R.id.tips_desc);

    }

    /**
     * Starts MyWebViewActivity, passing the title, the URL and a flag for the pay button as intent
     * extras.
     */
    public static void setWebView(Context ctx, String url, String title, boolean showBtn) {
        Intent intent = new Intent(ctx, MyWebViewActivity.class);
        intent.putExtra("WEB_VIEW_TITLE", title);
        intent.putExtra("WEB_VIEW_URL", url);
        intent.putExtra("SHOW_PAY_BTN", showBtn);
        ctx.startActivity(intent);
    }

    /**
     * Passes the HTML under the same WEB_VIEW_URL key, so MyWebViewActivity2 receives markup where
     * the other activity receives a URL.
     */
    public static void setWebViewWithHtmlCode(Context ctx, String htmlcode, String title) {
        Intent intent = new Intent(ctx, MyWebViewActivity2.class);
        intent.putExtra("WEB_VIEW_TITLE", title);
        intent.putExtra("WEB_VIEW_URL", htmlcode);
        ctx.startActivity(intent);
    }

    /**
     * title must not be null, since equals is called on it. An empty title hides the title view
     * and any other value shows it again, while the description is always set.
     */
    public void setToolTips(String title, String description) {
        if (title.equals("")) title_tv.setVisibility(View.GONE);
        else title_tv.setVisibility(View.VISIBLE);
        title_tv.setText(title);
        desc_tv.setText(description);
    }

}
