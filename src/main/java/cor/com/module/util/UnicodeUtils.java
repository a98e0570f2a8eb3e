package cor.com.module.util;

/**
 * The unicode-escape decoding of StringUtil under the name some callers use.
 */
public class UnicodeUtils {

    public static String unicode2String(String s) {
        return StringUtil.unicode2String(s);
    }
}
