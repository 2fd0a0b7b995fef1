/*
 * Shows seven account checks (Facebook, email, phone, Google, ID document, business registration
 * and pro) as either a tick or a verify link, and puts the count of completed checks in the
 * action-bar title. init calls myOnCreate, which binds the views, builds a Google sign-in client
 * and wires each verify link to its flow: the inherited loginButton, an email dialog, other
 * activities or Google sign-in. onResume calls init2, which reads every status from DbUtils again,
 * so results saved while another screen was open show up when the user returns. The Facebook and
 * Google flows send account data to a server task. On status 1 they write "1" into account row 1
 * and call onResume to redraw.
 */
package com.brametor.android.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.brametor.android.Activities.DialogActivities.PhoneVerificationDialogActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.db.AccountTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.account.AccountFBVerifyTask2;
import com.brametor.android.task.account.AccountGPlusVerifyTask2;
import com.brametor.android.task.account.AccountVerifyEmailTask3;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.TipsWindow;

import org.json.JSONObject;

public class MyProfileTrustPoint extends AccountOptionActivity implements ConstantUtil,
        GoogleApiClient.OnConnectionFailedListener {


    /**
     * Assigned in onResume and again in init2 before each refresh. VerifyEmailDialog reads it, so
     * the email dialog works only after the activity has resumed once.
     */
    DbUtils dbUtils;
    /**
     * Holds the last address that passed validation in the email dialog.
     */
    String tempEmail;
    private static final String TAG = GoogleSignInActivity.class.getSimpleName();
    /**
     * onActivityResult compares against this request code so only the Google sign-in result is
     * passed to handleSignInResult.
     */
    private static final int RC_SIGN_IN = 7;
    /**
     * Built in myOnCreate. signIn and signOut both use it, so neither may run before init.
     */
    private GoogleApiClient mGoogleApiClient;


    LinearLayout fb_region, email_region, phone_region, google_plus_region, id_doc_region,
            business_reg_region, rapidpro_region;

    /**
     * verifyN and tickN pair up by number, one pair per check, and init2 shows exactly one view of
     * each pair.
     */
    TextView verify1, verify2, verify3, verify4, verify5, verify6, verify7;
    ImageView tick1, tick2, tick3, tick4, tick5, tick6, tick7;

    /**
     * Needs the layout from setView to be in place already; otherwise every findViewById below
     * returns null and the listener wiring throws.
     */
    private void myOnCreate() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // The whole help string becomes one link: the span runs from index 0 to the string's
        // length, so a tap anywhere on the text fires onClick.
        SpannableString ss = new SpannableString(getString(R.string.about_trust_point));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                // Opens the help page through TipsWindow, titled with what_are_trust_point.
                TipsWindow.setWebView(MyProfileTrustPoint.this,
                        "http://help.example/what-is-trustpoints/",
                        getString(R.string.what_are_trust_point), true);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Forces the underline on after the default drawing state is applied, so the text
                // looks like a link.
                ds.setUnderlineText(true);
            }
        };
        ss.setSpan(clickableSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView about_trustpoint = (TextView)findViewById(R.id.trust_point_tips);
        about_trustpoint.setText(ss);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        about_trustpoint.setMovementMethod(LinkMovementMethod.getInstance());

        // The tip is hidden as soon as it is built, so the link above can be reached only if this
        // view is made visible later.
        about_trustpoint.setVisibility(View.GONE);

        fb_region = (LinearLayout)findViewById(R.id.facebook_region);
        email_region = (LinearLayout)findViewById(R.id.email_region);
        phone_region = (LinearLayout)findViewById(R.id.phone_region);
        google_plus_region = (LinearLayout)findViewById(R.id.google_plus_region);
        id_doc_region = (LinearLayout)findViewById(R.id.id_doc_region);
        business_reg_region = (LinearLayout)findViewById(R.id.business_reg_region);
        rapidpro_region = (LinearLayout)findViewById(R.id.rapidpro_region);

        verify1 = (TextView)findViewById(R.id.verify1);
        verify2 = (TextView)findViewById(R.id.verify2);
        verify3 = (TextView)findViewById(R.id.verify3);
        verify4 = (TextView)findViewById(R.id.verify4);
        verify5 = (TextView)findViewById(R.id.verify5);
        verify6 = (TextView)findViewById(R.id.verify6);
        verify7 = (TextView)findViewById(R.id.verify7);

        verify1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Facebook check delegates to the inherited loginButton. The result comes back
                // through task_perform_when_success.
                loginButton.performClick();
            }
        });

        verify2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The email check only sends a verification mail. The tick appears once DbUtils
                // reports the email as verified on a later refresh.
                VerifyEmailDialog();

            }
        });

        verify3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Phone, ID and business checks run in their own activities. When the user comes
                // back, onResume runs init2 and the ticks are redrawn.
                Intent intent = new Intent(MyProfileTrustPoint.this, PhoneVerificationDialogActivity.class);
                startActivity(intent);

            }
        });

        verify4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the Google account chooser. Its result arrives in onActivityResult under
                // RC_SIGN_IN.
                signIn();
            }
        });

        verify5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyProfileTrustPoint.this, IdentityVerifyActivity.class);
                startActivity(intent);

            }
        });

        verify6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyProfileTrustPoint.this, BusinessCertificateActivity.class);
                startActivity(intent);

            }
        });


        verify7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyProfileTrustPoint.this, RapidProActivity3.class);
                startActivity(intent);

            }
        });

        tick1 = (ImageView)findViewById(R.id.tick1);
        tick2 = (ImageView)findViewById(R.id.tick2);
        tick3 = (ImageView)findViewById(R.id.tick3);
        tick4 = (ImageView)findViewById(R.id.tick4);
        tick5 = (ImageView)findViewById(R.id.tick5);
        tick6 = (ImageView)findViewById(R.id.tick6);
        tick7 = (ImageView)findViewById(R.id.tick7);
    }

    /**
     * A check counts as done only when its DbUtils value equals "1"; any other value leaves the
     * verify link visible. The ID and business checks also treat "2" as pending: the link reads
     * pending in yellow and loses its click listener. Example: Facebook "1", email "1", ID "2" and
     * the rest "0" give total 2, and the title "2 " followed by of_seven_trust_point.
     */
    private void init2() {

        // The up arrow's item matches no case in onOptionsItemSelected, so it falls to the default
        // branch, which calls onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        int total = 0;

        dbUtils = new DbUtils();

        if (dbUtils.getFacebookVerified().equals("1")) {
            tick1.setVisibility(View.VISIBLE);
            verify1.setVisibility(View.GONE);
            total++;
        } else {
            tick1.setVisibility(View.GONE);
            verify1.setVisibility(View.VISIBLE);
        }

        if (dbUtils.getEmailVerified().equals("1")) {
            tick2.setVisibility(View.VISIBLE);
            verify2.setVisibility(View.GONE);
            total++;
        } else {
            tick2.setVisibility(View.GONE);
            verify2.setVisibility(View.VISIBLE);
        }

        if (dbUtils.getMobileVerified().equals("1")) {
            tick3.setVisibility(View.VISIBLE);
            verify3.setVisibility(View.GONE);
            total++;
        } else {
            tick3.setVisibility(View.GONE);
            verify3.setVisibility(View.VISIBLE);
        }

        if (dbUtils.getGoogleVerified().equals("1")) {
            tick4.setVisibility(View.VISIBLE);
            verify4.setVisibility(View.GONE);
            total++;
        } else {
            tick4.setVisibility(View.GONE);
            verify4.setVisibility(View.VISIBLE);
        }

        if (dbUtils.getIdVerified().equals("1")) {
            tick5.setVisibility(View.VISIBLE);
            verify5.setVisibility(View.GONE);
            total++;
        } else if(dbUtils.getIdVerified().equals("2")){
            tick5.setVisibility(View.GONE);
            verify5.setVisibility(View.VISIBLE);
            verify5.setText(getString(R.string.pending));
            verify5.setTextColor(getResources().getColor(R.color.yellow));
            // Later init2 runs do not restore the listener set in myOnCreate. They also keep the
            // pending text and yellow colour, even when the stored value moves back to something
            // other than "2".
            verify5.setOnClickListener(null);
        }else {
            tick5.setVisibility(View.GONE);
            verify5.setVisibility(View.VISIBLE);
        }

        if (dbUtils.getBusinessVerified().equals("1")) {
            tick6.setVisibility(View.VISIBLE);
            verify6.setVisibility(View.GONE);
            total++;
        } else if (dbUtils.getBusinessVerified().equals("2")) {
            tick6.setVisibility(View.GONE);
            verify6.setVisibility(View.VISIBLE);
            verify6.setText(getString(R.string.pending));
            verify6.setTextColor(getResources().getColor(R.color.yellow));
            verify6.setOnClickListener(null);
        } else {
            tick6.setVisibility(View.GONE);
            verify6.setVisibility(View.VISIBLE);
        }

        if (dbUtils.getProVerified().equals("1")) {
            tick7.setVisibility(View.VISIBLE);
            verify7.setVisibility(View.GONE);
            total++;
        } else {
            tick7.setVisibility(View.GONE);
            verify7.setVisibility(View.VISIBLE);
        }

        // The count covers only values of "1", so pending checks do not raise it.
        getSupportActionBar().setTitle(total + " " + getString(R.string.of_seven_trust_point));

    }

    @Override
    protected void onResume() {

        super.onResume();
        dbUtils = new DbUtils();
        // This instance only feeds the log line, because init2 replaces dbUtils with its own.
        Log.e("Resume","trigger"+dbUtils.getMobileVerified());
        init2();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // skip_btn exists only while addBusinessSuccess is set, because the menu is inflated only
        // in that case.
        if (MyApplication.addBusinessSuccess) {
            getMenuInflater().inflate(R.menu.pet_menu, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId()) {
            // Skip leaves the add-business flow. It clears goToShareReview, starts
            // NewBusinessDetailsActivity2 as the root of a new task and finishes this screen.
            case R.id.skip_btn:

                MyApplication.goToShareReview = false;

                Intent i = new Intent(getApplicationContext(), NewBusinessDetailsActivity2.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_in);
                finish();

                break;

            default:

                // Every other item, including the up arrow, acts like the Back key.
                onBackPressed();

        }

        return true;
    }

    @Override
    public void onBackPressed() {

        // Set on every back press, before either branch runs.
        MyApplication.backToProfile = true;

        // After a business has been added, Back opens HomeActivity in a new, cleared task instead
        // of returning to the previous screen. CLEAR_TASK removes this screen and the ones below
        // it.
        if (MyApplication.addBusinessSuccess) {

            Intent i = new Intent(getApplicationContext(), HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);

        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void emailButtonListener() {

    }

    @Override
    public int setView() {

        // Returns the same layout id it sets. The view lookups in myOnCreate depend on this
        // layout.
        int layout_file = R.layout.activity_my_profile_trust_point;
        setContentView(layout_file);

        return layout_file;
    }

    @Override
    public void task_perform_when_success(JSONObject fbJSON) {
        // Sends the JSON in string form to AccountFBVerifyTask2. Status 1 marks facebookVerified
        // in row 1; any other status shows failReason, or verification_failed when failReason is
        // null.
        new AccountFBVerifyTask2(ctx, false) {

            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                try {
                    // The dismiss sits in a try block so that an exception thrown there cannot
                    // stop the result from being handled.
                    if (MyProfileTrustPoint.this.dialog != null)
                        MyProfileTrustPoint.this.dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (statusCode == 1) {

                    Log.e("Fb_verification", "success!");
                    AccountTable db2 = AccountTable.getRowById(1L);
                    db2.facebookVerified = "1";
                    db2.save();

                    // Called directly to run init2 again so the tick and the count update. This
                    // call also runs super.onResume a second time.
                    MyProfileTrustPoint.this.onResume();

                } else {
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(MyProfileTrustPoint.this,
                                MyProfileTrustPoint.this.getString(R.string.alert),failReason);
                    } else {
                        PopUpMsg.ServerMsg(MyProfileTrustPoint.this,
                                MyProfileTrustPoint.this.getString(R.string.alert),
                                MyProfileTrustPoint.this.getString(R.string.verification_failed));
                    }
                }
            }
        }.callApi(fbJSON.toString());
    }

    public void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Signs out and revokes access, so the next signIn asks for an account again instead of
     * reusing this one. Both results are ignored.
     */
    public void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                    }
                });

        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                    }
                });
    }

    /**
     * On success, reads the account fields for verifyGPlus. The profile URL is always empty, and
     * the photo URL is empty when the account has no photo. A failed result, or any exception
     * while reading the account, shows something_wrong_text.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully, send the account details for verification.
            GoogleSignInAccount acct = result.getSignInAccount();
            try {
                String personName = acct.getDisplayName();
                String personURL = "";
                String personPhotoUrl = "";
                if (acct.getPhotoUrl()!=null){
                    personPhotoUrl = acct.getPhotoUrl().toString();
                }
                String personId = acct.getId();
                String personEmail = acct.getEmail();
                Log.e(TAG, "Name: " + personName + ", email: " + personEmail
                        + ", Image: " + personPhotoUrl);
                verifyGPlus(personName, personURL, personId,
                        personEmail, personPhotoUrl);
            } catch (Exception e) {
                e.printStackTrace();
                PopUpMsg.ServerMsg(MyProfileTrustPoint.this,
                        getString(R.string.alert),getString(R.string.something_wrong_text));
            }
        } else {
            PopUpMsg.ServerMsg(MyProfileTrustPoint.this,
                    getString(R.string.alert),getString(R.string.something_wrong_text));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from
        // GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi
                    .getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * Follows the same result pattern as the Facebook task, but every API result first signs out
     * of Google. On status 1 it stores googleVerified = "1" in row 1 and calls onResume to redraw.
     */
    public void verifyGPlus(final String gPlusProfileName,
                            final String gPlusProfileUrl,
                            final String gPlusProfileID, final String gPlusProfileEmail,
                            final String gPlusProfileImage) {

        new AccountGPlusVerifyTask2(MyProfileTrustPoint.this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String failReason) {

                MyProfileTrustPoint.this.signOut();

                try {
                    if (MyProfileTrustPoint.this.dialog != null)
                        MyProfileTrustPoint.this.dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (statusCode == 1) {

                    Log.e("gp_verify", "success!");
                    AccountTable db2 = AccountTable.getRowById(1L);
                    db2.googleVerified = "1";
                    db2.save();
                    MyProfileTrustPoint.this.onResume();

                } else {
                    if (failReason != null) {
                        PopUpMsg.ServerMsg(MyProfileTrustPoint.this,
                                MyProfileTrustPoint.this.getString(R.string.alert), failReason);
                    } else {
                        PopUpMsg.ServerMsg( MyProfileTrustPoint.this,
                                MyProfileTrustPoint.this.getString(R.string.alert),
                                MyProfileTrustPoint.this.getString(R.string.verification_failed));
                    }
                }
            }
        }.callApi(gPlusProfileName, gPlusProfileUrl, gPlusProfileID, gPlusProfileEmail, gPlusProfileImage);
    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void init() {

        // myOnCreate must run first, because it binds the views and the Google client that init2,
        // signIn and the click handlers use.
        myOnCreate();
        configureFacebookButton();

    }


    /**
     * On status 1, shows the resend dialog for the same address, and that dialog can call back
     * here, so the user can resend as often as needed. Other statuses show
     * failed_to_send_verification_email. No verified flag is written locally here.
     */
    private void verification_email_sending(final String email) {

        new AccountVerifyEmailTask3(MyProfileTrustPoint.this,true) {

            @Override
            public void OnApiResult(int responseCode, int statusCode,
                                    String failReason) {

                if (statusCode == 1) {
                    MyProfileTrustPoint.this.ResendVerifyEmailDialog(email);
                } else {
                    PopUpMsg.ServerMsg(MyProfileTrustPoint.this,
                            MyProfileTrustPoint.this.getString(R.string.alert),
                            MyProfileTrustPoint.this.getString(R.string.failed_to_send_verification_email));
                }
            }
        }.callApi(email);
    }

    /**
     * Reads dbUtils, so onResume must have run before this is called. The field is prefilled only
     * when the stored address is not empty.
     */
    public void VerifyEmailDialog() {
        final Dialog d = new Dialog(MyProfileTrustPoint.this);

        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_verify_email);


        final EditText txtEmail = (EditText) d.findViewById(R.id.dialog_txt_email);
        // autofill
        if(!dbUtils.getEmail().equals("")){
            txtEmail.setText(dbUtils.getEmail());
        }

        Button submitBtn = (Button) d.findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = txtEmail.getText().toString();
                // An empty field and an address that does not match MyApplication.emailPattern get
                // different errors. The dialog stays open until a valid address is sent or cancel
                // is tapped.
                if (email.equals("")) {
                    txtEmail.setError(MyProfileTrustPoint.this.getString(R.string.login_email_error));
                } else if (!email.matches(MyApplication.emailPattern)) {
                    txtEmail.setError(MyProfileTrustPoint.this.getString(R.string.login_email2_error));
                } else {
                    // The address is stored before sending. The success callback uses the final
                    // parameter, not this field.
                    tempEmail = txtEmail.getText().toString();
                    verification_email_sending(tempEmail);
                    d.dismiss();
                }
            }
        });

        TextView cancelBtn = (TextView) d.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        d.show();
    }

    /**
     * The resend label sends to the same address and closes this dialog. A successful resend opens
     * a new copy of it through verification_email_sending.
     */
    public void ResendVerifyEmailDialog(final String email) {
        final Dialog d = new Dialog(MyProfileTrustPoint.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.activity_verify_email);

        TextView submitBtn = (TextView) d.findViewById(R.id.lbl_resend_email);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verification_email_sending(email);
                d.dismiss();
            }
        });

        d.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc only asks the VM to collect garbage, and the runtime may ignore the request.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runtime.gc is also only a request to the VM, made after the superclass has finished
        // destroying the activity.
        Runtime.getRuntime().gc();
    }
}
