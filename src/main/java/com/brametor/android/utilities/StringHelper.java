/*
 * Tests text for East Asian scripts by their Unicode script property.
 */
package com.brametor.android.utilities;

public class StringHelper {

    /**
     * True when the text contains a Chinese, Japanese or Korean character.
     */
    public static boolean isCJK(String text) {
        // Walks code points, not chars, so Han characters outside the basic plane (surrogate
        // pairs) are checked whole. Empty text gives false.
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            Character.UnicodeScript script = Character.UnicodeScript.of(c);
            if (script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                    || script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HANGUL) {
                return true;
            }
            i += Character.charCount(c);
        }
        return false;
    }
}
