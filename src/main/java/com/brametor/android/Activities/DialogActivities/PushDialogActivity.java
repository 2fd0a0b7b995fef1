/*
 * Decides the layout from the NOTIFICATION_TYPE extra: type 9 turns the button into update and
 * shows a later button, any other type shows only ok. Both buttons finish the dialog; update first
 * opens the app's store page.
 */
package com.brametor.android.Activities.DialogActivities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brametor.android.R;

/**
 * A message pushed to the user (NOTIFICATION_MSG) shown as a dialog. Type 9 announces a new app
 * version, and its button opens the app's store page.
 */
public class PushDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_dialog);
        // A touch outside the dialog does not close it.
        setFinishOnTouchOutside(false);

        // A missing type reads as 0, so the message is shown as a plain notice.
        final boolean update = getIntent().getIntExtra("NOTIFICATION_TYPE", 0) == 9;
        ((TextView) findViewById(R.id.push_message)).setText(getIntent().getStringExtra("NOTIFICATION_MSG"));

        Button ok = findViewById(R.id.btn_ok);
        ok.setText(update ? R.string.update : R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (update) {
                    try {
                        // The market scheme opens the store app; with no app to handle it, the
                        // ActivityNotFoundException below falls back to the store web page in a
                        // browser.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
                // Runs in both cases, so the dialog closes after ok as well as after update.
                finish();
            }
        });

        Button later = findViewById(R.id.btn_later);
        // The later button appears only for an update notice; GONE also removes its space from the
        // layout.
        later.setVisibility(update ? View.VISIBLE : View.GONE);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
