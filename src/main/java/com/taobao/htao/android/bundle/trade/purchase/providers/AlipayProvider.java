/*
 * Singleton Alipay hook for the purchase flow. invoke either opens a payment URL in
 * MainDockerActivity or hands the order id to AliPayService, and bind asks Login to bind an Alipay
 * account from server sign data. Before binding it registers a login broadcast receiver, which
 * unregisters itself on the first success or failure broadcast and then opens the order list.
 * fetchAlipayEnvInfo does nothing.
 */
package com.taobao.htao.android.bundle.trade.purchase.providers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.taobao.htao.android.common.activity.MainDockerActivity;
import com.taobao.htao.android.common.pay.AliPayService;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.tao.purchase.definition.AlipayBinder;
import com.taobao.tao.purchase.definition.AlipayInvoker;
import com.taobao.tao.purchase.inject.Implementation;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝的绑定&调用支付
 */
@Implementation(singleton = true)
public class AlipayProvider implements AlipayBinder, AlipayInvoker {

    @Override
    public void invoke(Context ctx, JSONObject alipayData) {
        String sid = Login.getSid();
        String ttid = Environment.getInstance().getChannelId();

        final String nextUrl = alipayData.getString("nextUrl");

        // A missing nextUrl or sid becomes an empty string; e.g. nextUrl "u?a=1", sid "s1" and
        // ttid "c2" give "u?a=1&sid=s1&ttid=c2&refer=tbc". The URL is built even when the plain
        // pay branch does not use it.
        String buyUrl = String.format(ProviderConstants.BUY_URL_FMT, StringUtil.isBlank(nextUrl) ? "" : nextUrl, sid == null ? "" : sid, ttid);
        String bizOrderId = alipayData.getString("bizOrderId");
        String simplePay = alipayData.getString("simplePay");
        // Only an explicit "false" simplePay with a non-blank nextUrl opens the URL; a missing or
        // any other simplePay value, or a blank URL, goes to AliPayService.
        if ("false".equals(simplePay) && StringUtil.isNotBlank(nextUrl)) {//打开支付链接
            doSimplePay(ctx, buyUrl);
        } else {//普通支付
            // The order id is passed under pay_order_id and is null when the response has no
            // bizOrderId.
            Map<String, String> payParamsMap = new HashMap<String, String>();
            payParamsMap.put("pay_order_id", bizOrderId);
            AliPayService.pay(ctx, 0, payParamsMap);
            TLog.i("AlipayProvider", "orderId " + bizOrderId);
        }
    }

    @Override
    public void fetchAlipayEnvInfo(Context ctx) {
        // The pay page reads the Alipay environment itself; nothing to fetch before ordering.
    }

    private void doSimplePay(Context ctx, String url) {
        Intent intent = new Intent(ctx, MainDockerActivity.class);
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("display_home", false);
        ctx.startActivity(intent);
    }

    @Override
    public void bind(Context ctx, JSONObject responseData) {
        if (responseData != null) {
            // Sign data is read from data.signData; a null response, data object or signData skips
            // binding without any message.
            JSONObject data = responseData.getJSONObject("data");
            if (data != null) {
                String signData = data.getString("signData");
                // 帮用户绑定支付宝帐号
                try {
                    // Any Throwable thrown while registering or binding is caught and nothing
                    // further happens.
                    if (signData != null) {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(LoginAction.BIND_ALIPAY_SUCCESS.name());
                        intentFilter.addAction(LoginAction.BIND_ALIPAY_FAILED.name());
                        // The receiver is registered before bindAlipay, so a result broadcast sent
                        // during or right after the call still reaches it.
                        LoginBroadcastHelper.registerLoginReceiver(ctx, new LoginBroadcastReceiver(), intentFilter);
                        Login.bindAlipay(ProviderConstants.BIND_ALIPAY_BIZ_SCENE, signData);
                    }
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Static, so it keeps no reference to the provider; it unregisters itself before acting, so
     * each registration opens the order list at most once.
     */
    private static class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent arg1) {
            LoginBroadcastHelper.unregisterLoginReceiver(c, this);
            ProviderUtils.startOrderListActivity(c);
        }
    }

}
