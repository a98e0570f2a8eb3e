package com.selvono.corweengine.engine;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * A light app ("widget"): its folder and what its config.xml says
 * ({@code <widget id="…"><name>…</name><content src="index.html"/></widget>}).
 */
public class WidgetData {
    public String m_widgetId = "";
    public String m_widgetName = "";
    /** The folder of the app, "" for a page opened by its URL. */
    public String m_widgetPath = "";
    /** The start page, relative to the folder. */
    public String m_indexUrl = "index.html";

    /** Reads the app in the folder; one without config.xml keeps the defaults, named after its folder. */
    public static WidgetData read(File dir) {
        WidgetData widget = new WidgetData();
        widget.m_widgetPath = dir.getPath();
        widget.m_widgetId = dir.getName();
        File config = new File(dir, "config.xml");
        if (!config.exists()) {
            return widget;
        }
        try (InputStream in = new FileInputStream(config)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("widget".equals(parser.getName()) && parser.getAttributeValue(null, "id") != null) {
                    widget.m_widgetId = parser.getAttributeValue(null, "id");
                } else if ("name".equals(parser.getName())) {
                    widget.m_widgetName = parser.nextText().trim();
                } else if ("content".equals(parser.getName()) && parser.getAttributeValue(null, "src") != null) {
                    widget.m_indexUrl = parser.getAttributeValue(null, "src");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return widget;
    }

    /** The URL of a page of the app: an absolute URL as it is, a path below the app's folder. */
    public String getUrl(String page) {
        if (page == null || page.isEmpty()) {
            page = m_indexUrl;
        }
        if (page.contains("://")) {
            return page;
        }
        String root = m_widgetPath.startsWith("/") ? "file://" + m_widgetPath : "file:///android_asset/" + m_widgetPath;
        return root + (page.startsWith("/") ? "" : "/") + page;
    }
}
