// Stand-in for the cart SDK's request layer (com.taobao.android.cart.core): sends the cart's
// gateway requests through mtop; called members only.
package com.taobao.android.cart.core.business;

import mtopsdk.mtop.common.MtopListener;

public interface CartRequestOperate {

    void setCartFrom(String cartFrom);

    String getCartFrom();

    /** 发起一次网关请求，data 为请求参数的 JSON */
    void sendRequest(String api, String version, String data, MtopListener listener);

    void destroy();
}
