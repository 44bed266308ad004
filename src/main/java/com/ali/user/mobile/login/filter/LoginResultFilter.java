/*
 * Declares callbacks a login screen receives: success with an auto-login flag, failure with the
 * response, a check-code reset or new check-code image, and a wrong password.
 */
package com.ali.user.mobile.login.filter;

import android.graphics.drawable.Drawable;

import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;

public interface LoginResultFilter {

    /**
     * 登录成功的回调方法
     * 
     * @param mobileUserInfo
     *            登录以后返回的实体对象
     * @param isAutoLogin
     *            标示是否是自动登录
     */
   void onSuccess(UnifyLoginRes mobileUserInfo, boolean isAutoLogin); 
   
   void onError(UnifyLoginRes mobileUserInfo);
   
   void onResetCheckCode();
   
   void onCheckCodeRefresh(Drawable newDrawable);
   
   void onPwdError();

}
