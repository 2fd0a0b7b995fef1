/*
 * Shows a disclaimer page from the app's assets in the device language, and lets the user continue
 * only after ticking the agree box. The next screen depends on the sign-up flags in MyApplication
 * and on the profile fields read through DbUtils. Back uses the same flags, and both paths clear
 * fromSignUp when they act on it.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;

import java.util.Locale;

public class DisclaimerActivity extends AppCompatActivity {

    private String HTML_CONTENT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.disclaimer_actionbar_title);

        HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer.html";

        WebView webView = (WebView) findViewById(R.id.webview);
        final CheckBox disclaimerSwitch = (CheckBox) findViewById(R.id.switch_disclaimer);
        Button disclaimerBtn = (Button) findViewById(R.id.disclaimer_btn);

        String lang = Locale.getDefault().getLanguage();
        // Japanese is reported as "ja"; its file uses the "jp" suffix.
        if (lang.equals("ja")) lang = "jp";

        // Only these language codes have their own file. pt gives create_biz_disclaimer_pt.html,
        // while fr or any other code gets the file without a suffix.
        if (lang.equals("en") || lang.equals("es") || lang.equals("jp") || lang.equals("pt") || lang.equals("zh") || lang.equals("zs")) {
            HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer_"+ lang +".html";

        } else
            HTML_CONTENT = "file:///android_asset/html/create_biz_disclaimer.html";


        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        // Uses a hardware layer from KITKAT (API 19) onward and a software layer on older
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.loadUrl(HTML_CONTENT);

        disclaimerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (disclaimerSwitch.isChecked()) {

                    // Coming straight from sign-up with slider choice 2 skips the profile checks.
                    // fromSignUp is cleared first, so a later visit takes the normal path.
                    if (MyApplication.fromSignUp && MyApplication.sliderSelection == 2) {
                        MyApplication.fromSignUp = false;

                        startActivity(new Intent(getApplicationContext(), BrowseCategoryActivity.class));
                    } else {

                        DbUtils dbUtils = new DbUtils();

                        Log.e("about me", "" + dbUtils.getAboutme());
                        // Checks run in order and the first missing item wins: phone number, then
                        // email, then the about-me text. The literal text null counts as missing,
                        // just like an actual null. With phone and email set and about-me stored
                        // as "null", the user lands on AddPetStoryReadActivity in editable
                        // about-me mode.
                        if (dbUtils.getMobileNum().equals("")) {
                            Intent i = new Intent(getApplicationContext(), PhoneForceActivity.class);
                            i.putExtra("about_me", dbUtils.getAboutme());
                            startActivity(i);
                        } else if (dbUtils.getEmail().equals("")) {
                            startActivity(new Intent(getApplicationContext(), EmailActivity.class));
                        } else if (dbUtils.getAboutme() != null && !dbUtils.getAboutme().equals("null")) {
                            startActivity(new Intent(getApplicationContext(), BrowseCategoryActivity.class));
                        } else {
                            MyApplication.isAboutMeNull = true;
                            Intent i = new Intent(getApplicationContext(), AddPetStoryReadActivity.class);
                            i.putExtra("ABOUT_ME", true);
                            i.putExtra("READ_ONLY", false);
                            startActivity(i);
                        }

                    }
                    // Finishes in every ticked case, so Back from the next screen does not return
                    // here.
                    finish();

                } else {
                    PopUpMsg.msgWithOkButton(DisclaimerActivity.this, getString(R.string.alert), getString(R.string.please_tick_agree));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every menu item, including the up arrow, is handled as Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        // In the same sign-up case, Back clears the flag and opens HomeActivity instead of
        // returning to the previous screen.
        if(MyApplication.fromSignUp && MyApplication.sliderSelection == 2) {
            MyApplication.fromSignUp=false;
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finish();
        }else{
            super.onBackPressed();
        }
    }
}
