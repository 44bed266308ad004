package org.chromium.base.stat;

/**
 * Receiver for the counters that SdkWaStatBridge forwards from native code.
 */
public interface ISdkWaStatBridge {
    void stat(String event);
    void stat(String event, String key);
    void statAdd(String event, int num);
}
