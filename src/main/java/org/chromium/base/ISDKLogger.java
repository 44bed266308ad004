package org.chromium.base;

/**
 * SDKLogger
 * The embedder's logger; one that takes no error or info entries drops them.
 */
public interface ISDKLogger {
    default void e(String tag, String msg) {
    }

    void w(String tag, String msg);

    void d(String tag, String msg);

    default void i(String tag, String msg) {
    }
}
