package com.taobao.login4android.login;

import android.text.TextUtils;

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
        if (TextUtils.isEmpty(data) || session == null) {
            return;
        }
        AliUserResponseData response = JSON.parseObject(data, AliUserResponseData.class);
        if (response == null || TextUtils.isEmpty(response.sid)) {
            return;
        }
        session.onLoginSuccess(response.sid, response.ecode, response.userId, response.nick, response.nick,
                response.headPicLink, response.expires, response.autoLoginToken);
    }
}
