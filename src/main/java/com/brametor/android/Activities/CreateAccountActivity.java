/*
 * Account-creation variant of the login options screen. It reuses the activity_login_options
 * layout, sends the email button to SignupActivity with a slide transition, and passes a
 * successful JSON result to FbLogin as a string.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.view.View;

import com.brametor.android.R;

import org.json.JSONObject;

public class CreateAccountActivity extends AccountOptionActivity {


    @Override
    public int setView(){
        setContentView(R.layout.activity_login_options);
        return R.layout.activity_login_options;
    }

    @Override
    public void init(){

    }

    @Override
    public void emailButtonListener(){
        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(CreateAccountActivity.this, SignupActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });
    }


    @Override
    public void task_perform_when_success(JSONObject JSON){
        FbLogin(JSON.toString());
    }

    @Override
    public void dismissDialog(){

    }

}
