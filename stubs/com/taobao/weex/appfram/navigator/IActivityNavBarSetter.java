/*
 * Stand-in for the Weex SDK's activity navigation bar hook
 * (com.taobao.weex.appfram.navigator.IActivityNavBarSetter): a type the host hands to WXSDKEngine,
 * which a page's navigator calls with a JSON config; a host that does not handle a call leaves
 * it to the SDK (false).
 */
package com.taobao.weex.appfram.navigator;

public interface IActivityNavBarSetter {

    default boolean push(String config) {
        return false;
    }

    default boolean pop(String config) {
        return false;
    }

    default boolean setNavBarRightItem(String config) {
        return false;
    }

    default boolean clearNavBarRightItem(String config) {
        return false;
    }

    default boolean setNavBarLeftItem(String config) {
        return false;
    }

    default boolean clearNavBarLeftItem(String config) {
        return false;
    }

    default boolean setNavBarMoreItem(String config) {
        return false;
    }

    default boolean clearNavBarMoreItem(String config) {
        return false;
    }

    default boolean setNavBarTitle(String config) {
        return false;
    }
}
