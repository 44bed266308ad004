/*
 * Stand-in for the UC web view SDK's answer to a page's JavaScript dialog
 * (com.uc.webview.export.JsResult): the embedder confirms or cancels it.
 */
package com.uc.webview.export;

public interface JsResult {
    void cancel();
    void confirm();
}
