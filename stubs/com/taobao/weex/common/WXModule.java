/*
 * Stand-in for the Weex SDK module base (com.taobao.weex.common.WXModule): a native module that Weex
 * pages call by name; the engine sets the instance of the calling page.
 */
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;

    /** The calling page's activity result, which the engine hands to its modules. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The calling page's activity is destroyed, which the engine tells its modules. */
    public void onActivityDestroy() {
    }
}
