/*
 * Sets the login state for the whole app from a social sign-in. onCreate sets shared state in a
 * fixed order: the Facebook callback manager is created, then setView, the btnEmail lookup, init
 * and emailButtonListener run, so subclass hooks can rely on ctx, btnEmail and the manager. Both
 * sign-ins come back through onActivityResult, which passes every result to the Facebook manager
 * and reads the Google result under its own request code. FbLogin and GPlusLogin call the account
 * tasks, and on status 1 both go through loggedIn, which sets the login flags and restarts the app
 * at the landing screen; any other status goes to loginFailed's alert.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.task.account.AccountFBLoginTask2;
import com.brametor.android.task.account.AccountGPlusLoginTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.SimCardUtil;
import com.brametor.android.utilities.ThemeHelper;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Base of the account screens (sign-up hub, login options, trust points). It runs the Facebook and
 * Google sign-ins: a Facebook login hands the user's profile JSON to task_perform_when_success, and
 * a Google sign-in fills the gPlusProfile fields and calls dismissDialog. FbLogin and GPlusLogin
 * log into the app with those results; screens with their own handling override them.
 */
public abstract class AccountOptionActivity extends AppCompatActivity {

    /**
     * Request code that marks the Google sign-in result in onActivityResult; the Facebook SDK uses
     * its own codes for results it handles through the callback manager.
     */
    private static final int RC_GPLUS = 9001;

    /**
     * Location and phone-state permissions, in the form hasPermissions takes as its varargs.
     */
    public String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    public Context ctx;
    public Button btnEmail, fb_login_button;
    /** Starts the Facebook login when clicked; screens forward their own buttons to it. */
    public Button loginButton;
    /**
     * Progress dialog shown while the Facebook profile request runs; the Graph callback dismisses
     * it only if it is still showing, because the user may already have cancelled it.
     */
    public ProgressDialog dialog;
    /**
     * Filled only by a successful Google sign-in in onActivityResult and read by GPlusLogin; until
     * then they stay null.
     */
    public String gPlusProfileName, gPlusProfileUrl, gPlusProfileID, gPlusProfileEmail, gPlusProfileImage;

    private CallbackManager callbackManager;
    private GoogleSignInClient googleSignInClient;

    public abstract int setView();

    public abstract void init();

    public abstract void emailButtonListener();

    /** Gets the Facebook profile (id, names, email, verified...) after a Facebook login. */
    public abstract void task_perform_when_success(JSONObject fbJSON);

