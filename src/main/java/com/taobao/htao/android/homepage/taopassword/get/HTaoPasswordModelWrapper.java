/*
 * Model with a nested HTaoPasswordModel and a network-quality flag added.
 */
package com.taobao.htao.android.homepage.taopassword.get;

public class HTaoPasswordModelWrapper extends HTaoPasswordModel {

    /**
     * Hides the inherited HTaoPasswordItem field of the same name, and starts null.
     */
    public HTaoPasswordModel model;

    public boolean networkIsBad;    // 网络状况是否被判定为很差
}
