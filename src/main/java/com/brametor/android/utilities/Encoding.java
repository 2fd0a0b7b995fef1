/*
 * Base64-encodes bytes with Android's Base64, omitting the trailing = padding characters.
 */
package com.brametor.android.utilities;

import android.util.Base64;

public class Encoding {

    public static String EncodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_PADDING);
    }

}
