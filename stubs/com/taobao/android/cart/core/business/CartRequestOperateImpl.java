// Stand-in for the cart SDK's request layer (com.taobao.android.cart.core): builds the gateway
// request with the app's ttid and hands it to mtop, which answers from its response folder.
package com.taobao.android.cart.core.business;

import android.content.Context;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;

public class CartRequestOperateImpl implements CartRequestOperate {

    private Context mContext;
    private CartGetBaseInfo mCartGetBaseInfo;
    private String mCartFrom;

    public CartRequestOperateImpl(Context context, CartGetBaseInfo cartGetBaseInfo) {
        mContext = context;
        mCartGetBaseInfo = cartGetBaseInfo;
    }

    @Override
    public void setCartFrom(String cartFrom) {
        mCartFrom = cartFrom;
    }

    @Override
    public String getCartFrom() {
        return mCartFrom;
    }

    @Override
    public void sendRequest(String api, String version, String data, MtopListener listener) {
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion(version);
        request.setData(data);
        request.setNeedSession(true);
        String ttid = mCartGetBaseInfo != null ? mCartGetBaseInfo.getTTID() : null;
        Mtop.instance(mContext).build(request, ttid).addListener(listener).asyncRequest();
    }

    @Override
    public void destroy() {
        mCartGetBaseInfo = null;
    }
}
