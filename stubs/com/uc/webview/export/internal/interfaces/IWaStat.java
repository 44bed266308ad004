/*
 * Stand-in for the UC web view SDK's usage statistics (com.uc.webview.export.internal.interfaces.IWaStat):
 * an analytics service that is not in this app; the counts it is given go nowhere.
 */
package com.uc.webview.export.internal.interfaces;

public interface IWaStat {

    final class WaStat {
        private WaStat() {}

        public static void stat(String key) {}
        public static void statAdd(String key, int count) {}
        public static void stat(String key, String value) {}
        public static void saveData(boolean syncNow) {}
    }
}
