package com.solsavan.networkutil.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Pinyin of Chinese names (pinyin4j).
 */
public class PingYinUtil {

    /** The first letter of each character's pinyin ("张三" gives "zs"); other characters stay. */
    public static String converterToFirstSpell(String chines) {
        StringBuilder sb = new StringBuilder();
        if (chines == null) {
            return "";
        }
        for (char c : chines.toCharArray()) {
            String[] pinyin = c > 128 ? PinyinHelper.toHanyuPinyinStringArray(c) : null;
            sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : c);
        }
        return sb.toString();
    }
}
