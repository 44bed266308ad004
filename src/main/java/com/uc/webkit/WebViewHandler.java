/*
 * Extends Android's Handler with two empty public methods, onInit and onRelease.
 */
package com.uc.webkit;

import android.os.Handler;

public class WebViewHandler extends Handler {
    public void onInit() {}

    public void onRelease() {}
}
