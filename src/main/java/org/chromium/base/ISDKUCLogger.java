/*
 * Logger callback with a plain form and a form taking level and throwable.
 */
package org.chromium.base;

/**
 * SDKUCLogger
 */
public interface ISDKUCLogger {

    void ucLog(String tag, String msg);

    void ucLog(String level, String tag, String msg, Throwable tr);

}
