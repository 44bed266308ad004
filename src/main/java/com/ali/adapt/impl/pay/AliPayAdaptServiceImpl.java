/*
 * Starts a cashier payment for an order and routes the user afterwards based on the payment
 * broadcast. boot sends the order parameters to the cashier, then registers a one-shot local
 * receiver kept in a static field, replacing any receiver left from an earlier boot. On a success
 * or failure broadcast the receiver parses the intent extras into a result. It either hands that
 * result to a pending web-view callback or opens a page derived from the callback URL or order
 * number.
 */
package com.ali.adapt.impl.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.ali.adapt.api.pay.AliPayAdaptService;
import com.ali.adapt.api.pay.AliPayOrder;
import com.ali.adapt.api.pay.AliPayPaymentResult;
import com.ali.adapt.api.pay.AliPayResultListener;
import com.taobao.android.nav.Nav;
import com.taobao.tao.Globals;
import com.taobao.tao.alipay.export.Cashdesk;
import com.taobao.tao.alipay.export.PayPasswrdValidateBridge;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AliPayAdaptServiceImpl implements AliPayAdaptService {
    /**
     * Holds the receiver from the latest boot call; it is null when none is waiting.
     */
    private static BroadcastReceiver sPayReceiver;

    @Override
    public void boot(final AliPayOrder aliPayOrder, AliPayResultListener aliPayResultListener) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("orderids", aliPayOrder.getOrderNo());// 必须。
            params.put("signStr", aliPayOrder.getOrderToken());// 必须。
            params.put("backURL", aliPayOrder.getCallbackUrl());
            params.put("singleTop", "true");
            // The cashier is invoked before the receiver is registered, and any exception from
            // either step is caught and only logged.
            Cashdesk.invokeAlipay(Globals.getApplication(), params);


            // 注册一个广播，用于处理支付返回后拉起首页或详情页
            final LocalBroadcastManager localBroadcast = LocalBroadcastManager
                    .getInstance(Globals.getApplication());
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("com.alipay.android.app.pay.ACTION_PAY_SUCCESS");
            iFilter.addAction("com.alipay.android.app.pay.ACTION_PAY_FAILED");
            // Unregistering the previous receiver means only the most recent order gets routed
            // after payment.
            if (sPayReceiver != null) {
                localBroadcast.unregisterReceiver(sPayReceiver);
            }
            sPayReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Unregisters itself first so each receiver handles at most one broadcast; the
                    // static field is cleared only if a newer boot has not already replaced it.
                    localBroadcast.unregisterReceiver(this);
                    if (sPayReceiver == this) {
                        sPayReceiver = null;
                    }
                    if (intent == null) {
                        Log.e("AliPayAdaptServiceImpl","null intent back Receiver!");
                        return;
                    }
                    String action = intent.getAction();
                    if (action == null) {
                        Log.e("AliPayAdaptServiceImpl","null intent action back Receiver!");
                        return;
                    }

                    AliPayPaymentResult aliPayPaymentResult = getAliPayPaymentResult(intent);



                    //跳转回去wv类型
                    if(PayPasswrdValidateBridge.wvCallBack!=null){

                        // A pending web-view callback takes precedence: the result goes to it
                        // along with its JSON form and no page is opened.
                        PayPasswrdValidateBridge.handleAlipayResult(aliPayPaymentResult.getResult(),aliPayPaymentResult.getMemo(),aliPayPaymentResult.getOpenTime(),
                                getAlipayResult(aliPayPaymentResult));
                        return;
                    }

                    //APP 跳转类型
                    if (TextUtils.equals(action, "com.alipay.android.app.pay.ACTION_PAY_SUCCESS")) {
                        // Success passes no result, so the callback URL opens unchanged; failure
                        // passes the result so it is appended to the URL.
                        handleResult(aliPayOrder.getOrderNo(), aliPayPaymentResult.getCallBackUrl(), null);
                    } else if (TextUtils.equals(action, "com.alipay.android.app.pay.ACTION_PAY_FAILED")) {
                        handleResult(aliPayOrder.getOrderNo(), aliPayPaymentResult.getCallBackUrl(), aliPayPaymentResult);
                    }
                }
            };
            localBroadcast.registerReceiver(sPayReceiver, iFilter);
        } catch (Exception e) {
            Log.e("AliPayAdaptServiceImpl", "boot failed", e);
        }
    }

    @Override
    public void boot(String paymentUrl, AliPayResultListener aliPayResultListener) {

    }

    /**
     * 解析返回回来的intent
     *
     * @param intent
     * @return
     */
    private static AliPayPaymentResult getAliPayPaymentResult(Intent intent) {
        // Copies the resultStatus, memo, result and openTime extras; any missing extra stays null.
        AliPayPaymentResult aliPayPaymentResult = new AliPayPaymentResult();
        String resultstatus = intent.getStringExtra("resultStatus");
        String memo = intent.getStringExtra("memo");
        String result = intent.getStringExtra("result");
        String openTime = intent.getStringExtra("openTime");
        aliPayPaymentResult.setResultCode(resultstatus);
        aliPayPaymentResult.setMemo(memo);
        aliPayPaymentResult.setResult(result);
        aliPayPaymentResult.setOpenTime(openTime);
        return aliPayPaymentResult;
    }



    /**
     * 处理支付结果：跳转首页或详情页
     *
     * @param orderId
     * @param url
     * @param aliPayPaymentResult
     */
    private void handleResult(String orderId, String url, AliPayPaymentResult aliPayPaymentResult) {
        // 如果传回的callbackUrl为空，则会跳转到这
        if (!TextUtils.isEmpty(url)) {
            // For failures on a URL with an empty path, an empty segment is appended first so the
            // query parameter follows a path; the result JSON is then encoded into the
            // alipayResult parameter.
            Uri uri = Uri.parse(url);
            if (aliPayPaymentResult != null) {
                Uri.Builder builder = uri.buildUpon();
                String path = uri.getPath();
                if (path == null || path.length() == 0) {// 一部分path为null
                    builder.appendPath("");
                }
                builder.appendQueryParameter("alipayResult", Uri.encode(getAlipayResult(aliPayPaymentResult)));
                url = builder.toString();
            }
            openUrl(url);
        } else {
            // Without a callback URL the user goes to an order page chosen from the order number.
            openUrl(getUrl(orderId));
        }
    }

    @NonNull
    private static String getAlipayResult(AliPayPaymentResult aliPayPaymentResult) {
        // Builds a three-field JSON object by hand with each value quoted; null fields become the
        // text "null", so result null, memo "ok" and code "42" give
        // {"result":"null","memo":"ok","ResultStatus":"42"}.
        return "{" + "\"result\":" + JSONObject.quote(String.valueOf(aliPayPaymentResult.getResult())) + ","
                + "\"memo\":" + JSONObject.quote(String.valueOf(aliPayPaymentResult.getMemo())) + ","
                + "\"ResultStatus\":" + JSONObject.quote(String.valueOf(aliPayPaymentResult.getResultCode())) + "}";
    }

    private static void openUrl(String url) {
        // Navigates from the application context rather than from an activity.
        Nav nav = Nav.from(Globals.getApplication());
        nav.toUri(url);
    }

    /**
     * 获取订单列表url
     *
     * @return
     */
    private static String getUrl(String peyOrderId) {
        String url;
        // A null id goes to the pending-payment order list; a single id such as "123" opens that
        // order's detail page with the id filling both order parameters; a comma-separated id such
        // as "123,456" means merged orders and goes to the list.
        if (peyOrderId == null) {
            // 订单列表
            url = "http://tm.m.taobao.com/list.htm?OrderListType=wait_to_pay";
        } else {
            if (peyOrderId.indexOf(",") == -1) {
                // 单个订单，跳转到订单详情
                // 获取订单url地址
                url = String
                        .format("http://tm.m.taobao.com/order/order_detail.htm?bizOrderId=%s&archive=0&payOrderId=%s",
                                peyOrderId, peyOrderId);
            } else {
                // 合并订单，跳转到订单列表
                url = "http://tm.m.taobao.com/list.htm?OrderListType=wait_to_pay";
            }
        }
        return url;
    }
}
