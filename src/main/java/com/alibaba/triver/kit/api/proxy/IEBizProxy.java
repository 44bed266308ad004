package com.alibaba.triver.kit.api.proxy;

import android.content.Context;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import tb.TriverPage;

/**
 * The host app's e-commerce pages that a mini app opens: the SKU panel, chat, cart, order confirmation and the
 * address picker; each answers through a {@link ResultCallback}. The app's {@code EBizProxyImpl} opens them with Nav.
 */
public interface IEBizProxy extends Extension {
    void openSKU(Context context, Map<String, Object> params, ResultCallback callback);

    void hideSKU(Context context, ResultCallback callback);

    void openChat(Context context, TriverPage page, Map<String, Object> params, ResultCallback callback);

    void openCart(Context context, TriverPage page, Map<String, Object> params, ResultCallback callback);

    void confirmOrder(Context context, TriverPage page, String customization, ResultCallback callback);

    void chooseAddress(Context context, TriverPage page, ResultCallback callback);

    interface ResultCallback {
        void onSuccess(JSONObject data);

        void onFail(String errorCode, String errorMessage, JSONObject data);
    }

    interface ResultListener extends ResultCallback {
    }

    interface ConfirmOrderListener extends ResultCallback {
    }
}
