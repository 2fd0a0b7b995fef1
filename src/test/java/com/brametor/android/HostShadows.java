package com.brametor.android;

import android.content.Context;
import android.graphics.ImageDecoder;

import com.facebook.soloader.SoLoader;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;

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

    /**
     * The device's HTTP stack keeps the body of a 401 reply; the JDK's drops it when the request body
     * was streamed. So Retrofit's request body is sent unstreamed here, as the device would read it back.
     */
    @Implements(UrlConnectionClient.class)
    public static class RetrofitClientShadow {
        @Implementation
        protected void prepareRequest(HttpURLConnection connection, Request request) throws IOException {
            connection.setRequestMethod(request.getMethod());
            connection.setDoInput(true);
            for (Header header : request.getHeaders()) connection.addRequestProperty(header.getName(), header.getValue());
            if (request.getBody() != null) {
                connection.setDoOutput(true);
                connection.addRequestProperty("Content-Type", request.getBody().mimeType());
                request.getBody().writeTo(connection.getOutputStream());
            }
        }
    }

    /** The device decodes a picture file it is handed; Robolectric's decoder reads streams only, so the file is read as one. */
    @Implements(value = ImageDecoder.class, minSdk = 28)
    public static class ImageDecoderShadow extends ShadowImageDecoder {
        @Implementation(minSdk = 34)
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
            return nCreate(new FileInputStream(fd), new byte[16384], preferAnimation, src);
        }
    }
}
