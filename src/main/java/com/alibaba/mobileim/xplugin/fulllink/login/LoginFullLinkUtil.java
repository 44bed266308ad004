/*
 * Records the steps of each user's login as structured full-link logs and reports login timing and
 * failures to AppMonitor. accountLogin opens a trace by building a per-user loginKey and saving a
 * LoginOperationLog; every later event method builds a JSON record through buildRecord and saves
 * it as a LoginOperationLogRecord under the key stored for that user. Structured logging is gated
 * by isNeedLoginFullLink, while the timestamp in accountLogin, the cost commit in
 * accountLoginSuccess and the error counter in accountLoginFailed run regardless of it.
 */
package com.alibaba.mobileim.xplugin.fulllink.login;

import android.net.NetworkInfo;
import android.os.SystemClock;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.fulllink.structuredlog.FullLinkLogUtil;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.NetworkUtil;
import com.alibaba.wxlib.util.SysUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFullLinkUtil {

    private static final String TAG = "LoginFullLinkUtil";

    /**
     * Gate checked by every event method; when false only the login timestamp and the AppMonitor
     * counters are produced.
     */
    private static boolean isNeedLoginFullLink = false;

    /**
     * Maps userid to the loginKey of that user's latest accountLogin, read when saving each
     * record.
     */
    private static ConcurrentHashMap<String, String> keyMap;
    /**
     * Maps userid to the elapsedRealtime of that user's latest accountLogin, used to compute the
     * login cost.
     */
    private static ConcurrentHashMap<String, Long> loginCostTime = new ConcurrentHashMap<>(1);

    public static void accountLogin(String userid, String loginParameter, long logTime) {
        try {
            // Stamped before the gate so login cost is measured even when structured logging is
            // off.
            loginCostTime.put(userid, SystemClock.elapsedRealtime());
            if (!isNeedLoginFullLink) {
                return;
            }
            // For example userid "u1", logTime 1000 and loginParameter "pwd" give the key
            // "u1_1000_pwd"; a new login for the same user replaces the previous key.
            String loginKey = userid + "_" + logTime + "_" + loginParameter;
            keyMap.put(userid, loginKey);
            FullLinkLogUtil.saveBizStructuredLog(new LoginOperationLog(userid, loginKey, null, logTime));

            buildAndSaveLogRecord(userid, logTime, "IMSDK触发登录(AccountLogin)");
        } catch (Throwable e) {
            WxLog.e(TAG, "buildAndSaveLogRecord:", e);
            // In debug builds the error is rethrown; otherwise it is only logged.
            if (IMChannel.DEBUG) {
                throw e;
            }
        }
    }

    public static void inetioLogin(String userid, long logTime) {
        if (!isNeedLoginFullLink) {
            return;
        }
        buildAndSaveLogRecord(userid, logTime, "IMSDK准备登录(InetIOLogin)");
    }


    public static void inetioLaunchLogin(String userid, long logTime) {
        if (!isNeedLoginFullLink) {
            return;
        }
        buildAndSaveLogRecord(userid, logTime, "IMSDK发起登录(InetIOLaunchLogin)");
    }

    public static void inetioLoginSuccess(String userid, long logTime) {
        if (!isNeedLoginFullLink) {
            return;
        }
        buildAndSaveLogRecord(userid, logTime, "登录成功(InetIO)");
    }

    public static void inetioLogout(String userid, long logTime) {
        if (!isNeedLoginFullLink) {
            return;
        }
        buildAndSaveLogRecord(userid, logTime, "登出(InetIO)");
    }

    public static void inetioLoginFailed(String userid, long logTime, String errorMsg) {
        if (!isNeedLoginFullLink) {
            return;
        }
        buildAndSaveLogRecord(userid, logTime, "登录失败-" + errorMsg + "(InetIO)", errorMsg);

    }

    public static void accountLoginSuccess(String userid, long logTime) {
        if (loginCostTime.containsKey(userid)) {
            // The stamp is not removed, so cost is measured from the latest accountLogin: a stamp
            // at 5000 ms and success at 8000 ms commit 3000, while a cost of 20000 ms or more is
            // dropped.
            long timeCost = SystemClock.elapsedRealtime() - loginCostTime.get(userid);
            if (timeCost < 20000) {
                //登录成功的时候才将时间戳记录
                AppMonitorWrapper.counterCommit("Login", "TimeCost", timeCost);
            }
        }
        if (!isNeedLoginFullLink) {
            return;
        }
        buildAndSaveLogRecord(userid, logTime, "登录成功(Account)");
    }

    public static void accountLoginFailed(String userid, long logTime, String errorMsg) {
        // Counted before the gate, with the error message as the dimension and value 1.0.
        AppMonitorWrapper.counterCommit("Login", "Error", errorMsg, 1.0);
        if (!isNeedLoginFullLink) {
            return;
        }
        buildAndSaveLogRecord(userid, logTime, "登录失败-" + errorMsg + "(Account)", errorMsg);
    }

    public static void messageDispatcherKickoff(String userid, long logTime) {
        if (!isNeedLoginFullLink) {
            return;
        }
        buildAndSaveLogRecord(userid, logTime, "用户被踢被踢(MessageDispatcher)");
    }

    public static void accountReConnecting(String userid, long logTime) {
        if (!isNeedLoginFullLink) {
            return;
        }
        buildAndSaveLogRecord(userid, logTime, "断线重连(Account)");
    }

    public static void accountReConnectSuccess(String userid, long logTime) {
        if (!isNeedLoginFullLink) {
            return;
        }
        buildAndSaveLogRecord(userid, logTime, "断线重连成功(Account)");
    }


    private static void buildAndSaveLogRecord(String userid, long logTime, String title) {
        try {
            // Null for a user whose accountLogin never got past the gate, and the record is then
            // saved with a null key.
            String loginKey = keyMap.get(userid);
            FullLinkLogUtil.saveBizStructuredLogRecord(new LoginOperationLogRecord(userid, loginKey, buildRecord(title, logTime).toString()));
        } catch (Throwable e) {
            WxLog.e(TAG, "buildAndSaveLogRecord:", e);
            if (IMChannel.DEBUG) {
                throw e;
            }
        }
    }

    /**
     * Same as the three-argument form but marks the record failed and stores errorMsg through the
     * failure variant of buildRecord.
     */
    private static void buildAndSaveLogRecord(String userid, long logTime, String title, String errorMsg) {
        try {
            String loginKey = keyMap.get(userid);
            FullLinkLogUtil.saveBizStructuredLogRecord(new LoginOperationLogRecord(userid, loginKey, buildRecord(title, logTime, errorMsg).toString()));
        } catch (Throwable e) {
            WxLog.e(TAG, "buildAndSaveLogRecord:", e);
            if (IMChannel.DEBUG) {
                throw e;
            }
        }
    }


    /**
     * Builds the base record marked successful (result 0), with a param object holding screen
     * state, foreground state and active network type and subtype; a JSONException is logged and
     * the partly filled record is still returned.
     */
    private static JSONObject buildRecord(String title, long logTime) {
        JSONObject record = new JSONObject();
        try {
            record.put("title", title);
            record.put("logtime", logTime);
            record.put("result", 0);//result=1失败；result=0成功
            JSONObject param = new JSONObject();
            param.put("isScreenOn", SysUtil.isScreenOn());
            param.put("isForeground", SysUtil.isForeground());

            NetworkInfo networkInfo = NetworkUtil.getActiveNetworkInfo(SysUtil.sApp);
            if (networkInfo == null) {
                // No active network is written as the string "null" and no subtype is added.
                param.put("networkType", "null");
            } else {
                param.put("networkType", networkInfo.getTypeName());
                param.put("networkSubType", networkInfo.getSubtypeName());

            }
            record.put("param", param);
        } catch (JSONException e) {
            WxLog.e(TAG, "buildRecord", e);
        }
        return record;

    }

    /**
     * Reuses the base record, then switches result to 1 and adds the error inside param.
     */
    private static JSONObject buildRecord(String title, long logTime, String errorMsg) {
        JSONObject record = buildRecord(title, logTime);
        try {
            record.put("result", 1);//result=1失败；result=0成功
            JSONObject param = record.getJSONObject("param");
            param.put("error", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return record;
    }

    private static JSONObject buildAppEventExtra(JSONObject param) {
        JSONObject extra;
        try {
            if (param.has("param")) {
                extra = param.getJSONObject("param");
            } else {
                extra = new JSONObject();
            }
            //当前的连接方式
            extra.put("tcmConnectionType", SysUtil.getDataNetworkType(2));
        } catch (JSONException e) {
            extra = new JSONObject();
            WxLog.e(TAG, param.toString(), e);
        }
        return extra;
    }

}
