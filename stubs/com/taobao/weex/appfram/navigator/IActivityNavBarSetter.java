/*
 * Stand-in for the Weex SDK's activity navigation bar hook
 * (com.taobao.weex.appfram.navigator.IActivityNavBarSetter): a type the host hands to WXSDKEngine.
 */
package com.taobao.weex.appfram.navigator;

public interface IActivityNavBarSetter {
}
