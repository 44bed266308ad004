/*
 * Stand-in for the SNS login module's entry (sns4android.SNSAuth): it keeps one helper per platform
 * set up by init, starts its sign-in and hands it the activity results. A signed-in account's
 * token then goes to the login server (SNSBusiness.snsLogin): its answer logs the user in, as the
 * other logins do, or is shown as a sign-in error is.
 */
package com.taobao.android.sns4android;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.utils.BackgroundExecutor;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.taobao.android.sns4android.facebook.FacebookSignInHelper;
import com.taobao.android.sns4android.google.GoogleSignInHelper;
import com.taobao.android.sns4android.line.LineSignInHelper;
import com.taobao.android.sns4android.linkedin.LinkedInSignInHelper;
import com.taobao.android.sns4android.qq.QQSignInHelper;
import com.taobao.android.sns4android.rpc.SNSBusiness;
import com.taobao.android.sns4android.taobao3.TaobaoSignInHelper;
import com.taobao.android.sns4android.twitter.TwitterSignInHelper;
import com.taobao.htao.android.R;
import com.taobao.login4android.login.LoginResultHelper;
import com.taobao.login4android.session.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class SNSAuth {
    private static final Map<SNSPlatform, SNSSignInAbstractHelper> sHelpers = new HashMap<SNSPlatform, SNSSignInAbstractHelper>();

    private static final SNSSignInListener sListener = new SNSSignInListener() {
        @Override
        public void onSucceed(final SNSSignInAccount account) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    String message = DataProviderFactory.getApplicationContext().getString(R.string.aliuser_network_error);
                    try {
                        RpcResponse<LoginReturnData> answer = new SNSBusiness().snsLogin(account.token, account.email, account.snsType, null);
                        if (answer != null && answer.code == 3000 && answer.returnValue != null) {
                            LoginResultHelper.saveLoginData(answer.returnValue,
                                    SessionManager.getInstance(DataProviderFactory.getApplicationContext()));
                            BroadCastHelper.sendLocalBroadCast(new Intent("com.ali.user.sdk.login.SUCCESS"));
                            return;
                        }
                        if (answer != null && answer.message != null) {
                            message = answer.message;
                        }
                    } catch (RpcException e) {
                        // no answer from the login server: the network error stands
                    }
                    final String text = message;
                    MainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            toast(text);
                        }
                    });
                }
            });
        }

        @Override
        public void onError(String platform, int errorCode, String errorMessage) {
            toast(errorMessage);
        }

        @Override
        public void onCancel(String platform) {
        }
    };

    private static void toast(String msg) {
        Toast.makeText(DataProviderFactory.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void init(SNSConfig config) {
        init(config.platform, config.app_id, config.appsecret);
    }

    public static synchronized void init(SNSPlatform platform, String appId, String appSecret) {
        SNSSignInAbstractHelper helper;
        switch (platform) {
            case PLATFORM_FACEBOOK:
                helper = FacebookSignInHelper.create();
                break;
            case PLATFORM_GOOGLE:
                helper = GoogleSignInHelper.create(appId);
                break;
            case PLATFORM_LINE:
                helper = LineSignInHelper.create(appId);
                break;
            case PLATFORM_LINKEDIN:
                helper = LinkedInSignInHelper.create();
                break;
            case PLATFORM_QQ:
                helper = QQSignInHelper.create(appId, appSecret);
                break;
            case PLATFORM_TWITTER:
                helper = TwitterSignInHelper.create(appId, appSecret);
                break;
            default:
                helper = TaobaoSignInHelper.create();
                break;
        }
        helper.setSnsSignInListener(sListener);
        sHelpers.put(platform, helper);
    }

    /**
     * A platform that init did not set up is ignored.
     */
    public static void signIn(SNSPlatform platform, Fragment fragment) {
        SNSSignInAbstractHelper helper = sHelpers.get(platform);
        if (helper != null) {
            helper.signIn(fragment);
        }
    }

    public static void onActivityResult(SNSPlatform platform, int requestCode, int resultCode, Intent data) {
        SNSSignInAbstractHelper helper = sHelpers.get(platform);
        if (helper != null) {
            helper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
