/*
 * Supplies session data to the cart core, taking the sid and user id from Login, the TTID from the
 * environment's channel name and the time from CartTimeStampManager. doLogin stores one listener
 * and passes the shared Handler to Login.login; the Handler turns each result message into the
 * listener's success, failure or cancel callback. stopLogin unregisters the Handler and clears the
 * listener, destroy only clears it, and after either, result messages reach no one.
 */
package com.taobao.htao.android.bundle.cart.impl;

import android.os.Handler;
import android.os.Message;

import com.alibaba.taffy.core.config.Environment;
import com.taobao.android.cart.core.business.CartGetBaseInfo;
import com.taobao.cart.kit.utils.CartTimeStampManager;
import com.taobao.login4android.api.Login;

public class CartGetBaseInfoImpl implements CartGetBaseInfo{

    /**
     * Holds only one listener; a second doLogin replaces the first before its result arrives.
     */
    private OnLoginNotify mOnLoginNotify;

    @Override
    public long getCurrentTimeStamp() {
        return CartTimeStampManager.instance().getCurrentTimeStamp();

    }


    @Override
    public String getSid() {
        return Login.getSid();

    }


    @Override
    public String getTTID() {
        return Environment.getInstance().getChannelName();

    }

    @Override
    public String getUserId() {
        return Login.getUserId();
    }

    @Override
    public void doLogin(OnLoginNotify listener, boolean forceDoLogin) {
        mOnLoginNotify = listener;
        Login.login(mHandler, forceDoLogin);

    }

    @Override
    public void stopLogin(OnLoginNotify listener) {
        // The listener argument is not compared; whichever listener is stored is cleared.
        Login.deleteLoadedListener(mHandler);
        mOnLoginNotify = null;
    }

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds this object, which must therefore have one.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every branch checks the listener, since stopLogin or destroy may have cleared it
            // before a queued message is handled; unknown codes are ignored.
            switch (msg.what) {
                case 911101: // 登录成功
                    if (mOnLoginNotify != null) {
                        mOnLoginNotify.onLoginSuccess();
                    }
                    break;
                case 911102: // 登录失败
                    if (mOnLoginNotify != null) {
                        mOnLoginNotify.onLoginFailed();
                    }

                    break;
                case 911103: // 登录取消
                    if (mOnLoginNotify != null) {
                        mOnLoginNotify.onLoginCancel();
                    }

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void destroy() {
        mOnLoginNotify = null;
    }
}
