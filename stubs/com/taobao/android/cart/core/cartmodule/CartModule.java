// Stand-in for the cart SDK's request modules (com.taobao.android.cart.core): one module per cart
// operation, sent through the request layer and answered to a CartTradeModuleListener.
package com.taobao.android.cart.core.cartmodule;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cart.core.business.CartRequestOperate;
import com.taobao.wireless.trade.mcart.sdk.co.business.DataProcessResult;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartMessage;

import java.util.List;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public abstract class CartModule {

    protected Activity mActivity;
    protected CartRequestOperate mCartRequestOperate;
    protected CartTradeModuleListener mCartTradeModuleListener;
    private final int mRequestType;
    private final String mApi;
    private final String mVersion;

    public CartModule(Activity activity, CartRequestOperate requestOperate, int requestType,
                      String api, String version) {
        mActivity = activity;
        mCartRequestOperate = requestOperate;
        mRequestType = requestType;
        mApi = api;
        mVersion = version;
    }

    public void setCartTradeModuleListener(CartTradeModuleListener listener) {
        mCartTradeModuleListener = listener;
    }

    public int getRequestType() {
        return mRequestType;
    }

    /** 组装请求参数，参数为调用方传入的对象 */
    protected abstract JSONObject buildParams(Object param);

    /** 请求成功后处理网关返回的 data */
    protected abstract DataProcessResult processAnswer(Object param, JSONObject data);

    public void doRequest(Object param) {
        doRequest(param, null);
    }

    /** cartId 不为空时随请求发出，指定查询哪个购物车 */
    public void doRequest(final Object param, String cartId) {
        if (mCartRequestOperate == null) {
            return;
        }
        JSONObject params = buildParams(param);
        if (params == null) {
            return;
        }
        if (mCartRequestOperate.getCartFrom() != null) {
            params.put("cartFrom", mCartRequestOperate.getCartFrom());
        }
        if (cartId != null) {
            params.put("cartId", cartId);
        }
        if (mCartTradeModuleListener != null) {
            mCartTradeModuleListener.onDoOperate(this);
        }
        mCartRequestOperate.sendRequest(mApi, mVersion, params.toJSONString(),
                new MtopFinishEvent.MtopFinishListener() {
                    @Override
                    public void onFinished(MtopFinishEvent event, Object context) {
                        onAnswer(param, event.getMtopResponse());
                    }
                });
    }

    private void onAnswer(Object param, MtopResponse response) {
        CartTradeModuleListener listener = mCartTradeModuleListener;
        if (listener == null) {
            return;
        }
        if (response == null || !response.isApiSuccess()) {
            CartMessage message = new CartMessage(response != null ? response.getRetCode() : null,
                    response != null ? response.getRetMsg() : null);
            if (response == null || response.isSystemError() || response.isNetworkError()) {
                listener.onSystemErrorExt(mRequestType, response, param, message);
            } else {
                listener.onErrorExt(mRequestType, response, param, message);
            }
            return;
        }
        listener.onSuccessBefore(mRequestType, response, null, param);
        DataProcessResult result = processAnswer(param, response.getDataJsonObject() == null ? null
                : JSON.parseObject(response.getDataJsonObject().toString()));
        if (result != null && !result.isSuccess()) {
            listener.onErrorExt(mRequestType, response, param,
                    new CartMessage(response.getRetCode(), result.getErrorMessage()));
            return;
        }
        listener.onSuccessExt(mRequestType, response, null, param, result);
    }

    /** 一个返回带有购物车数据（结构与组件）时，它就是新的购物车：交给引擎 */
    protected DataProcessResult applyCart(JSONObject data) {
        if (data == null || !data.containsKey("hierarchy")) {
            return new DataProcessResult(true, null);
        }
        return com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop.getInstance()
                .processQueryAnswer(mActivity, data.toJSONString(), false);
    }

    /** 所操作的各组件的字段，请求参数 p */
    protected static String fieldsOf(List<?> components) {
        JSONArray items = new JSONArray();
        for (Object component : components) {
            if (component instanceof com.taobao.wireless.trade.mcart.sdk.co.Component) {
                items.add(((com.taobao.wireless.trade.mcart.sdk.co.Component) component).getFields());
            }
        }
        return items.toJSONString();
    }

    protected static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public void destroy() {
        mCartTradeModuleListener = null;
    }

    public interface CartTradeModuleListener {

        void onSuccessExt(int requestType, MtopResponse response, BaseOutDo baseOutDo,
                          Object requestContext, DataProcessResult dataProcessResult);

        void onSuccessBefore(int requestType, MtopResponse response, BaseOutDo baseOutDo,
                             Object requestContext);

        void onCachedBefore(MtopCacheEvent event, BaseOutDo baseOutDo, Object requestContext);

        void onCachedExt(MtopCacheEvent event, BaseOutDo baseOutDo, Object requestContext,
                         DataProcessResult dataProcessResult);

        void onErrorExt(int requestType, MtopResponse response, Object requestContext,
                        CartMessage cartMessage);

        void onSystemErrorExt(int requestType, MtopResponse response, Object requestContext,
                              CartMessage cartMessage);

        void onDoOperate(CartModule moudle);
    }
}
