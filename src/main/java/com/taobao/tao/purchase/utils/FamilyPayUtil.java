package com.taobao.tao.purchase.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Whether the order page was opened to pay for someone else (family pay). */
public class FamilyPayUtil {

    public static boolean isFamilyPay(Activity activity) {
        Intent intent = activity != null ? activity.getIntent() : null;
        if (intent == null) {
            return false;
        }
        if ("true".equals(intent.getStringExtra("familyPay"))) {
            return true;
        }
        Uri data = intent.getData();
        return data != null && data.isHierarchical() && "true".equals(data.getQueryParameter("familyPay"));
    }
}
