/*
 * Help hub that shows a support-chat unread badge from the launching intent and links to the
 * how-it-works screen, the help pages in a TipsWindow web view, and the support chat. The badge
 * count is read once in onCreate from UNREAD_SUPPORT, and the badge is hidden locally when the
 * chat is opened.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.R;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.TipsWindow;

/**
 * Help center: how the app works, the help pages, and the chat with support, whose unread count
 * (UNREAD_SUPPORT) shows as a badge until the chat is opened.
 */
public class HelpCenterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate and setContentView, so whatever it applies to this activity
        // comes before view inflation.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final TextView badge = findViewById(R.id.unread_badge);
        int unread = getIntent().getIntExtra("UNREAD_SUPPORT", 0);
        badge.setText(String.valueOf(unread));
        // A missing extra gives 0 and hides the badge, and zero or negative counts also stay
        // hidden, while 3 shows "3".
        badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);

        findViewById(R.id.help_how_it_works).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HelpCenterActivity.this, HowItWorksActivity.class));
            }
        });
        findViewById(R.id.help_faq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipsWindow.setWebView(HelpCenterActivity.this, "http://help.example/", getString(R.string.help_center), false);
            }
        });
        findViewById(R.id.help_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the badge only in this view; the intent still holds the count, so a
                // recreated screen shows it again.
                badge.setVisibility(View.GONE);
                startActivity(new Intent(HelpCenterActivity.this, SupportChatUser.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
