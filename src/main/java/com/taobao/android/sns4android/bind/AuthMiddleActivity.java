/*
 * Relays an SSO authorization through the Taobao app: it starts that app's SSO screen for a
 * result, passes the result to SNSBindContext, then finishes, and a missing app is reported as a
 * failed result.
 */
package com.taobao.android.sns4android.bind;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.android.sso.v2.launch.SsoLogin;

/**
 * 淘宝授权中转页：拉起手机淘宝的授权页，授权结果交给SNSBindContext里等待的回调后关闭。
 * 手机上没有淘宝时按授权失败处理。
 */
public class AuthMiddleActivity extends Activity {
    public static final int OPEN_TAOBAO = 0x1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SNSBindContext.setActivity(this);
        // After a recreation the Taobao screen was already launched, so only its pending result is
        // awaited.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(SsoLogin.ACTION_SSO).setPackage(SsoLogin.TAOBAO_PACKAGE);
        try {
            if (intent.resolveActivity(getPackageManager()) == null) {
                throw new ActivityNotFoundException(SsoLogin.TAOBAO_PACKAGE);
            }
            startActivityForResult(intent, OPEN_TAOBAO);
        } catch (ActivityNotFoundException e) {
            // With no Taobao app, the result path runs at once with RESULT_FIRST_USER and no data,
            // so SNSBindContext sees a failure and the activity still finishes.
            onActivityResult(OPEN_TAOBAO, RESULT_FIRST_USER, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SNSBindContext.onActivityResult(this, requestCode, resultCode, data);
        finish();
    }
}
