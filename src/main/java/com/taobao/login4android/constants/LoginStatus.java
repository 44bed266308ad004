/*
 * Holds process-wide login flags in static volatile fields. LoginController.autoLogin sets both
 * flags when it opens the login page. resetLoginFlag clears them on logout and on every result or
 * reset broadcast from the login page.
 */
package com.taobao.login4android.constants;

/**
 * 登录过程中的状态位
 */
public class LoginStatus {
    /**
     * 是否总是尝试免登（sso）
     */
    public static boolean enableSsoAlways = true;

    private static volatile boolean isLogining = false;
    private static volatile boolean isUserLogin = false;

    public static boolean isLogining() {
        return isLogining;
    }

    public static void setLogining(boolean logining) {
        isLogining = logining;
    }

    public static boolean isUserLogin() {
        return isUserLogin;
    }

    public static void setUserLogin(boolean userLogin) {
        isUserLogin = userLogin;
    }

    /**
     * 登录结束（成功、失败、取消、退出）时重置状态位
     */
    public static void resetLoginFlag() {
        // Clears both flags together, so isLogining and isUserLogin cannot be left in different
        // states after a reset.
        isLogining = false;
        isUserLogin = false;
    }
}
