package com.taobao.cainiao.util;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;

/**
 * The detail page's stubs under a see-through status bar: a page whose window draws under the
 * status bar (immersive) has its top stubs moved below it.
 */
public final class ViewStubUtil {

    private static boolean sImmersiveStatusBar;

    private ViewStubUtil() {
    }

    /** notes whether the stub's page draws under the status bar, and moves the stub below it then */
    public static void prepare(ViewStub stub) {
        if (stub == null) {
            return;
        }
        Context context = stub.getContext();
        sImmersiveStatusBar = context instanceof Activity
                && (((Activity) context).getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        if (sImmersiveStatusBar && stub.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) stub.getLayoutParams();
            params.topMargin += ScreenUtil.getStatusBarHeight(context);
            stub.setLayoutParams(params);
        }
    }

    /** whether the last prepared page draws under the status bar */
    public static boolean isImmersiveStatusBar() {
        return sImmersiveStatusBar;
    }
}
