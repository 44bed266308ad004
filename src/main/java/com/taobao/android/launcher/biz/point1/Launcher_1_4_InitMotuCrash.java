/*
 * Sets up the crash reporter at launch. It records the ttid and app version, installs a safe-mode
 * crash listener, and tags native crash headers and crash reports with a speed flag taken from
 * extra. It also registers a login receiver that passes the user nick to the crash reporter and
 * TLog. Each step has its own try block, so a failure in one still lets the later steps run.
 */
package com.taobao.android.launcher.biz.point1;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.taobao.safemode.SafeModeCrashListener;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.taobao.login4android.api.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.tao.Globals;
import com.taobao.tao.TaoPackageInfo;
import com.taobao.tao.log.TLogInitializer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

//崩溃上报初始化
public class Launcher_1_4_InitMotuCrash implements Serializable {
    public void init(final Application application, HashMap<String, Object> extra) {
        try {
            // init is called before sTTID and getVersion are read; any exception in this block
            // skips both setters below.
            TaoPackageInfo.init();
            String ttid = TaoPackageInfo.sTTID;
            String version = TaoPackageInfo.getVersion();

            if((ttid != null) && (version != null)){
                String tip = "ttid:" + ttid + "and appVersion:" + version;
            }
            MotuCrashReporter.getInstance().setTTid(ttid);
            MotuCrashReporter.getInstance().setAppVersion(version);
        }catch(Exception e){}

        try {
            // This block is separate, so a failure above still installs the safe-mode listener;
            // its errors are logged, while the other blocks drop them silently.
            MotuCrashReporter.getInstance().setCrashCaughtListener(new SafeModeCrashListener(application, TaoPackageInfo.getVersion()));
        } catch (Exception e) {
            Log.e("safeMode init","err",e);
        }

        // Stays "normal" when extra is null, lacks speedFlag, or holds a value that is not a
        // String; an Integer 1, for example, leaves "normal".
        String speedFlag = "normal";
        try{
            if (extra != null) {
                Object flag = extra.get("speedFlag");
                if (flag instanceof String){
                    speedFlag = (String) flag;
                }
            }
            addSpeedVersionInfo(speedFlag);
        }catch (Throwable e){}

        try{
            // The receiver unregisters itself after a success, failure or cancel, so it handles
            // only the first of these.
            LoginBroadcastHelper.registerLoginReceiver(Globals.getApplication(), new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A null intent or an empty action is ignored, and the receiver stays
                    // registered.
                    if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                        return;
                    }
                    // valueOf throws IllegalArgumentException for an action that is not a
                    // LoginAction constant; the outer try covers only registration, not onReceive.
                    LoginAction action = LoginAction.valueOf(intent.getAction());
                    switch (action) {
                        case NOTIFY_LOGIN_SUCCESS: {
                            String userNick = Login.getNick();
                            MotuCrashReporter.getInstance().setUserNick(userNick);// 设置用户
                            TLogInitializer.getInstance().setUserNick(userNick);
                            LoginBroadcastHelper.unregisterLoginReceiver(application.getApplicationContext(), this);
                            break;
                        }
                        case NOTIFY_LOGIN_FAILED: {
                            // Failure and cancel both clear the nick by passing null to both
                            // loggers.
                            MotuCrashReporter.getInstance().setUserNick(null);// 设置用户
                            TLogInitializer.getInstance().setUserNick(null);
                            LoginBroadcastHelper.unregisterLoginReceiver(application.getApplicationContext(), this);
                            break;
                        }
                        case NOTIFY_LOGIN_CANCEL: {
                            MotuCrashReporter.getInstance().setUserNick(null);// 设置用户
                            TLogInitializer.getInstance().setUserNick(null);
                            LoginBroadcastHelper.unregisterLoginReceiver(application.getApplicationContext(), this);
                            break;
                        }
                    }
                }
            });
        }catch (Exception e){

        }
    }

    /**
     * For example, "fast" gives isShow "true" and "normal" gives "false"; both values go into the
     * native headers and into the map returned on each caught crash.
     */
    private void addSpeedVersionInfo(final String  speedFlag){
        String isShow = String.valueOf(! "normal".equals(speedFlag));
        MotuCrashReporter.getInstance().addNativeHeaderInfo("isSpeedVersion",isShow);
        MotuCrashReporter.getInstance().addNativeHeaderInfo("speedFlags",speedFlag);

        // The map is built once, and the same instance is returned for every crash.
        final Map<String, Object> moduleInfo = new HashMap<String, Object>();
        moduleInfo.put("isSpeedVersion", isShow);
        moduleInfo.put("speedFlags", speedFlag);

        MotuCrashReporter.getInstance()
                .setCrashCaughtListener(new IUTCrashCaughtListener() {
                    @Override
                    public Map<String, Object> onCrashCaught(Thread thread,
                                                             Throwable ex) {
                        return moduleInfo;
                    }
                });
    }
}
