/*
 * Reads the tab entries of a tab-config XML parser into a shared static list, in document order,
 * for later reading through getTabList.
 */
package com.selvono.xsimple.utils;

import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页页签配置: res/xml/tab_config 中每个 tab 的 name 是一个 TabFragment 的类名, 按页签顺序
 */
public class TabConfigUtil {
    private static final List<String> sTabList = new ArrayList<>();

    public static void registerTabFragment(XmlResourceParser parser) {
        // Cleared first, so that reading again replaces the list rather than appending duplicates.
        sTabList.clear();
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    sTabList.add(parser.getAttributeValue(null, "name"));
                }
            }
        } catch (Exception e) {
            // Any parse failure surfaces as an unchecked exception that keeps the cause.
            throw new IllegalStateException("tab_config", e);
        } finally {
            // The parser is closed on both success and failure.
            parser.close();
        }
    }

    public static List<String> getTabList() {
        return sTabList;
    }
}
