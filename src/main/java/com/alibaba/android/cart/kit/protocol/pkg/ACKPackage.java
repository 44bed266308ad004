/*
 * Reports whether the app runs in debug mode by delegating to a static IACKPackage. ACKLogger's
 * default logger relies on this to allow non-error output.
 */
package com.alibaba.android.cart.kit.protocol.pkg;

import com.taobao.tao.purchase.inject.ExternalInject;

/**
 * 包相关信息
 *
 */
public class ACKPackage {

    @ExternalInject
    private static IACKPackage sPackageInfo = new DefaultPackageInfo();

    private ACKPackage() {
    }

    /**
     * 是否在调试模式
     */
    public static boolean debug() {
        return sPackageInfo.debug();
    }

    /**
     * Always reports false, so debug-level output stays off until another IACKPackage is in place.
     */
    private static class DefaultPackageInfo implements IACKPackage {
        @Override
        public boolean debug() {
            return false;
        }
    }
}
