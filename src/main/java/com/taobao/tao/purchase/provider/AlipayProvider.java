/*
 * Hands a confirmed order to the Alipay cashier and starts Alipay account binding. invoke copies
 * fields from the order-result JSON into the cashier's parameter map and launches it with request
 * code 4321, the code NavigateProvider.onActivityResult checks before refreshing the cart and
 * closing the page. bind registers a one-shot login broadcast receiver before calling the login
 * SDK's bind, and that receiver opens the order list on either success or failure.
 * fetchAlipayEnvInfo does nothing.
 */
package com.taobao.tao.purchase.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.api.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.tao.alipay.export.Cashdesk;
import com.taobao.tao.purchase.definition.AlipayBinder;
import com.taobao.tao.purchase.definition.AlipayInvoker;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.tao.purchase.utils.ProviderUtils;
import com.taobao.tao.util.TaoHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 支付宝快捷支付功能实现
 */
@Implementation(singleton = true)
public class AlipayProvider implements AlipayBinder, AlipayInvoker {
    @Override
    public void invoke(Context fromContext, JSONObject dataJsonObj) {
        String sid = Login.getSid();
        String ttid = TaoHelper.getTTID();
        String nextUrl = dataJsonObj.getString("nextUrl");
        // %s&sid=%s&ttid=%s&refer=tbc
        String formatUrl = "%s&sid=%s&ttid=%s&refer=tbc";
        // Null sid and nextUrl become empty strings, while a null ttid would be formatted as
        // "null". Example: nextUrl "p?x=1", sid "s1", ttid "t" gives
        // "p?x=1&sid=s1&ttid=t&refer=tbc".
        sid = sid == null ? "" : sid;
        nextUrl = nextUrl == null ? "" : nextUrl;
        String alipayUrl = String.format(formatUrl, nextUrl, sid, ttid);

        String from = "ConfirmOrder";
        String bizOrderId = dataJsonObj.getString("bizOrderId");
        String signStr = dataJsonObj.getString("signStr");
        String backUrl = dataJsonObj.getString("backUrl");
        String simplePay = dataJsonObj.getString("simplePay");
        String unsuccessURL = dataJsonObj.getString("unSuccessUrl");

        // The remaining values go in as read, which is null when the key is absent from the JSON.
        Map<String, String> cashdeskParams = new HashMap<String, String>();
        cashdeskParams.put("from", from);
        cashdeskParams.put("orderids", bizOrderId);
        cashdeskParams.put("signStr", signStr);
        cashdeskParams.put("simplepay", simplePay);
        cashdeskParams.put("backURL", backUrl);
        cashdeskParams.put("unSuccessUrl", unsuccessURL);
        cashdeskParams.put("alipayURL", alipayUrl);
        // 4321 must match the request code tested in NavigateProvider.onActivityResult, or the
        // cart refresh and finish never happen.
        Cashdesk.invokeAlipay(fromContext, cashdeskParams, 4321);
    }

    @Override
    public void fetchAlipayEnvInfo(Context context) {
        // The cashier reads the Alipay environment itself; nothing to fetch before ordering.
    }

    @Override
    public void bind(Context ctx, JSONObject bizDataJsonObj) {
        // Nothing happens unless data.signData is present.
        if (bizDataJsonObj != null) {
            JSONObject dataJsonObj = bizDataJsonObj.getJSONObject("data");
            if (dataJsonObj != null) {
                String signStr = dataJsonObj.getString("signData");
                if (signStr != null) {
                    try {
                        // The receiver is registered before bindAlipay so that a broadcast sent
                        // during the call is not missed.
                        IntentFilter broadcastFilter = new IntentFilter();
                        broadcastFilter.addAction(LoginAction.BIND_ALIPAY_SUCCESS.name());
                        broadcastFilter.addAction(LoginAction.BIND_ALIPAY_FAILED.name());
                        LoginBroadcastHelper.registerLoginReceiver(ctx, new LoginBroadcastReceiver(), broadcastFilter);
                        Login.bindAlipay("login", signStr);
                    } catch (Throwable t) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Unregisters itself on its first broadcast so it fires once per bind, and it does not check
     * which of the two actions arrived.
     */
    private static class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LoginBroadcastHelper.unregisterLoginReceiver(context, this);
            ProviderUtils.startOrderListActivity(context);
        }
    }
}
