/*
 * Login-options screen built on AccountOptionActivity: it supplies the layout, sends the email
 * button to LoginActivity, and passes a successful Facebook JSON result to FbLogin as a string.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.view.View;

import com.brametor.android.R;

import org.json.JSONObject;

public class LoginOptionActivity2 extends AccountOptionActivity {


    @Override
    public void emailButtonListener() {
        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginOptionActivity2.this, LoginActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });
    }

    @Override
    public int setView() {
        // setView sets the content view itself and also returns the layout id.
        int view = R.layout.activity_login_options;
        setContentView(view);
        return view;
    }

    @Override
    public void init() {
    }

    @Override
    public void task_perform_when_success(JSONObject fbJSON) {
        FbLogin(fbJSON.toString());

    }

    @Override
    public void dismissDialog() {

    }

}
