/*
 * Stand-in for the Taobao SSO SDK's launcher (sso.v2.launch.SsoLogin): login with the account of
 * the Taobao app on the same device. It is offered only when that app is installed; launching it
 * opens the Taobao app's SSO page and fails when no Taobao app can take it.
 */
package com.taobao.android.sso.v2.launch;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;

public class SsoLogin {
    public static final String TAOBAO_PACKAGE = "com.taobao.taobao";
    public static final String ACTION_SSO = "com.taobao.android.sso.v2.action.LOGIN";
    public static final int REQUEST_CODE = 0x3001;

    public static boolean isSupportTBSsoV2(Context context) {
        Intent intent = new Intent(ACTION_SSO).setPackage(TAOBAO_PACKAGE);
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static void launchTao(Activity activity, ISsoRemoteParam param) throws Exception {
        Intent intent = new Intent(ACTION_SSO).setPackage(TAOBAO_PACKAGE);
        ComponentName target = intent.resolveActivity(activity.getPackageManager());
        if (target == null) {
            throw new Exception("taobao sso is not supported");
        }
        intent.putExtra("ttid", param.getTtid());
        intent.putExtra("appKey", param.getAppKey());
        intent.putExtra("deviceId", param.getDeviceId());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
