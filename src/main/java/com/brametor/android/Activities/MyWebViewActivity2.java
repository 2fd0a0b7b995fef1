package com.brametor.android.Activities;

import android.webkit.WebView;

/**
 * Like MyWebViewActivity, but WEB_VIEW_URL carries the HTML of the page itself.
 */
public class MyWebViewActivity2 extends MyWebViewActivity {

    @Override
    void load(WebView webView, String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
