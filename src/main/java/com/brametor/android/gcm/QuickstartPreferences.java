/*
 * Holds string keys for a preference flag, a broadcast action and a push id.
 */
package com.brametor.android.gcm;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String MY_PUSH_ID = "MY_PUSH_ID";
}
