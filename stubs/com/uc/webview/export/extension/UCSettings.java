/*
 * Stand-in for the UC web view SDK's extra web view settings (com.uc.webview.export.extension.UCSettings),
 * reached through numbered calls.
 */
package com.uc.webview.export.extension;

public abstract class UCSettings {
    public abstract Object invoke(int what, Object[] params);
}
