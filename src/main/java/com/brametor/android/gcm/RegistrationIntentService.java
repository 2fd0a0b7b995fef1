package com.brametor.android.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Gets this install's push token and keeps it in the default preferences (MY_PUSH_ID), then
 * broadcasts REGISTRATION_COMPLETE; the splash screen stores it and sends it to the server.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /**
     * The GCM sender (project number) the token is issued for.
     */
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static final String GCM_SCOPE = "GCM";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            String token = InstanceID.getInstance(this).getToken(SENDER_ID, GCM_SCOPE, null);
            Log.i(TAG, "GCM registration token: " + token);
            prefs.edit().putString(QuickstartPreferences.MY_PUSH_ID, token)
                    .putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (IOException e) {
            Log.d(TAG, "Failed to get a push token", e);
            prefs.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
    }
}
