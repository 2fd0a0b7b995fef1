/*
 * Login choice screen that hands each sign-in route to the inherited AccountOptionActivity flow. A
 * Facebook button forwards its tap to the base class's loginButton, a Google button calls
 * signInWithGplus, and an email button opens LoginActivity. The Facebook JSON result reaches
 * FbLogin as text, and dismissDialog is routed to GPlusLogin.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.brametor.android.R;

import org.json.JSONObject;

/**
 * The hub's "Log in" screen: log in with Google, with Facebook, or with email and password.
 */
public class GoogleSignInActivity extends AccountOptionActivity {

    @Override
    public int setView() {
        // Sets the layout itself and also returns the same layout id, so both must name
        // activity_login_options if the layout changes.
        setContentView(R.layout.activity_login_options);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.login);
        return R.layout.activity_login_options;
    }

    @Override
    public void init() {
        configureFacebookButton();
        fb_login_button = findViewById(R.id.fb_login_button);
        fb_login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relays the tap to the base class's loginButton, so the login flow stays wired to
                // that button while this one is what the user sees.
                loginButton.performClick();
            }
        });
        findViewById(R.id.btnGoogle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInWithGplus();
            }
        });
    }

    @Override
    public void emailButtonListener() {
        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GoogleSignInActivity.this, LoginActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });
    }

    @Override
    public void task_perform_when_success(JSONObject fbJSON) {
        FbLogin(fbJSON.toString());
    }

    @Override
    public void dismissDialog() {
        GPlusLogin();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
