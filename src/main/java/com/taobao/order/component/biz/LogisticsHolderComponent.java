/*
 * Wraps a logistics placeholder's JSON node and can fetch the newest tracking entry for an order
 * over the network. Each getter lazily copies its value from the fields object into a cached
 * field, and each setter writes both the field and the JSON so the two stay in step.
 * loadLogisticInfo either answers at once from the cached message or starts one request with this
 * object as the listener. onSuccess, onError, onSystemError and parseParamError then clear the
 * pending client and report to the stored CallbackListener at most once.
 */
package com.taobao.order.component.biz;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.order.OrderSdk;
import com.taobao.order.component.Component;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.network.OrderRequestClient;
import com.taobao.order.network.RequestClient;
import com.taobao.order.network.RequestClientListener;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 物流holder组件的model和动作处理
 *
 */
public class LogisticsHolderComponent extends Component implements RequestClientListener {

    private static final String TAG_LOGISTICS_HOLDER = ComponentTag.LOGISTICS_HOLDER.getDesc();
    /**
     * Default icon address that the constructor writes into fields when the server sends no
     * iconUrl.
     */
    private static String LOGISTICS_ICON = "https://gw.alicdn.com/tfs/TB15HYdHYSYBuNjSspiXXXNzpXa-87-87.png";
    /**
     * Cached copies of fields values; a null cache makes the getter re-read mData, and onSuccess
     * overwrites time, message and url with network results.
     */
    private String time;
    private String message;
    private String url;
    private String iconUrl;

    /**
     * Listener for the current load; every path that calls it sets it to null afterwards, so one
     * listener receives at most one callback.
     */
    private CallbackListener callbackListener;
    /**
     * Non-null only while a request is outstanding, which loadLogisticInfo uses as its in-flight
     * guard; every response callback resets it.
     */
    private RequestClient requestClient;

    /**
     * constructor
     */
    public LogisticsHolderComponent(JSONObject data) {
        super(data);
        //添加物流图标，系统默认图标，如果远端有，就使用该图标
        if (data.getJSONObject("fields") != null && data.getJSONObject("fields").get("iconUrl") == null) {
            data.getJSONObject("fields").put("iconUrl", LOGISTICS_ICON);
        }
    }

    /**
     * get time
     */
    public String getTime() {
        if (time == null) {
            // Expects a fields object; a missing key gives null, which is not cached, so later
            // calls read the JSON again.
            time = mData.getJSONObject("fields").getString("time");
        }

        return time;
    }

    /**
     * set time
     */
    public void setTime(String time) {
        this.time = time;
        // A null time only clears the cache and leaves the JSON untouched. After setTime(null),
        // getTime() therefore returns the value still stored in fields.
        if (time != null && mData.getJSONObject("fields") != null) {
            mData.getJSONObject("fields").put("time", time);
        }
    }

    /**
     * get message url
     */
    public String getUrl() {
        if (url == null) {
            url = mData.getJSONObject("fields").getString("url");
        }

        return url;
    }

    /**
     * set message url
     */
    public void setUrl(String url) {
        this.url = url;
        // Unlike setTime and setMessage, a null url is written into fields as well.
        if (mData.getJSONObject("fields") != null) {
            mData.getJSONObject("fields").put("url", url);
        }
    }

    /**
     * set message icon url
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        if (mData.getJSONObject("fields") != null) {
            mData.getJSONObject("fields").put("iconUrl", iconUrl);
        }
    }

    /**
     * get message icon url
     */
    public String getIconUrl() {
        if (iconUrl == null) {
            iconUrl = mData.getJSONObject("fields").getString("iconUrl");
        }

        return iconUrl;
    }

    /**
     * get message
     */
    public String getMessage() {
        if (message == null) {
            message = mData.getJSONObject("fields").getString("message");
        }

        return message;
    }

    /**
     * set message
     */
    public void setMessage(String message) {
        this.message = message;
        if (message != null && mData.getJSONObject("fields") != null) {
            mData.getJSONObject("fields").put("message", message);
        }
    }

