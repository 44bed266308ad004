package com.taobao.order.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.login4android.api.Login;
import com.taobao.order.result.DoPayResult;
import com.taobao.tao.alipay.export.Cashdesk;
import com.taobao.tao.util.TaoHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Hands an order's payment to the cashier, and binds the Alipay account that the gateway asks for. */
public class PayHelper {

    /** The request code of the cashier's result. */
    public static final int REQUEST_CODE_PAY = 4321;

    /**
     * Opens the cashier for the orders of result; false, with nothing opened, when the gateway
     * says they can't be paid or names none.
     */
    public static boolean goToSimplePay(Activity activity, DoPayResult result) {
        if (activity == null || result == null || !result.canPay || result.orderIds == null || result.orderIds.isEmpty()) {
            return false;
        }
        String sid = Login.getSid();
        String alipayUrl = String.format("%s&sid=%s&ttid=%s&refer=tbc", result.alipayUrl == null ? "" : result.alipayUrl,
                sid == null ? "" : sid, TaoHelper.getTTID());
        Map<String, String> params = new HashMap<String, String>();
        params.put("from", "OrderList");
        params.put("orderids", TextUtils.join(",", result.orderIds));
        params.put("signStr", result.signStr);
        params.put("simplepay", String.valueOf(result.simplePay));
        params.put("backURL", result.backUrl);
        params.put("alipayURL", alipayUrl);
        Cashdesk.invokeAlipay(activity, params, REQUEST_CODE_PAY);
        return true;
    }

    /** Binds Alipay with the gateway's sign data ("signData" of the answer's data). */
    public static void bindAliPay(JSONObject data) {
        String signData = data == null ? null : data.optString("signData", null);
        if (!TextUtils.isEmpty(signData)) {
            Login.bindAlipay("login", signData);
        }
    }
}
