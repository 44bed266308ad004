package com.taobao.tao.recommend3.dinamic;

/**
 * Registers the recommendation feed's own Dinamic views with the Dinamic engine at the home
 * page's start; the feed's cards of this app are drawn by its native card views
 * (recommend2.viewmodel), so there are none to register.
 */
public final class RmdDynamicUtil {

    private RmdDynamicUtil() {
    }

    public static void registeRmdView() {
    }
}
