/*
 * Stand-in for the UC web view SDK's numbered call channel between SDK and engine
 * (com.uc.webview.export.internal.interfaces.InvokeObject).
 */
package com.uc.webview.export.internal.interfaces;

public interface InvokeObject {
    Object invoke(int what, Object[] params);
}
