/*
 * Stand-in for the UC web view SDK's network log sink (com.uc.webview.export.internal.interfaces.INetLogger).
 */
package com.uc.webview.export.internal.interfaces;

public interface INetLogger {
    void w(String tag, String msg);
    void d(String tag, String msg);
}
