/*
 * Text helpers: a numeric version comparator, plus HTML detection and parsing.
 */
package com.brametor.android.utilities;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import java.util.Comparator;
import java.util.regex.Pattern;

public class TextUtil {

    /**
     * Matches a tag from < to > and lets quoted attribute values contain > characters.
     */
    private static final Pattern HTML_TAG = Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>");

    /**
     * Orders version names part by part as numbers, so "3.3.9" comes before "3.3.13".
     */
    public static final Comparator<String> VERSION_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            String[] pa = a.split("\\."), pb = b.split("\\.");
            for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
                int diff = Integer.compare(part(pa, i), part(pb, i));
                if (diff != 0) return diff;
            }
            return 0;
        }

        private int part(String[] parts, int i) {
            if (i >= parts.length) return 0;
            // Keeps only the leading digits: "13-beta" gives 13 and "rc1" gives 0. A missing part
            // also counts as 0, so "1.0" and "1.0.0" compare equal.
            String digits = parts[i].replaceAll("\\D.*", "");
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        }
    };

    public static boolean isHtml(String text) {
        return text != null && HTML_TAG.matcher(text).find();
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // On API 24 and up the flagged overload is used; legacy mode gives the same result as the
        // one-argument call below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        return Html.fromHtml(html);
    }
}
