package com.taobao.htao.wangxin;

import android.util.Base64;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.YWPwdType;
import com.taobao.login4android.Login;
import com.taobao.login4android.login.InternalTokenCallback;

import java.nio.charset.Charset;

/**
 * Logs the current account into the IM SDK with a login token, and decodes nicks carried in chat
 * links.
 */
public class WangXinUtils {

    private static final String TAG = "WangXinInit";

    /**
     * Applies for a login token, then logs the current nick into imKit with it. callback may be
     * null; when it is set, a failed token request is reported to it.
     */
    public static void loginWangXin(final YWIMKit imKit, final IWxCallbackEx callback) {
        Login.applyToken(new InternalTokenCallback() {
            @Override
            public void onSucess(String token) {
                YWLoginParam param = YWLoginParam.createLoginParam(Login.getNick(), token);
                param.setPwdType(YWPwdType.havana_token);
                param.setLoginTimeOut(10 * 1000L);
                imKit.getLoginService().login(param, callback);
            }

            @Override
            public void onFail(String code, String message) {
                if (callback != null) {
                    callback.onApplyTokenError(code, message);
                }
            }
        });
    }

    /**
     * Decodes Base64 text (as bytes) into a UTF-8 string.
     */
    public static String decode2Str(byte[] data) {
        return new String(Base64.decode(data, Base64.DEFAULT), Charset.forName("UTF-8"));
    }

    public interface IWxCallbackEx extends IWxCallback {
        void onApplyTokenError(String code, String message);
    }
}
