/*
 * Serves as the entry page for login: a QR registration link opens the register page or reports an
 * existing session, and any other launch starts login and waits for its result. In the login path,
 * a broadcast receiver is registered before login starts. When a success, failure or cancel action
 * arrives, the receiver closes the page and unregisters itself. onDestroy unregisters the receiver
 * only if it is still set.
 */
package com.taobao.login4android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.register.param.RegistParam;
import com.taobao.login4android.api.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.login.LoginController;
import com.taobao.statistic.TBS;

public class LoginProxyActivity extends BaseActivity{
    private static final String TAG = "Login.LoginProxyActivity";
    private BroadcastReceiver mLoginReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        //处理二维码注册的情况
        if(getIntent() != null && getIntent().getData() !=null){
            String host = getIntent().getData().getHost();
            String path = getIntent().getData().getPath();
            if("account.taobao.com".equals(host)){
                if("/qr_register.jhtml".equals(path)){
                    // With a valid session the page stays open behind the dialog and closes only
                    // when its button is tapped.
                    if(Login.checkSessionValid()){
                        alert("", "当前手淘已经登录", "知道啦", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LoginProxyActivity.this.finishCurrentActivity();
                            }
                        },null,null);
                    }else {
                        String token = getIntent().getData().getQueryParameter("token");
                        RegistParam registParam = new RegistParam();
                        // A missing or empty token leaves registParam.token at its default, so the
                        // register page still opens.
                        if (!TextUtils.isEmpty(token)) {
                            registParam.token = token;
                        }
                        LoginController.getInstance().openRegisterPage(this,registParam);
                        this.finish();
                    }
                }else{
                    // A matching host with any other path just closes the page, and the return
                    // below skips the receiver and login.
                    this.finish();
                }
                return;
            }
        }

        TBS.EasyTrace.easyTraceEnterManual(this,"Page_LoginProxyActivity");

        //注册广播，监听登录取消、成功，关闭当前页面
        mLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) 
            {
                if(intent != null && !TextUtils.isEmpty(intent.getAction()))
                {
                    // The action string must name a LoginAction constant, because valueOf maps it
                    // by its exact name.
                    LoginAction action = LoginAction.valueOf(intent.getAction());
                    switch (action)
                    {
                    case NOTIFY_LOGIN_SUCCESS:
                    case NOTIFY_LOGIN_FAILED:
                    case NOTIFY_LOGIN_CANCEL:
                        LoginProxyActivity.this.finish();
                        LoginBroadcastHelper.unregisterLoginReceiver(LoginProxyActivity.this.getApplicationContext(), this);
                        mLoginReceiver = null;
                        break;
                    default:
                        break;
                    }
                }
            }
        };
        // Registering before Login.login lets the result broadcasts of this login attempt reach
        // the receiver.
        LoginBroadcastHelper.registerLoginReceiver(this, mLoginReceiver);
        Login.login(true,savedInstanceState);
    }

    @Override
    public void onDestroy(){

        TBS.EasyTrace.easyTraceLeaveManual(this, "Page_LoginProxyActivity");
        // The field is null when the receiver already handled a result, or when the QR branch
        // returned before creating it.
        if (mLoginReceiver != null) {
            LoginBroadcastHelper.unregisterLoginReceiver(getApplicationContext(), mLoginReceiver);
            mLoginReceiver = null;
        }
        super.onDestroy();
    }
    private void finishCurrentActivity()
    {
        this.finish();
    }
}
