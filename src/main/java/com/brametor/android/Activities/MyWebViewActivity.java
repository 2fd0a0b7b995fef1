/*
 * Displays a web page inside the app with JavaScript on, titled from WEB_VIEW_TITLE, and shows a
 * button to RapidProActivity3 when SHOW_PAY_BTN is true. The load method is the single hook that
 * turns WEB_VIEW_URL into content; MyWebViewActivity2 overrides it to render that extra as HTML.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brametor.android.R;
import com.brametor.android.utilities.ThemeHelper;

/**
 * Shows the web page WEB_VIEW_URL under the title WEB_VIEW_TITLE. With SHOW_PAY_BTN a button under
 * the page leads to the Premium offer.
 */
public class MyWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing WEB_VIEW_TITLE extra passes null as the title.
        getSupportActionBar().setTitle(getIntent().getStringExtra("WEB_VIEW_TITLE"));

        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        load(webView, getIntent().getStringExtra("WEB_VIEW_URL"));

        View payBtn = findViewById(R.id.pay_btn);
        // The button is hidden unless the caller sets SHOW_PAY_BTN; its listener is attached
        // either way.
        payBtn.setVisibility(getIntent().getBooleanExtra("SHOW_PAY_BTN", false) ? View.VISIBLE : View.GONE);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyWebViewActivity.this, RapidProActivity3.class));
            }
        });
    }

    /**
     * Package-private so that a subclass in this package can change how the string is loaded
     * without touching onCreate.
     */
    void load(WebView webView, String url) {
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
