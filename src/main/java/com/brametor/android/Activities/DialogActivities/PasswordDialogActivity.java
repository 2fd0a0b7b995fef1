/*
 * Shows the username from the MobileNumInfo extra and sends its country id, number and email, with
 * the typed password, to MobilePhoneLoginTask2. On status 1 it sets the phone-login, login and
 * guest flags on MyApplication, broadcasts the login and restarts the app at the landing screen;
 * otherwise it shows the server's reason. Forgot password opens the email reset screen on top of
 * this dialog.
 */
package com.brametor.android.Activities.DialogActivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.Activities.FirstLandingActivity;
import com.brametor.android.Activities.ForgotPasswordEmailActivity;
import com.brametor.android.Activities.SignUpLoginActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.checkMobilePhone.MobileNumInfo;
import com.brametor.android.task.account.MobilePhoneLoginTask2;
import com.brametor.android.utilities.PopUpMsg;

/**
 * Password prompt for a phone number that is already registered (MOBILE_NUM_INFO). A correct
 * password logs in and opens the landing screen as a new task.
 */
public class PasswordDialogActivity extends AppCompatActivity {

    /**
     * Filled from the intent in onCreate and read again by login for the country id, number and
     * email.
     */
    private MobileNumInfo mobileNumInfo;
    private EditText loginPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_dialog);

        // The extra is read before its username is shown, so the screen needs it to be passed in.
        mobileNumInfo = getIntent().getParcelableExtra("MOBILE_NUM_INFO");
        ((TextView) findViewById(R.id.username)).setText(mobileNumInfo.getUsername());
        loginPass = findViewById(R.id.loginPass);

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty password is rejected; the text is not trimmed, so spaces count as
                // a password.
                if (loginPass.getText().toString().equals(""))
                    loginPass.setError(getString(R.string.enter_password));
                else
                    login();
            }
        });
        findViewById(R.id.forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog stays on the stack, so back from the reset screen returns to the
                // prompt.
                startActivity(new Intent(PasswordDialogActivity.this, ForgotPasswordEmailActivity.class));
            }
        });
    }

    private void login() {
        MyApplication.getDeviceID(getApplicationContext());
        MyApplication.getApplicationData(getApplicationContext());
        // A number with no email on record is sent with "" rather than null.
        String email = mobileNumInfo.getEmail() == null ? "" : mobileNumInfo.getEmail();

        new MobilePhoneLoginTask2(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {
                // Status 1 is a correct password; the flags below are set before the login
                // broadcast and the landing screen.
                if (statusCode == 1) {
                    MyApplication globV = (MyApplication) getApplicationContext();
                    globV.setPrefPhoneLogin(true);
                    globV.setLogin(true);
                    globV.setGuestMode(false);
                    MyApplication.guest_login = true;
                    Toast.makeText(getApplicationContext(), getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                    SignUpLoginActivity.broadcastLogin(getApplicationContext());
                    // NEW_TASK with CLEAR_TASK empties the task, so back from the landing screen
                    // cannot reach the login dialogs.
                    Intent intent = new Intent(getApplicationContext(), FirstLandingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    // A null or empty reason falls back to the network-problem text.
                    PopUpMsg.ServerMsg(PasswordDialogActivity.this, getString(R.string.alert),
                            failReason == null || failReason.equals("") ? getString(R.string.network_problem) : failReason);
                }
            }
        }.callApi(mobileNumInfo.getMobileCountryId(), mobileNumInfo.getMobileNum(), email, loginPass.getText().toString());
    }
}
