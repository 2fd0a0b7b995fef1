/*
 * Collects username, email, password and phone for a new account, checks them locally in a fixed
 * order, and only then starts AccountSignUpTask2 through sign_up_function. Each Sign Up tap copies
 * the field values into static MyApplication fields. The country label is refreshed from
 * MyApplication.selectedCountry in onResume, for example after returning from
 * CountrySelectActivity. On success the overridden setIntent launches FirstLandingActivity on a
 * cleared task and finishes this screen. On failure the server's reason is shown, sometimes with
 * an offer that runs ResetPasswordTask2 on the typed email; a separate dialog lets the user attach
 * a referrer email, shown in a box that the cancel image button hides again.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.account.AccountSignUpTask2;
import com.brametor.android.task.account.ResetPasswordTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.SimCardUtil;

public class SignupActivity extends AppCompatActivity implements ConstantUtil
{

    public EditText txtUsername, txtPassword, txtEmail, txtPhone;
    /**
     * addRefer opens the referrer dialog, and txtRefer shows the accepted referrer email inside
     * ly; addRefer and ly are switched between visible and invisible as a pair.
     */
    public TextView txtCountry,addRefer,txtRefer;
    MyApplication globV;
    Context ctx;
    InputMethodManager imm;
    /**
     * Rebound to the EditText of the newest dialog each time DialogBoxFunction runs.
     */
    public EditText txtReferEmail;
    /**
     * The referrer box; it is hidden with INVISIBLE rather than GONE, so it keeps its space in the
     * layout.
     */
    public LinearLayout ly;
    /**
     * Anchor for the Snackbar shown when sign-up fails with a null failReason.
     */
    LinearLayout rootView;



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup_page);

        Toolbar toolbar = (Toolbar) findViewById(R.id.mytoolbar);
        setSupportActionBar(toolbar);
        // Depends on setSupportActionBar above; the up arrow it enables is handled by
        // onOptionsItemSelected, which acts as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both fields hold the application context; globV is the same object cast to MyApplication
        // for its instance methods.
        ctx = getApplicationContext();
        globV = (MyApplication) getApplicationContext();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        rootView = (LinearLayout)findViewById(R.id.rootView);

        //editText
        txtUsername = (EditText) findViewById(R.id.txt_username);
        txtPassword = (EditText) findViewById(R.id.txt_password);
        txtEmail = (EditText) findViewById(R.id.txt_email);
        txtPhone = (EditText) findViewById(R.id.txt_phone);
        txtCountry = (TextView) findViewById(R.id.txt_country);
        // SimCardUtil fills the country label first; onResume replaces it whenever
        // MyApplication.selectedCountry is non-null.
        SimCardUtil.setMobileCountry(ctx,txtCountry);
        addRefer = (TextView)findViewById(R.id.addRefer);
        ImageButton imgBtn = (ImageButton)findViewById(R.id.cancelImgBtn);
        txtRefer = (TextView)findViewById(R.id.referTextChange);
        ly = (LinearLayout)findViewById(R.id.referredText);

        // Prefills email and password when the starting Intent carries these extras; a missing
        // extra leaves its field as the layout defines it.
        if(getIntent().hasExtra("EMAIL")){
            txtEmail.setText(getIntent().getStringExtra("EMAIL"));
        }

        if(getIntent().hasExtra("PASSWORD")){
            txtPassword.setText(getIntent().getStringExtra("PASSWORD"));
        }

        TextView btnSignUp = (TextView) findViewById(R.id.btnSignUp);
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are stored before validation, so every tap overwrites the static
                // fields, even a tap that then fails a check.
                MyApplication.SU_username = txtUsername.getText().toString();
                MyApplication.SU_password = txtPassword.getText().toString();
                MyApplication.SU_email = txtEmail.getText().toString();
                MyApplication.SU_phone = txtPhone.getText().toString();


                // Only the first failing check sets an error, and sign_up_function runs only when
                // all pass. For example, with a username and a pattern-matching email, password
                // "abc12" has length 5 < 6, gets password_incorrect, and no request is sent.
                if (MyApplication.SU_username.equals("")) {
                    txtUsername.setError(getString(R.string.fill_username));
                } else if (MyApplication.SU_email.equals("")) {
                    txtEmail.setError(getString(R.string.fill_address));
                } else if (!MyApplication.SU_email.matches(MyApplication.emailPattern)) {
                    txtEmail.setError(getString(R.string.login_email2_error));
                } else if (MyApplication.SU_password.equals("")) {
                    txtPassword.setError(getString(R.string.login_pass_error));
                } else if (MyApplication.SU_password.length() < 6) {
                    txtPassword.setError(getString(R.string.password_incorrect));
                } else {
                    // Hides the keyboard from whichever view has focus before the request; with no
                    // focused view there is no window token, so this step is skipped.
                    View view = getCurrentFocus();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    sign_up_function();
                }
            }
        });

        addRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogBoxFunction();
            }
        });

        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the box and shows addRefer again; txtRefer keeps the old email until
                // a later submit overwrites it.
                ly.setVisibility(View.INVISIBLE);
                addRefer.setVisibility(View.VISIBLE);
            }
        });

        txtCountry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Plain startActivity returns no result; onResume reads
                // MyApplication.selectedCountry when this screen comes back to the front.
                Intent i = new Intent(getApplicationContext(), CountrySelectActivity.class);
                startActivity(i);
            }
        });
    }

    public void DialogBoxFunction(){
        // A new untitled Dialog is built on every tap, so an earlier dialog's input is not reused;
        // only what was written into txtRefer survives.
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_referrer);

        txtReferEmail = (EditText)d.findViewById(R.id.dialog_txt_email);
        Button submitBtn = (Button)d.findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String referrerEmail = txtReferEmail.getText().toString();
                // Empty and malformed emails get different messages and keep the dialog open; only
                // a pattern match updates the box and dismisses the dialog.
                if(referrerEmail.equals("")){
                    txtReferEmail.setError(getString(R.string.login_email_error));
                }else if(!referrerEmail.matches(MyApplication.emailPattern)) {
                    txtReferEmail.setError(getString(R.string.login_email2_error));
                }else{
                    //Update the square box.
                    txtRefer.setText(referrerEmail);
                    addRefer.setVisibility(View.INVISIBLE);
                    ly.setVisibility(View.VISIBLE);
                    d.dismiss();
                }

            }
        });

        TextView cancelBtn = (TextView)d.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves txtRefer and the visibility of addRefer and ly unchanged.
                d.dismiss();
            }
        });
        d.show();
    }

    public void sign_up_function()
    {
        // When no country has been picked, selectedCountryID is set to "234" before the request;
        // an earlier choice is kept.
        if (MyApplication.selectedCountryID == null) {
            MyApplication.selectedCountryID = "234";
        }

        MyApplication.getApplicationData(getApplicationContext());
        MyApplication.getDeviceID(getApplicationContext());

        // The anonymous subclass supplies OnApiResult, which handles the outcome of callApi(); a
        // statusCode of 1 is treated as success.
        new AccountSignUpTask2(this, true)
        {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason)
            {
                if (statusCode == 1)
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.signup_success),Toast.LENGTH_SHORT).show();
                    globV.setLogin(true);

                    globV.setFbLogin(true);
                    globV.setGuestMode(false);
                    MyApplication.guest_login = true;

                    Intent intent = new Intent(getApplicationContext(), FirstLandingActivity.class);
                    // Calls the overridden setIntent below. Instead of replacing what getIntent()
                    // returns, it starts FirstLandingActivity on a cleared task and finishes this
                    // activity.
                    setIntent(intent);
                }
                else
                {
                    // A null failReason gets a generic Snackbar; a non-null one is shown either in
                    // the reset-password dialog or through PopUpMsg.
                    if(failReason ==null) {
                        Snackbar.make(rootView,getString(R.string.something_wrong_text),Snackbar.LENGTH_SHORT).show();
                    }
                    else
                    {
                        if (StatusCode == 2)
                        {
                            // Positive calls task(), which requests a password reset for the email
                            // currently in txtEmail; Negative does nothing, and either button
                            // closes the AlertDialog.
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    switch (which)
                                    {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            task();
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(SignupActivity.this);

                            builder.setTitle(getString(R.string.alert))
                                    .setMessage(failReason)
                                    .setPositiveButton(R.string.reset_password, dialogClickListener)
                                    .setNegativeButton(getString(R.string.cancel), dialogClickListener)
                                    .show();
                        }
                        else {
                            PopUpMsg.ServerMsg(SignupActivity.this, getString(R.string.alert),failReason);
                        }
                    }
                }
            }
        }.callApi();
    }
    private void task()
    {
        // Only the typed email carries data, with the other two arguments passed as empty strings;
        // every outcome is reported through PopUpMsg.
        new ResetPasswordTask2(this, true)
        {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason)
            {
                if (statusCode == 1)
                {
                        PopUpMsg.ServerMsg(SignupActivity.this,getString(R.string.alert),getString(R.string.password_reset_success));
                }
                else
                {
                    // A null or empty failReason is shown as network_problem; any other reason is
                    // shown as the server sent it.
                    if (failReason != null)
                    {
                        if (failReason.equals("")) {
                            PopUpMsg.ServerMsg(SignupActivity.this,getString(R.string.alert),getString(R.string.network_problem));
                        } else {

                            PopUpMsg.ServerMsg(SignupActivity.this,getString(R.string.alert),failReason);
                        }
                    }
                    else {
                        PopUpMsg.ServerMsg(SignupActivity.this,getString(R.string.alert),getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(txtEmail.getText().toString(), "", "");
    }
    private void alertDialog(String alert)
    {
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(SignupActivity.this);
        builder.setTitle("Error")
                .setMessage(alert)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public void setIntent(Intent intent)
    {
        // NEW_TASK with CLEAR_TASK removes this activity and everything under it from the back
        // stack, so back from the new screen cannot return to sign-up; finish() also ends this
        // instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Leaves the current label when selectedCountry is null, as on a first resume before any
        // selection.
        if (MyApplication.selectedCountry != null) {
            txtCountry.setText(MyApplication.selectedCountry);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Any menu item acts as back
        super.onBackPressed();
        return true;
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Runs on every stop, so leaving the screen drops Fresco's in-memory image caches; this
        // call does not touch its disk caches.
        System.gc();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
