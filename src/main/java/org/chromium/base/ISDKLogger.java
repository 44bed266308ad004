package org.chromium.base;

/**
 * SDKLogger
 */
public interface ISDKLogger {
}
