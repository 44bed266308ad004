/*
 * Stand-in for the old user-track analytics SDK (com.taobao.statistic.TBS): page, control and
 * custom events are written to logcat instead of being sent to the analytics server.
 */
package com.taobao.statistic;

import android.util.Log;

import java.util.Arrays;
import java.util.Properties;

/**
 * Every method only hands a kind word and its arguments to log, which writes them as one debug
 * line under the tag TBS. Varargs arrive already turned into a single string, and the EasyTrace
 * methods keep only the page name. Nothing is tracked or kept between calls.
 */
public class TBS {
    private static final String TAG = "TBS";

    private static void log(String kind, Object... values) {
        Log.d(TAG, kind + " " + Arrays.toString(values));
    }

    /** Ends the user-track session. */
    public static void uninit() {
        log("uninit");
    }

    public static class Page {
        public static void create(String page) {
            log("pageCreate", page);
        }

        public static void enter(String page) {
            log("pageEnter", page);
        }

        public static void leave(String page) {
            log("pageLeave", page);
        }

        public static void destroy(String page) {
            log("pageDestroy", page);
        }

        public static void buttonClicked(String name) {
            log("buttonClicked", name);
        }

        public static void ctrlClicked(CT type, String name) {
            log("ctrlClicked", type, name);
        }
    }

    public static class Adv {
        public static void ctrlClicked(CT type, String name, String... args) {
            log("ctrlClicked", type, name, Arrays.toString(args));
        }

        public static void ctrlClicked(String page, CT type, String name, String... args) {
            log("ctrlClicked", page, type, name, Arrays.toString(args));
        }

        public static void ctrlClickedOnPage(String page, CT type, String name, String... args) {
            log("ctrlClickedOnPage", page, type, name, Arrays.toString(args));
        }

        public static void itemSelectedOnPage(String page, CT type, String name, int position, String... args) {
            log("itemSelectedOnPage", page, type, name, position, Arrays.toString(args));
        }
    }

    public static class Ext {
        public static void commitEvent(String page, int eventId, Object... args) {
            log("commitEvent", page, eventId, Arrays.toString(args));
        }

        public static void commitEvent(int eventId, Object... args) {
            log("commitEvent", eventId, Arrays.toString(args));
        }

        public static void commitEvent(String eventName, Properties properties) {
            log("commitEvent", eventName, properties);
        }

        public static void commitEventBegin(String eventName, Properties properties) {
            log("commitEventBegin", eventName, properties);
        }

        public static void commitEventEnd(String eventName, Properties properties) {
            log("commitEventEnd", eventName, properties);
        }
    }

    public static class EasyTrace {
        public static void easyTraceEnterManual(Object page, String pageName) {
            log("enterPage", pageName);
        }

        public static void easyTraceLeaveManual(Object page, String pageName) {
            log("leavePage", pageName);
        }
    }
}
