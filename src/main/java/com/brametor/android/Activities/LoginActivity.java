/*
 * Email sign-in screen. It checks the email format and that the password has at least six
 * characters, then calls AccountLoginTask2 and branches on the returned status and HTTP response
 * codes. On success with a non-empty MyApplication.regid it marks the app as logged in and opens
 * FirstLandingActivity as a fresh task through the overridden setIntent. Other results show
 * pop-ups, and some of them offer to open SignupActivity.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.task.account.AccountLoginTask2;
import com.brametor.android.utilities.PopUpMsg;

public class LoginActivity extends AppCompatActivity {
    TextView forgot_email_password;
    TextView login, btnSignUp;
    EditText login_Email, login_Pass;
    private MyApplication globV;
    Context ctx;

    private String L_email, L_pass;
    Thread thread;
    InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_page);

        Toolbar toolbar = (Toolbar) findViewById(R.id.mytoolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        globV = (MyApplication) getApplicationContext();
        ctx = getApplicationContext();
        login_Email = (EditText) findViewById(R.id.loginEmail);
        login_Pass = (EditText) findViewById(R.id.loginPass);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        login = (TextView) findViewById(R.id.btnLogin);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first, so error markers and pop-ups are not covered.
                if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                L_email = login_Email.getText().toString();
                L_pass = login_Pass.getText().toString();

                // Checks run in order and stop at the first failure, which puts an error on that
                // field; login_function runs only when all checks pass.
                if (L_email.equals("")) {
                    login_Email.setError(getString(R.string.login_email_error));
                } else if (!L_email.matches("^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")) {
                    login_Email.setError(getString(R.string.login_email2_error));
                } else if (L_pass.equals("")) {
                    login_Pass.setError(getString(R.string.login_pass_error));
                } else if (L_pass.length() < 6) {
                    login_Pass.setError(getString(R.string.login_pass2_error));
                } else
                    login_function();
            }
        });

        forgot_email_password = (TextView) this.findViewById(R.id.forgot_email_password);
        forgot_email_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordEmailActivity.class);
                startActivity(intent);
            }


        });

        btnSignUp = (TextView) findViewById(R.id.btnSignUp);
        btnSignUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, SignupActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

            }
        });
    }

    public void login_function() {
        String applicationData = MyApplication.getApplicationData(getApplicationContext());
        String device_id = MyApplication.getDeviceID(getApplicationContext());

        // The anonymous subclass receives the result in OnApiResult; the credentials go in through
        // callApi, and the true flag is passed to the task's constructor.
        new AccountLoginTask2(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String FailReason) {
                if (statusCode == 1) {
                    // Even with status 1, an empty regid shows the login-failed pop-up and the
                    // login state is not changed.
                    if (!MyApplication.regid.equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                        globV.setDrawerOpen(false);
                        globV.setLogin(true);
                        Log.e("login", globV.getLogin() + "");
                        globV.setGuestMode(false);
                        MyApplication.guest_login = true;

                        Intent intent = new Intent(getApplicationContext(), FirstLandingActivity.class);
                        // This calls the overridden setIntent below, which starts
                        // FirstLandingActivity and finishes this screen.
                        setIntent(intent);

                    } else {
                        PopUpMsg.ServerMsg(LoginActivity.this, getString(R.string.alert), getString(R.string.login_failed));

                    }
                } else if (statusCode == 2) {
                    PopUpMsg.ServerMsg(LoginActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }
                else if (FailReason == null) {
                    PopUpMsg.ServerMsg(LoginActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }
                else if (StatusCode == 3 && responseCode == 401) {
                    // With 401 the pop-up offers sign-up; with 404 below, the typed email and
                    // password are also sent to SignupActivity as EMAIL and PASSWORD extras.
                    PopUpMsg.msgWithCustomAction2(LoginActivity.this, "", FailReason, getString(R.string.sign_up_string), getString(R.string.no), new Intent(LoginActivity.this, SignupActivity.class));

                }
                 else if (StatusCode == 2 && responseCode == 404) {
                    PopUpMsg.msgWithCustomAction2(LoginActivity.this, "", FailReason, getString(R.string.sign_up_string), getString(R.string.no), new Intent(LoginActivity.this, SignupActivity.class)
                            .putExtra("EMAIL", L_email)
                            .putExtra("PASSWORD", L_pass));

                } else {
                    // Any other outcome shows the server's FailReason text as it was returned.
                    PopUpMsg.ServerMsg(LoginActivity.this, getString(R.string.alert), FailReason);
                }

            }
        }.callApi(L_email, L_pass);
    }

    private void alertDialog(String alert) {
        new AlertDialog.Builder(LoginActivity.this)
                .setTitle(getString(R.string.error))
                .setMessage(alert)

                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Overridden to navigate rather than store the intent: NEW_TASK with CLEAR_TASK empties the
     * back stack, then this activity finishes.
     */
    @Override
    public void setIntent(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Clears Fresco's in-memory image caches each time the screen stops; the disk cache is not
        // cleared.
        imagePipeline.clearMemoryCaches();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }


}
