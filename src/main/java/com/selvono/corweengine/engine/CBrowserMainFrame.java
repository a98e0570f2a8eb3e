package com.selvono.corweengine.engine;

/**
 * The console lines of the web pages as the IDE debugger reads them. Only the messages that
 * xsimple.web.WebEngine sends; the light-app engine's frame itself is not here.
 */
public class CBrowserMainFrame {

    public static class ConsoleLog {
        public String code;
        public ContentBean content;

        public static class ContentBean {
            public String type;
            public WindowMsg msg;
        }
    }

    /** A line of the page's console, or the page's own error report {error, url, line}. */
    public static class WindowMsg {
        public String error;
        public String url;
        public int line;

        public WindowMsg() {
        }

        public WindowMsg(String message, String sourceId, int line) {
            this.error = message;
            this.url = sourceId;
            this.line = line;
        }
    }
}
