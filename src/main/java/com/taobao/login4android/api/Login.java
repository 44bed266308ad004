package com.taobao.login4android.api;

/**
 * Login的另一个入口名，方法都继承自com.taobao.login4android.Login
 */
public class Login extends com.taobao.login4android.Login {
}
