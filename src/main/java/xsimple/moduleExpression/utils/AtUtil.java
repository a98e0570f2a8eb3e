package xsimple.moduleExpression.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The @mention of a member inside a message's text (and its draft): encode writes it with the
 * member's id, as "<@id|name>", so that the receivers can tell who is meant; decode turns each
 * back into "@name" for display.
 */
public class AtUtil {

    private static final Pattern AT = Pattern.compile("<@([^|<>]*)\\|([^<>]*)>");

    public static String encode(String name, String id) {
        return "<@" + clean(id) + "|" + clean(name) + ">";
    }

    public static String decode(String content) {
        if (content == null) {
            return null;
        }
        Matcher m = AT.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement("@" + m.group(2)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String clean(String s) {
        return s == null ? "" : s.replaceAll("[|<>]", "");
    }
}
