package com.ali.user.mobile.login.biz;

import android.content.Context;

import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.register.param.RegistParam;

/**
 * 登录流程接口
 */
public interface ILoginBusiness {
    /**
     * 登录
     * 
     * @param loginParam 登录参数
     */
    void login(LoginParam loginParam);

    /**
     * 跳到 regist
     * 
     * @param activity 依附的Activity
     * @param registParam 注册参数
     */
    void toRegist(Context activity, RegistParam registParam);

    /**
     * 跳到忘记密码，不带账号
     * 
     * @param context 依附的Activity
     */
    void toForgetPassword(Context context);

    /**
     * 跳到忘记密码，带上已输入的账号
     * 
     * @param context 依附的Activity
     * @param account 已输入的账号
     */
    void toForgetPassword(Context context, String account);

    /**
     * 刷新验证码
     */
    void reloadCheckCode();
}
