package com.taobao.order.common.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.htao.android.R;

import mtopsdk.mtop.domain.MtopResponse;

/** Reads the order gateway's answers: their data, error texts, and the limit and cashier errors. */
public class ResponseHelper {

    /** The answer's "data" bound to clazz, or null when it has none or it doesn't bind. */
    public static <T> T getResult(MtopResponse response, Class<T> clazz) {
        if (response == null || response.getBytedata() == null) {
            return null;
        }
        try {
            JSONObject whole = JSON.parseObject(new String(response.getBytedata()));
            JSONObject data = whole == null ? null : whole.getJSONObject("data");
            return data == null ? null : data.toJavaObject(clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /** The gateway's limit answer: the request was refused because too many were sent. */
    public static boolean isLimit(MtopResponse response) {
        return response != null && (response.isApiLockedResult() || "FAIL_SYS_TRAFFIC_LIMIT".equals(response.getRetCode()));
    }

    /** An error of the cashier behind the pay operation. */
    public static boolean isAliPayError(MtopResponse response) {
        String code = response == null ? null : response.getRetCode();
        return code != null && code.toUpperCase().contains("ALIPAY");
    }

    /** The message of a business error, or "" without one. */
    public static String getNormalErrorTips(MtopResponse response) {
        return response == null || TextUtils.isEmpty(response.getRetMsg()) ? "" : response.getRetMsg();
    }

    /** The message of a system error (network, limit, session); "" lets the caller use its own. */
    public static String getSystemErrorTips(MtopResponse response) {
        if (response == null || response.isNetworkError()) {
            return "";
        }
        return getNormalErrorTips(response);
    }

    public static void showErrorToast(MtopResponse response, Activity activity) {
        showToast(activity, getNormalErrorTips(response));
    }

    public static void showSystemErrorToast(MtopResponse response, Activity activity) {
        showToast(activity, getSystemErrorTips(response));
    }

    private static void showToast(Activity activity, String tips) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, TextUtils.isEmpty(tips) ? activity.getString(R.string.net_error_tips) : tips,
                Toast.LENGTH_SHORT).show();
    }
}
