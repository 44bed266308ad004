/*
 * Stand-in for the UC web view SDK's report of a renderer process that ended
 * (com.uc.webview.export.extension.RenderProcessGoneDetail).
 */
package com.uc.webview.export.extension;

public abstract class RenderProcessGoneDetail {
    public abstract boolean didCrash();
    public abstract int rendererPriorityAtExit();
}
