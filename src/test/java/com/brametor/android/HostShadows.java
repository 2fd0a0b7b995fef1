package com.brametor.android;

import android.content.Context;

import com.facebook.soloader.SoLoader;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part under Robolectric: what the device gives the app. */
public final class HostShadows {
    private HostShadows() {}

    /** Robolectric has no native library folder: Fresco's SoLoader runs in its test mode. */
    @Implements(SoLoader.class)
    public static class SoLoaderShadow {
        @Implementation
        protected static void init(Context context, int flags) {
            SoLoader.setInTestMode();
        }
    }

    /** Google Play services are installed on this device. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesShadow {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }
}
