/*
 * Callback through which goods details arrive, each passed as a plain string.
 */
package com.alibaba.mobileim.vchat.presenter;

public interface VideoChatGoodsListener{
    void onGoodsUpdate(String name, String price, String picUrl, String itemUrl);
}
