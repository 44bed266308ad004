/*
 * Prepares crash reporting at startup in three independently guarded steps: it passes the channel
 * id and app version to MotuCrashReporter, installs a crash-caught listener, and registers a login
 * receiver. The receiver copies the user nick into both MotuCrashReporter and TLogInitializer on
 * login success, clears it to null on failure or cancel, and unregisters itself after whichever of
 * those three actions arrives first. A failure in one step does not stop the later ones.
 */
package com.taobao.launcher.point1;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.taobao.safemode.UTCrashCaughtListner;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.taobao.login4android.api.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.tao.Globals;
import com.taobao.tao.TaoPackageInfo;
import com.taobao.tao.log.TLogInitializer;

import java.io.Serializable;
import java.util.HashMap;

public class Launcher_1_4_InitMotuCrash implements Serializable {

    public void init(final Application application, final HashMap<String, Object> params) {
        try {
            // TaoPackageInfo is initialized first so sTTID and getVersion hold values when read.
            TaoPackageInfo.init();
            String ttid = TaoPackageInfo.sTTID;
            String appVersion = TaoPackageInfo.getVersion();
            if (ttid != null && appVersion != null) {
                String msg = "ttid:" + ttid + "and appVersion:" + appVersion;
            }
            // Both setters run even if ttid or appVersion is null; an exception anywhere in this
            // block skips the remaining setters silently.
            MotuCrashReporter.getInstance().setTTid(ttid);
            MotuCrashReporter.getInstance().setAppVersion(appVersion);
        } catch (Exception e) {
        }

        try {
            UTCrashCaughtListner tmp = new UTCrashCaughtListner(application);
            MotuCrashReporter.getInstance().setCrashCaughtListener(tmp);
        } catch (Exception e) {
            Log.e("safeMode init", "err", e);
        }


        try {
            // The outer try covers only registration; exceptions thrown later inside onReceive are
            // not caught here.
            LoginBroadcastHelper.registerLoginReceiver(Globals.getApplication(), new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A null intent or empty action is ignored and keeps the receiver registered.
                    if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                        // valueOf throws IllegalArgumentException for an action string that names
                        // no LoginAction constant.
                        LoginAction action = LoginAction.valueOf(intent.getAction());
                        switch (action) {
                            case NOTIFY_LOGIN_SUCCESS:
                                // On success the current nick is pushed to both reporters, then
                                // the receiver removes itself so later login broadcasts are not
                                // seen.
                                String userNick = Login.getNick();
                                MotuCrashReporter.getInstance().setUserNick(userNick);
                                TLogInitializer.getInstance().setUserNick(userNick);
                                LoginBroadcastHelper.unregisterLoginReceiver(application.getApplicationContext(), this);
                                break;
                            case NOTIFY_LOGIN_FAILED:
                                // Failure and cancel both clear the nick in both reporters and
                                // unregister, same as success.
                                MotuCrashReporter.getInstance().setUserNick(null);
                                TLogInitializer.getInstance().setUserNick(null);
                                LoginBroadcastHelper.unregisterLoginReceiver(application.getApplicationContext(), this);
                                break;
                            case NOTIFY_LOGIN_CANCEL:
                                MotuCrashReporter.getInstance().setUserNick(null);
                                TLogInitializer.getInstance().setUserNick(null);
                                LoginBroadcastHelper.unregisterLoginReceiver(application.getApplicationContext(), this);
                                break;
                        }
                    }
                }
            });
        } catch (Exception e) {
        }

    }

}
