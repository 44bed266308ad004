/*
 * Stand-in for the maker's share password SDK (taopassword request): one request of the SDK.
 */
package com.taobao.taopassword.request;

import android.content.Context;

import com.taobao.taopassword.share_sdk.listener.TPListener;

public interface TaoPasswordRequest {

    void request(Context context, Object content, TPListener listener);

    void cancel();
}
