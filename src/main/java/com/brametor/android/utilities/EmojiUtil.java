/*
 * Escapes text to HTML entities and reverses the escaping. On decode, it picks HTML unescaping or
 * Java-escape unescaping depending on whether the text contains an ampersand.
 */
package com.brametor.android.utilities;

import android.text.Html;

import org.apache.commons.lang.StringEscapeUtils;

public class EmojiUtil {

    public static String encode(String characters) {
        return StringEscapeUtils.escapeHtml(characters);
    }

    public static String decode(String characters) {
        String result;
        if (characters.contains("&#") || characters.contains("&")) {
            result = StringEscapeUtils.unescapeHtml(characters);
            result = Html.fromHtml(result).toString();
        } else {
            result = StringEscapeUtils.unescapeJava(characters);
        }
        return result;
    }

}