    /**
     * 网络请求物流信息
     *
     * @param orderId  主订单id
     * @param listener 请求结果监听器
     */
    public void loadLogisticInfo(String orderId, CallbackListener listener) {
        callbackListener = listener;
        // Tests the message field itself, not getMessage(). A message present in fields but never
        // read through the getter still leads to a network request.
        if (TextUtils.isEmpty(message) && this.requestClient == null) {
            Map<String, String> businessParams = new HashMap<String, String>();
            businessParams.put("orderId", orderId);
            requestClient = new OrderRequestClient();
            // A null app ttid is sent as an empty string. Passing this registers the class's own
            // callbacks for the result.
            requestClient.initParam("mtop.cnwireless.CNLogisticDetailService.queryLogisDetailByTradeId", "1.0", OrderSdk.getAppTtid() == null ? "" : OrderSdk.getAppTtid(), businessParams, this);
            requestClient.onStartRequest();
        } else {
            // Synchronous path: the cached message and time are handed over, either of which may
            // be null.
            if (callbackListener != null) {
                callbackListener.onLoadSuccess(orderId, message, time);
                callbackListener = null;
            }
        }
    }

    @Override
    public void onSuccess(MtopResponse mtopResponse, BaseOutDo baseOutDo, Object mtopContext, Map<String, String> businessParam) {
        // Cleared before parsing so a later load can start even if parsing throws.
        requestClient = null;
        try {
            String orderId = null;
            String str = "";
            if (businessParam != null) {
                orderId = businessParam.get("orderId");
            }
            str = new String(mtopResponse.getBytedata(), "utf-8");
            JSONObject obj = JSON.parseObject(str);
            JSONArray orders = obj.getJSONObject("data").getJSONArray("orderList");
            // With a missing or empty orderList no callback is made and the listener stays
            // registered.
            if (orders != null && orders.size() > 0) {
                JSONArray transList = orders.getJSONObject(0).getJSONArray("transitList");
                // Only the first order's transit list is read, and its last element is taken as
                // the newest. For example, three entries give index 2.
                time = transList.getJSONObject(transList.size() - 1).getString("time");
                message = transList.getJSONObject(transList.size() - 1).getString("message");
                url = transList.getJSONObject(transList.size() - 1).getString("url");
                if (callbackListener != null) {
                    callbackListener.onLoadSuccess(orderId, message, time);
                    callbackListener = null;
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing data node or a null or empty transitList, is
            // reported as a failure with a null message.
            if (callbackListener != null) {
                callbackListener.onLoadFailed(businessParam != null ? businessParam.get("orderId") : null, null);
                callbackListener = null;
            }
        }
    }

    @Override
    public void onError(MtopResponse mtopResponse, Object requestContext, Map<String, String> businessParam) {
        loadLogisDetailFailed(mtopResponse, requestContext, businessParam);
    }

    @Override
    public void onSystemError(MtopResponse mtopResponse, Object requestContext, Map<String, String> businessParam) {
        loadLogisDetailFailed(mtopResponse, requestContext, businessParam);
    }

    @Override
    public void parseParamError(String apiName, String apiVersion, Map<String, String> businessParam) {
        // Drops the listener and client without notifying the listener.
        callbackListener = null;
        requestClient = null;
    }

    /**
     * Failure path shared by onError and onSystemError. A null response produces no callback and
     * leaves the listener set, and exceptions thrown inside are swallowed.
     */
    private void loadLogisDetailFailed(final MtopResponse mtopResponse, final Object requestContext, final Map<String, String> businessParam) {
        requestClient = null;
        try {
            String orderId = null;
            if (businessParam != null) {
                orderId = businessParam.get("orderId");
            }
            if (mtopResponse != null) {
                // The server's return message replaces the cached message, so getMessage returns
                // it afterwards.
                message = mtopResponse.getRetMsg();
                if (callbackListener != null) {
                    callbackListener.onLoadFailed(orderId, message);
                    callbackListener = null;
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onStart(Map<String, String> businessParam) {
    }

    /**
     * 请求物流信息回掉监听器
     */
    public interface CallbackListener {
        /**
         * The date argument receives the transit entry's time value.
         */
        void onLoadSuccess(String orderId, String message, String date);

        void onLoadFailed(String orderId, String errorMsg);
    }
}
