/*
 * Sends a password-reset request for the email address the user types. The button calls send,
 * which checks that the address is non-empty and matches MyApplication.emailPattern and shows an
 * error on the field when it does not. When it passes, task calls ResetPasswordTask2, which shows
 * a toast and closes the screen on success. On failure it shows the server's reason, or a network
 * message when the reason is null or empty.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.task.account.ResetPasswordTask2;
import com.brametor.android.utilities.PopUpMsg;

public class ForgotPasswordEmailActivity extends AppCompatActivity{

    private MyApplication globV;
    private Context ctx;



    private EditText txt_email;

    private Button btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_email_page);

        ctx = getApplicationContext();

        Toolbar toolbar = (Toolbar) findViewById(R.id.mytoolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        globV  = (MyApplication) getApplicationContext();


        txt_email = (EditText) findViewById(R.id.txt_email);

        btnSend = (Button) findViewById(R.id.btnSend);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

    }

    private void send(){

        // Used as typed, without trimming, so leading or trailing spaces reach the empty and
        // pattern checks.
        String email = txt_email.getText().toString();


        if (email.equals("")) {
            txt_email.setError(getString(R.string.login_email_error));
        }
        else if (!email.matches(MyApplication.emailPattern)) {
            txt_email.setError(getString(R.string.login_email2_error));
        }
        else
            task();


    }

    private void task() {

        ResetPasswordTask2 myTask = new ResetPasswordTask2(ForgotPasswordEmailActivity.this, true) {

            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                // statusCode 1 means the request was accepted.
                if(statusCode == 1){

                    // Fixed English text, not a string resource, so it is not translated with the
                    // locale.
                    Toast.makeText(getApplicationContext(),"Please check your email", Toast.LENGTH_SHORT).show();
                    finish();

                }else {
                    // A null or empty reason falls back to the generic network message.
                    if(failReason!=null){
                        if(failReason.equals(""))
                            PopUpMsg.ServerMsg(ForgotPasswordEmailActivity.this,getString(R.string.alert), getString(R.string.network_problem));
                        else
                            PopUpMsg.ServerMsg(ForgotPasswordEmailActivity.this,getString(R.string.alert), failReason);
                    }else
                        PopUpMsg.ServerMsg(ForgotPasswordEmailActivity.this,getString(R.string.alert), getString(R.string.network_problem));
                }

            }

        };

        // Reads the field again at send time rather than reusing the checked value; both other
        // arguments are sent empty.
        myTask.callApi(txt_email.getText().toString(),"","");


    }



    // When will deallocate its resources
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow, acts as Back.
        super.onBackPressed();
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        Runtime.getRuntime().gc();
    }
}
