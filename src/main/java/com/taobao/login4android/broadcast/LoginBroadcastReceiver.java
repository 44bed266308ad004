/*
 * Tracks login state from login broadcasts. A user-login action marks the user as logged in, while
 * cancel, failure, logout, success and reset actions clear the login flag. A failure broadcast
 * with the showToast extra set also shows a short retry message when it is handled on the main
 * thread.
 */
package com.taobao.login4android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.thread.LoginThreadHelper;

public class LoginBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "login.LoginBroadcastReceiver";

    @Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		LoginAction loginAction;
		try {
			// An action string that matches no LoginAction constant, or a null action, makes
			// valueOf throw, and the broadcast is then ignored.
			loginAction = LoginAction.valueOf(action);
			if(loginAction==null){
                return;
            }
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		switch (loginAction) {
		case NOTIFY_USER_LOGIN:
			LoginStatus.setUserLogin(true);
			break;
		case NOTIFY_LOGIN_CANCEL:
		case NOTIFY_LOGIN_FAILED:
		case NOTIFY_LOGOUT:
		case NOTIFY_LOGIN_SUCCESS:
		case NOTIFY_RESET_STATUS:
            LoginStatus.resetLoginFlag();
			try{
			    if(LoginAction.NOTIFY_LOGIN_FAILED==loginAction && intent.getBooleanExtra("showToast", false) && LoginThreadHelper.isMainThread()){
	                String msg = "小二很忙，系统很累，请稍后重试";
	                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	            }
			}catch (Exception e){
                e.printStackTrace();
            }
			break;
		}
	}

}
