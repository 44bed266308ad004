/*
 * Stores the session that a login response carries and opens the web page where a login must be
 * verified. The text overload parses the response JSON and hands its fields to
 * ISession.onLoginSuccess, and the LoginReturnData overload only unwraps its data field into that
 * path.
 */
package com.taobao.login4android.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.webview.WebViewActivity;
import com.alibaba.fastjson.JSON;
import com.taobao.login4android.session.ISession;

/**
 * 登录结果处理：把服务端返回的会话数据存入会话
 */
public class LoginResultHelper {

    /**
     * data为AliUserResponseData的JSON，没有sid时不保存
     */
    public static void saveLoginData(String data, ISession session) {
        // A blank payload or a missing session ends here, so nothing is parsed or written.
        if (TextUtils.isEmpty(data) || session == null) {
            return;
        }
        AliUserResponseData response = JSON.parseObject(data, AliUserResponseData.class);
        // A response without a sid is treated as carrying no session, so the stored session is
        // left as it was.
        if (response == null || TextUtils.isEmpty(response.sid)) {
            return;
        }
        session.onLoginSuccess(response.sid, response.ecode, response.userId, response.nick, response.nick,
                response.headPicLink, response.expires, response.autoLoginToken);
    }

    /**
     * 登录网关的登录结果：data为会话数据
     */
    public static void saveLoginData(LoginReturnData loginReturnData, ISession session) {
        // A null result is skipped; a non-null one with null data stops at the blank check of the
        // text overload.
        if (loginReturnData != null) {
            saveLoginData(loginReturnData.data, session);
        }
    }

    /**
     * 登录需要在H5页面里校验时打开校验页，校验后带着token回到登录
     */
    public static void gotoH5PlaceHolder(Context context, LoginReturnData loginReturnData, LoginParam loginParam) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // Without NEW_TASK, starting an activity from a non-Activity context such as the
        // application context fails on Android.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("UrlKey", loginReturnData.h5Url);
        intent.putExtra("token", loginReturnData.token);
        intent.putExtra("scene", loginReturnData.scene);
        context.startActivity(intent);
    }
}
