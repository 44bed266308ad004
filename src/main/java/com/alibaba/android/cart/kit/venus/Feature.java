/*
 * Holds the title and message shown when the server asks for a forced reload. Both are set in the
 * constructor but stay public and writable.
 */
package com.alibaba.android.cart.kit.venus;

/**
 * 服务端要求强制刷新时提示用户的标题与文字（来自查询返回的 controlParas.feature）
 */
public class Feature {
    public String forceReloadTitle;
    public String forceReloadText;

    public Feature(String forceReloadTitle, String forceReloadText) {
        this.forceReloadTitle = forceReloadTitle;
        this.forceReloadText = forceReloadText;
    }
}
