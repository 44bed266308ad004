/*
 * Stand-in for the TBS statistics SDK (com.taobao.statistic.TBS), the older user-track front
 * that forwards page and click events to the UT analytics SDK. Here it hands each event to
 * the UT default tracker (which writes it to logcat) and keeps the current page.
 */
package com.taobao.statistic;

import com.ut.mini.UTAnalytics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class TBS {
    private static String currentPage;

    public static synchronized void uninit() {
        currentPage = null;
    }

    static void send(String page, String event, String arg1, Object args) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("page", page != null ? page : currentPage);
        hit.put("event", event);
        hit.put("arg1", arg1);
        if (args != null) {
            hit.put("args", args instanceof Object[] ? Arrays.toString((Object[]) args) : String.valueOf(args));
        }
        UTAnalytics.getInstance().getDefaultTracker().send(hit);
    }

    public static class Page {
        public static void create(String page) {
            send(page, "create", null, null);
        }

        public static void enter(String page) {
            currentPage = page;
            send(page, "enter", null, null);
        }

        public static void leave(String page) {
            send(page, "leave", null, null);
            if (page != null && page.equals(currentPage)) {
                currentPage = null;
            }
        }

        public static void destroy(String page) {
            send(page, "destroy", null, null);
        }

        public static void buttonClicked(String name) {
            send(null, "click", name, CT.Button);
        }

        public static void ctrlClicked(CT type, String name) {
            send(null, "click", name, type);
        }
    }

    public static class Adv {
        public static void ctrlClicked(CT type, String name, String... args) {
            send(null, "click:" + type, name, args);
        }

        public static void ctrlClickedOnPage(String page, CT type, String name, String... args) {
            send(page, "click:" + type, name, args);
        }

        public static void itemSelectedOnPage(String page, CT type, String name, int index, String... args) {
            send(page, "select:" + type + ":" + index, name, args);
        }
    }

    public static class Ext {
        public static void commitEvent(String eventId, Properties properties) {
            send(null, eventId, null, properties);
        }

        public static void commitEvent(int eventId, Object... args) {
            send(null, String.valueOf(eventId), null, args);
        }

        public static void commitEvent(String page, int eventId, Object... args) {
            send(page, String.valueOf(eventId), null, args);
        }

        public static void commitEventBegin(String eventId, Properties properties) {
            send(null, eventId + ":begin", null, properties);
        }

        public static void commitEventEnd(String eventId, Properties properties) {
            send(null, eventId + ":end", null, properties);
        }
    }

    public static class EasyTrace {
        public static void easyTraceEnterManual(Object page, String name) {
            Page.enter(name);
        }

        public static void easyTraceLeaveManual(Object page, String name) {
            Page.leave(name);
        }
    }
}
