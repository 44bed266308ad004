/*
 * Stand-in for the Weex SDK's thread helper (com.taobao.weex.common.WXThread): secure() wraps a
 * task so that what it throws is logged instead of killing its thread.
 */
package com.taobao.weex.common;

import com.taobao.weex.utils.WXLogUtils;

public class WXThread {

    public static Runnable secure(final Runnable runnable) {
        if (runnable == null) {
            return null;
        }
        return new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable t) {
                    WXLogUtils.e("WXThread", t.toString());
                }
            }
        };
    }
}
