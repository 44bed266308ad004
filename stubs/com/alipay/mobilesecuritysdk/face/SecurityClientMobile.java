/*
 * Stand-in for Alipay's mobile security SDK (com.alipay.mobilesecuritysdk.face.SecurityClientMobile),
 * whose server issues the device id (apdid). Here it is the device token that the security SDK
 * stand-in keeps on this device.
 */
package com.alipay.mobilesecuritysdk.face;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;

import java.util.Map;

public class SecurityClientMobile {

    public static String GetApdid(Context context, Map<String, String> params) {
        return APSecuritySdk.getInstance(context).getTokenResult().apdidToken;
    }
}
