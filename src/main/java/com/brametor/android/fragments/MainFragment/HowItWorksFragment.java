/*
 * Shows a web page in a WebView, chosen by the stored user type, with a progress bar that is
 * hidden once the page finishes loading. The bar is shown only when the app reports being online.
 */
package com.brametor.android.fragments.MainFragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;

public class HowItWorksFragment extends Fragment implements ConstantUtil {

    WebView webView;
    private ProgressBar spinner;
    private MyApplication globV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MyApplication.isInInbox = false;
        return inflater.inflate(R.layout.fragment_how_it_works, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        globV = (MyApplication) getActivity().getApplicationContext();
        spinner = (ProgressBar) getActivity().findViewById(
                R.id.progressBar1);


        // Offline, no spinner is shown at all.
        if (globV.isOnline()) {
            spinner.setVisibility(View.VISIBLE);

        } else {
            spinner.setVisibility(View.GONE);
        }

        // init the resource
        webView = (WebView) getActivity().findViewById(R.id.WV_works);

        // JavaScript is enabled for the page, with the lint warning for it suppressed.
        @SuppressLint("SetJavaScriptEnabled")
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setTextSize(WebSettings.TextSize.SMALLER);

        // User type 0 gets the user guide, any other type the business guide
        if (globV.getPrefUserType() == 0) {
            webView.loadUrl("http://app-site.example/howitworks/user");
        } else {
            webView.loadUrl("http://app-site.example/howitworks/biz");
        }

        // The client's only job here is to hide the spinner when a page finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                spinner.setVisibility(View.GONE);
            }
        });
    }
}
