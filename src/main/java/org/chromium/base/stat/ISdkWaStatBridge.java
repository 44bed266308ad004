package org.chromium.base.stat;

import android.util.Pair;

import java.util.HashMap;

/**
 * Receiver for the counters that SdkWaStatBridge forwards from native code.
 */
public interface ISdkWaStatBridge {
    void stat(String event);
    void stat(String event, String key);
    void statAdd(String event, int num);

    /** An event with its parameters; a receiver that keeps no parameters counts the event. */
    default void stat(Pair<String, HashMap<String, String>> data) {
        stat(data.first);
    }
}
