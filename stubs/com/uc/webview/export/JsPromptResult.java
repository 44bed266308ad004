/*
 * Stand-in for the UC web view SDK's answer to a page's JavaScript prompt
 * (com.uc.webview.export.JsPromptResult): confirmed with the text the user gave.
 */
package com.uc.webview.export;

public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
