/*
 * Runs the launch checks and chooses the next screen, testing Play services, then the network,
 * then the saved login, then whether a push registration ID is already stored. When no usable ID
 * exists, registerReceiver listens for the local "registrationComplete" broadcast and starts
 * RegistrationIntentService. The receiver built in regGcm then either restarts the service or
 * stores the ID and sends it with SendPushIdTask2. navigateTo picks SliderActivity,
 * FirstLandingActivity or SignUpLoginActivity from the login flag and the stored UUIDs, then
 * finishes. onPause unregisters the receiver and clears isReceiverRegistered, which also stops
 * pending resends; onResume registers it again while the network is up.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.gcm.RegistrationIntentService;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.account.SendPushIdTask2;
import com.brametor.android.utilities.DbUtils;

public class SplashScreenActivity extends AppCompatActivity implements ConstantUtil
{
    private MyApplication globV;
    Handler mHandler;

    /**
     * Built by regGcm during onCreate and registered only through registerReceiver; onPause
     * unregisters it.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Prevents a second registration of the receiver, and is read again when a delayed resend
     * fires.
     */
    private boolean isReceiverRegistered = false;

    private final String TAG = "SplashScreen/GCM";
    int appVersion = 0;
    String deliveredPushId = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate and setContentView, so it applies from the first
        // layout; FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        super.onCreate(savedInstanceState);
        globV = (MyApplication) getApplication().getApplicationContext();
        setContentView(R.layout.activity_splash_screen);
        service_profile_progress_bar = (ProgressBar) findViewById(R.id.service_profile_progress_bar);
        service_profile_progress_bar.setVisibility(View.INVISIBLE);
        // Loaded before the branches below, because the not-logged-in branch uses it to decide
        // whether registration must start.
        MyApplication.regid = globV.getRegistrationId(getApplicationContext());
        appVersion = MyApplication.getAppVersion(getApplicationContext());
        // regGcm only builds the receiver. It must run before registerReceiver or onResume, which
        // both use mRegistrationBroadcastReceiver.
        startService(new Intent(getApplicationContext(), LocationService.class));
        regGcm();
        service_profile_progress_bar.setVisibility(View.VISIBLE);

        // A deep link skips the Play services and network checks. Only hosts containing
        // "brametor.com" navigate away; "success=1" is just logged.
        if (getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            uri.getScheme();
            String host = uri.getHost();
            if (host.contains("success=1")) {
                Log.e("payment", "success wor");
            }

            if (host.contains("brametor.com")) {
                navigateTo();
            }
        } else {
            // Play services is checked before the network. Either failure hides the progress bar
            // and shows a non-cancelable dialog whose buttons close the app's activities, so no
            // navigation follows.
            if (!checkPlayServices()) {
                service_profile_progress_bar.setVisibility(View.INVISIBLE);
                googlePlayServicesErrorDialog();
            } else {
                if (!globV.isNetworkAvailable()) {
                    Log.d(TAG,"first network test");
                    service_profile_progress_bar.setVisibility(View.INVISIBLE);
                    createNetErrorDialog();
                } else if (globV.getLogin()) {
                    navigateTo();
                } else {
                    // Null, empty and the long all-'1' value all count as having no ID, so
                    // registration starts and navigation waits for the receiver; any other stored
                    // ID goes straight to navigateTo.
                    if (MyApplication.regid == null || MyApplication.regid.equals("") || MyApplication.regid.equals("111111111111111111111111111111111111111111111111111111111111111111111111111111")) {

                        registerReceiver();
                    } else {
                        Log.d(TAG,MyApplication.regid+" is previous push id");
                        navigateTo();
                    }
                }
            }
        }
    }
    /**
     * Sends the push ID to the server and navigates once status is 1. Every other status resends
     * using MyApplication.regid, not the pushId argument, and this repeats until a send succeeds
     * or the receiver is unregistered in onPause. Each resend waits 5 s.
     */
    public void sendAnonPushId(final String pushId)
    {
        try {
            new SendPushIdTask2(getApplicationContext(), false) {

                @Override
                public void OnApiResult(int responseCode, int statusCode, String failReason) {
                    if (statusCode == 1) {

                        Log.e("pushId", pushId + " sent!");
                        // runOnUiThread puts navigateTo on the main thread, whichever thread
                        // delivers the result; navigateTo starts activities and finishes this one.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                navigateTo();
                            }
                        });

                    } else if (statusCode == 2) {
                        Log.e("pushId", "Failed to sent");
                        retryPushId();
                    } else {
                        // Null and empty reasons log the same line; any status other than 1 or 2
                        // then resends just as status 2 does.
                        if (failReason == null) {
                            Log.e("pushId", "Failed to sent");
                        } else if (failReason.equals("")) {
                            Log.e("pushId", "Failed to sent");
                        } else {
                            Log.e("pushId", failReason);
                        }
                        retryPushId();
                    }
                }
            }.callApi(pushId);
        }catch (Exception e){
            // An exception while building or starting the task is only printed, and no resend is
            // scheduled for it.
            e.printStackTrace();
        }
    }
    private void retryPushId() {
        // Posted to the main looper, so the resend starts from the UI thread.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the delay ends, not when the resend was scheduled, so a
                // pause within those 5 s cancels it.
                if (isReceiverRegistered) sendAnonPushId(MyApplication.regid);
            }
        }, 5000);
    }
    private void navigateTo() {

        // A user who is not logged in gets SliderActivity, started without intent flags.
        if (!globV.getLogin()) {

            service_profile_progress_bar.setVisibility(View.INVISIBLE);
            Intent intro = new Intent(getApplicationContext(), SliderActivity.class);
            startActivity(intro);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_in);

        } else {

            // A logged-in user is routed by two IDs: the DbUtils UUID first, then
            // globV.getMyUUid(). For example, a null getUuid() with an empty getMyUUid() clears
            // the login flag and opens SignUpLoginActivity.
            DbUtils dbUtils = new DbUtils();
            Log.e("UUID", "" + dbUtils.getUuid());

            if (dbUtils.getUuid() == null)
            {
                if (!globV.getMyUUid().equals("")) {
                    service_profile_progress_bar.setVisibility(View.INVISIBLE);
                    Intent i = new Intent(getApplicationContext(), FirstLandingActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_in);

                } else {

                    globV.setLogin(false);
                    service_profile_progress_bar.setVisibility(View.INVISIBLE);
                    Intent i = new Intent(getApplicationContext(), SignUpLoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_in);

                }
            }
            else
            {
                //UUID is not null that means you've login
                service_profile_progress_bar.setVisibility(View.INVISIBLE);
                Intent i = new Intent(getApplicationContext(), FirstLandingActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_in);
            }
        }
        // Every branch reaches this call, so back from the next screen does not return to the
        // splash.
        finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Needed when returning from the background, since onPause unregistered the receiver.
        // registerReceiver's flag makes a second call in the same cycle do nothing, and each real
        // registration starts RegistrationIntentService again.
        if (globV.isNetworkAvailable()) {

            if(mRegistrationBroadcastReceiver != null)
            {
                    registerReceiver();
            }

        }

    }

    @Override
    protected void onPause()
    {
        // LocalBroadcastManager ignores a receiver that was never registered, so this also works
        // when registration never happened; clearing the flag stops any pending retryPushId.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        isReceiverRegistered = false;
        super.onPause();
        System.gc();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    public void regGcm()
    {
        isReceiverRegistered = false;
        /*
         * Creating the registration BroadcastReceiver
         */
        mRegistrationBroadcastReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                Log.e("GCM", "On receiving");
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences
                        .getBoolean("sentTokenToServer", false);
                // MY_PUSH_ID falls back to the same all-'1' value that onCreate treats as no ID,
                // so a missing preference and that value are handled alike.
                String myPushId =sharedPreferences.getString("MY_PUSH_ID", "111111111111111111111111111111111111111111111111111111111111111111111111111111");

                // With no ID yet, the service is started again and the receiver stays registered
                // to wait for the next broadcast.
                if (myPushId.equals("111111111111111111111111111111111111111111111111111111111111111111111111111111"))
                {
                    Intent in = new Intent(SplashScreenActivity.this, RegistrationIntentService.class);

                    startService(in);
                    Log.e(TAG, "Your Push ID is " + myPushId );
                }
                else
                {

                    // The ID is saved through globV and then sent; navigation waits until
                    // sendAnonPushId gets status 1.
                    globV.storeRegistrationId(context,myPushId);
                    deliveredPushId = myPushId;
                    Log.e(TAG, "Your Push ID is " + deliveredPushId );
                    sendAnonPushId(deliveredPushId);
                }
            }
        };

    }

    private void registerReceiver()
    {
        // The receiver is registered before RegistrationIntentService starts, so a
        // "registrationComplete" broadcast cannot arrive before anything listens for it.
        if (!isReceiverRegistered)
        {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
            Log.e("GCM", "Registering...");
            Intent intent = new Intent(SplashScreenActivity.this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    private boolean checkPlayServices()
    {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS returns false. Non-resolvable results are also logged, and
        // both kinds lead to the same dialog in onCreate.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (!apiAvailability.isUserResolvableError(resultCode)) {
                Log.i(TAG, "This device is not supported.");
            }

            return false;
        }
        return true;
    }

    public SharedPreferences getGcmPreferences()
    {
        // Reads a preferences file named after this class, which is separate from the default
        // preferences the receiver reads MY_PUSH_ID from.
        return getSharedPreferences(SplashScreenActivity.class.getSimpleName(),Context.MODE_PRIVATE);
    }

    /**
     * Holds the most recently created error dialog.
     */
    AlertDialog alert;

    protected void createNetErrorDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.error_dialog_message)
                .setTitle(getString(R.string.error_dialog_title))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens the settings screen, and finishAffinity closes this activity and
                        // those below it in the task, so the app must be launched again after the
                        // connection is fixed.
                        Intent i = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(i);
                        finishAffinity();
                    }
                })
                .setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finishAffinity();
                    }
                });

        alert = builder.create();
        alert.show();
    }

    protected void googlePlayServicesErrorDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This device is not supported or the Google Play services is outdated")
                .setTitle("Google Play services Error")
                .setCancelable(false)
                .setPositiveButton(getString(R.string.update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Tries the Play Store app first and falls back to the web page when
                            // no app handles that URI; in both cases the app's activities are then
                            // closed.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
                        } catch (ActivityNotFoundException ex) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
                        }
                        finishAffinity();
                    }
                });

        alert = builder.create();
        alert.show();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        System.gc();
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    ProgressBar service_profile_progress_bar;

}
