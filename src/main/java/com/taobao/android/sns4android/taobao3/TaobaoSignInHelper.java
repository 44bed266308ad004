/*
 * Starts Taobao sign-in through the member SDK's TbAuthService. Both signIn overloads ignore their
 * argument and call auth, which records a tracking event and then asks the service to authorize
 * with a new LoginCallback.
 */
package com.taobao.android.sns4android.taobao3;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.open.callback.LoginCallback;
import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.tbauth.TbAuthService;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;

public class TaobaoSignInHelper extends SNSSignInAbstractHelper {
    public static String SNS_TYPE = "taobao";

    private boolean isBindMode = false;

    public static TaobaoSignInHelper create() {
        return new TaobaoSignInHelper();
    }

    @Override
    public void signIn(Activity activity) {
        auth();
    }

    @Override
    public void signIn(Fragment fragment) {
        auth();
    }

    private void auth() {
        // The tracking event is sent before the service lookup, so the click is recorded even if
        // authorization does not start.
        UserTrackAdapter.sendControlUT("ICBU_Page_Extent_Taobao", "Btn_Login");
        TbAuthService tbAuthService = AliMemberSDK.getService(TbAuthService.class);
        tbAuthService.auth(new LoginCallback() {

        });
    }
}
