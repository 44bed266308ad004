/*
 * Stand-in for the maker's share password SDK (taopassword): the stages of reading a password,
 * the local check of the text first, then the request that resolves it.
 */
package com.taobao.taopassword.listener;

import com.taobao.taopassword.share_sdk.listener.TPListener;
import com.taobao.taopassword.share_sdk.model.TPResult;

public interface TaoPasswordLifeCircleListener extends TPListener {

    void onCheckStart();

    void onCheckFinish(String tpType);

    void onRequestStart();

    /** result is null when the text holds no password */
    void onRequestFinish(TPResult result);

    void onRequestCancel();
}
