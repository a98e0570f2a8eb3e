package cor.com.module.util;

import android.text.TextUtils;

/**
 * String checks and the decoding of \\uXXXX escapes.
 */
public class StringUtil {

    public static boolean empty(String s) {
        return TextUtils.isEmpty(s) || TextUtils.isEmpty(s.trim());
    }

    /**
     * Replaces each \\uXXXX escape with its character; other text stays; null gives null.
     */
    public static String unicode2String(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            if (s.startsWith("\\u", i) && i + 6 <= s.length()) {
                try {
                    sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException ignored) {
                }
            }
            sb.append(s.charAt(i++));
        }
        return sb.toString();
    }
}
