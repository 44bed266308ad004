/*
 * Stand-in for the SNS login module's entry (sns4android.SNSAuth): it keeps one helper per platform
 * set up by init, starts its sign-in and hands it the activity results. A signed-in account is
 * then exchanged for a login at the login server, which is not here: the exchange fails as it does
 * without a network, and the page shows that error as it shows a sign-in error.
 */
package com.taobao.android.sns4android;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.taobao.android.sns4android.facebook.FacebookSignInHelper;
import com.taobao.android.sns4android.google.GoogleSignInHelper;
import com.taobao.android.sns4android.line.LineSignInHelper;
import com.taobao.android.sns4android.linkedin.LinkedInSignInHelper;
import com.taobao.android.sns4android.qq.QQSignInHelper;
import com.taobao.android.sns4android.taobao3.TaobaoSignInHelper;
import com.taobao.android.sns4android.twitter.TwitterSignInHelper;
import com.taobao.htao.android.R;

import java.util.HashMap;
import java.util.Map;

public class SNSAuth {
    private static final Map<SNSPlatform, SNSSignInAbstractHelper> sHelpers = new HashMap<SNSPlatform, SNSSignInAbstractHelper>();

    private static final SNSSignInListener sListener = new SNSSignInListener() {
        @Override
        public void onSucceed(SNSSignInAccount account) {
            toast(DataProviderFactory.getApplicationContext().getString(R.string.aliuser_network_error));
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