    /** Called once a Google sign-in has filled the gPlusProfile fields. */
    public abstract void dismissDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme helper is built before super.onCreate and before any layout is set, so
        // whatever it applies is in place when the views are inflated.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        ctx = this;
        // configureFacebookButton registers its callback with this manager and onActivityResult
        // forwards to it, so it must exist before init or any subclass code can call either of
        // them.
        callbackManager = CallbackManager.Factory.create();
        setView();
        // Looked up after setView and before init and emailButtonListener, so both hooks can use
        // btnEmail.
        btnEmail = findViewById(R.id.btnEmail);
        init();
        emailButtonListener();
    }

    /**
     * Returns false as soon as one permission is not granted, and true otherwise.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        // Below Android M permissions are granted at install time, so the check is skipped and
        // true is returned; a null context or array, or an empty array, also gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        }
        return true;
    }

    public void configureFacebookButton() {
        // This button is created in code and never placed in a layout; a screen triggers it from
        // its own button, and each click starts a Facebook login asking for public_profile and
        // email.
        loginButton = new Button(this);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().logInWithReadPermissions(AccountOptionActivity.this, Arrays.asList("public_profile", "email"));
            }
        });
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Indeterminate and cancelable, with an empty title; it covers the time between
                // the Facebook login and the profile response.
                dialog = ProgressDialog.show(AccountOptionActivity.this, "", getString(R.string.profile_loading_message_string), true, true);
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // The dialog is closed before the result is handled, so a popup from
                        // either branch is not hidden behind it.
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        // A null object means the Graph request failed; the user sees the
                        // network-problem alert instead of the subclass getting an empty profile.
                        if (object != null)
                            task_perform_when_success(object);
                        else
                            PopUpMsg.ServerMsg(AccountOptionActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                });
                Bundle parameters = new Bundle();
                // Without this list the Graph me request returns only the default fields, so
                // email, names and verified would be missing from the JSON given to
                // task_perform_when_success.
                parameters.putString("fields", "id,first_name,last_name,gender,link,locale,name,timezone,updated_time,verified,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                // The SDK error text is shown as it is, with the generic alert title.
                PopUpMsg.ServerMsg(AccountOptionActivity.this, getString(R.string.alert), error.getMessage());
            }
        });
    }

    public void signInWithGplus() {
        // requestEmail is what makes getEmail return a value in onActivityResult; DEFAULT_SIGN_IN
        // supplies the id, display name and photo.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // The client is kept in a field so signOutFromGplus can sign out the same client later.
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        startActivityForResult(googleSignInClient.getSignInIntent(), RC_GPLUS);
    }

    /** Drops the local Google session, so the next sign-in shows the account chooser again. */
    public void signOutFromGplus() {
        // Before any Google sign-in the client is still null, and the call does nothing.
        if (googleSignInClient != null) googleSignInClient.signOut();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook manager first; the Google branch below then acts only
        // on its own request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GPLUS) {
            try {
                // getResult throws ApiException when the sign-in did not succeed, so the field
                // assignments below run only for a signed-in account.
                GoogleSignInAccount acct = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                gPlusProfileName = acct.getDisplayName();
                // Google gives no profile link here, so an empty string is sent in its place.
                gPlusProfileUrl = "";
                gPlusProfileID = acct.getId();
                gPlusProfileEmail = acct.getEmail();
                // An account with no photo gives a null URL, which is stored as "" so the login
                // call gets a string.
                gPlusProfileImage = acct.getPhotoUrl() == null ? "" : acct.getPhotoUrl().toString();
                // Called only after all five fields are set, so a subclass can call GPlusLogin
                // from this hook.
                dismissDialog();
            } catch (ApiException e) {
                // A sign-in the user backed out of ends quietly; every other failure shows the
                // generic error alert.
                if (e.getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED)
                    PopUpMsg.ServerMsg(this, getString(R.string.alert), getString(R.string.something_wrong_text));
            }
        }
    }

    /** For screens that also connect a GoogleApiClient: a failed connection is reported. */
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Shows the same generic alert as a failed Google sign-in.
        PopUpMsg.ServerMsg(this, getString(R.string.alert), getString(R.string.something_wrong_text));
    }

    /** Logs into the app with the Facebook profile JSON; an account with no email is asked for one. */
    public void FbLogin(String json) {
        MyApplication.getDeviceID(getApplicationContext());
        MyApplication.getApplicationData(getApplicationContext());
        SimCardUtil.getMobileCountry(getApplicationContext());
        new AccountFBLoginTask2(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String message) {
                // Status 1 is success; any other status shows the server message through
                // loginFailed.
                if (statusCode != 1) {
                    loginFailed(message);
                } else if (getResponseEmail().equals("") && getResponseFbEmail().equals("")) {
                    // The login succeeded but the server has no email for the account, so the user
                    // goes to EmailActivity, and this screen is closed so back does not return to
                    // it.
                    startActivity(new Intent(AccountOptionActivity.this, EmailActivity.class));
                    finish();
                } else {
                    ((MyApplication) getApplicationContext()).setFbLogin(true);
                    loggedIn();
                }
            }
        }.callApi(json);
    }

    /** Logs into the app with the Google account read by the last sign-in. */
    public void GPlusLogin() {
        MyApplication.getApplicationData(getApplicationContext());
        SimCardUtil.getMobileCountry(getApplicationContext());
        MyApplication.getDeviceID(getApplicationContext());
        // Sends the five gPlusProfile fields, so it must follow a successful Google sign-in, or
        // all of them are null.
        new AccountGPlusLoginTask2(this, true) {
            @Override
            public void OnApiResult(int responseCode, int statusCode, String message) {
                // Runs whatever the result, so a failed login also ends the Google session.
                signOutFromGplus();
                if (statusCode == 1) {
                    ((MyApplication) getApplicationContext()).setGPlusLogin(true);
                    loggedIn();
                } else {
                    loginFailed(message);
                }
            }
        }.callApi(gPlusProfileName, gPlusProfileUrl, gPlusProfileID, gPlusProfileEmail, gPlusProfileImage);
    }

    /**
     * Shared by the Facebook and Google paths once the server has accepted the login.
     */
    private void loggedIn() {
        MyApplication globV = (MyApplication) getApplicationContext();
        globV.setGuestMode(false);
        globV.setLogin(true);
        MyApplication.guest_login = true;
        // The login broadcast is sent before the landing screen starts.
        SignUpLoginActivity.broadcastLogin(getApplicationContext());
        Intent intent = new Intent(getApplicationContext(), FirstLandingActivity.class);
        // NEW_TASK with CLEAR_TASK removes every screen of the current task, so back from the
        // landing screen cannot return to the login screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void loginFailed(String message) {
        // Only a null message falls back to the network-problem text; any other message, even an
        // empty one, is shown as sent.
        PopUpMsg.ServerMsg(this, getString(R.string.alert), message == null ? getString(R.string.network_problem) : message);
    }
}
