/*
 * Exposes static entry points that forward to the TCMS connection, wake-up alarm, heartbeat, phone
 * state and statistics managers, mostly by fetching a singleton and calling one method on it.
 * Wake-lock and alarm calls are skipped when WakeupAlarmManager.featchInstance() returns null.
 * resetRTCWakeup also runs resetWakeupAlarm, which keeps the static hasStopWake flag between calls
 * to pause awake mode in the early morning and resume it once afterwards.
 */
package com.alibaba.tcms.util;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.TcmsIOManager;
import com.alibaba.tcms.VConnManager;
import com.alibaba.tcms.WakeupAlarmManager;
import com.alibaba.tcms.client.ServiceChooseHelper;
import com.alibaba.tcms.heart.HeartbeatManager;
import com.alibaba.tcms.service.TCMSService;
import com.alibaba.tcms.xpushmodel.XPushMsgStatisticDataManager;
import com.alibaba.util.CpuSleepManager;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.MIUICheckUtil;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.TimeUtils;
import com.alibaba.wxlib.util.http.HttpRequestGet;

import java.util.HashMap;
import java.util.Map;

public final class TCMStaticDelegate {

    public static final String TAG = "TCMStaticDelegate";
    
    /**
     * Set by setApplication; the methods shown here use SysUtil.sApp instead of this field.
     */
    public static Application mApp;
    
    public static void setApplication(Application app){
        mApp = app;
    }
    
    public static void aquireWakeLock() {
        WakeupAlarmManager wakeAlarm = WakeupAlarmManager.featchInstance();
        if (wakeAlarm != null) {
            wakeAlarm.acquireJNIWakeLock();
        }
    }

    public static void releaseWakeLock() {
        WakeupAlarmManager wakeAlarm = WakeupAlarmManager.featchInstance();
        if (wakeAlarm != null) {
            wakeAlarm.releaseJNIWakeLock();
        }
    }


    public static int getInactive() {
        return PhoneState.getInstance().getInactive();
    }

    public static void sendHeartbeat() {
        VConnManager.getInstance().sendHeartbeat();
    }

    public static void sendTcmsStatus(int status) {
        VConnManager.getInstance().sendTcmsStatus(status);
    }
    
    public static void resetRTCWakeup() {
        WakeupAlarmManager wakeAlarm = WakeupAlarmManager.featchInstance();
        if (wakeAlarm != null) {
            wakeAlarm.resetRTCWakeup();
            WxLog.i(TAG, "call resetRTCWakeup");
            resetWakeupAlarm(wakeAlarm);
        }
    }


    /**
     * After a successful heartbeat, records its interval as a TcmsHeartBeat stat, updates the CPU
     * sleep duration, resets the RTC wake-up and stores the interval for locationId; unlike
     * resetRTCWakeup it does not run the early-morning awake check.
     */
    public static void notifySendHeartbeatOk(String locationId, int heartBeatTime) {
        WakeupAlarmManager mWakeAlarm = WakeupAlarmManager.featchInstance();
        
        String[] keys = {"heartBeatTime"};
        String[] values = {String.valueOf(heartBeatTime)};
        WxLog.i(TAG, "locationId:" + locationId + ", heartBeatTime:" + heartBeatTime);
        AppMonitorWrapper.statCommit("Tcms", "TcmsHeartBeat", null, null, keys, values);
        CpuSleepManager.setSleepDuration();

        if (mWakeAlarm != null) {
            mWakeAlarm.resetRTCWakeup();
            WxLog.i(TAG, "call resetRTCWakeup");
        }
        if (HeartbeatManager.featchInstance() != null) {
            HeartbeatManager.featchInstance().saveHeartbeatConfig(locationId, heartBeatTime);
        }
    }
    /**
     * 重启TCMSService
     */
    public static void restartTCMSService() {
        ServiceChooseHelper.stopService(SysUtil.sApp);
        ServiceChooseHelper.startService(SysUtil.sApp, "ALL");
    }

    /**
     * 发起一个新的TCMS连接
     */
    public static void restartTCMSConnection() {
        TcmsIOManager.stopTcmsConnection();
        TcmsIOManager.startTcmsConnection();
    }
    
    public static void notifyXPushEnable(int enable) {
        VConnManager.getInstance().notifyXPushEnable(enable);
    }
    
    public static void updateMsgData(String tag, long delta){
        XPushMsgStatisticDataManager.getInstance().updateMsgData(tag,delta);
    }
    
    /**
     * True only between a stopAwake issued by resetWakeupAlarm and the next startAwake, so awake
     * mode is resumed once after the morning window rather than on every call.
     */
    private static boolean hasStopWake;

    /**
     * Example: if midnight is T and getRandomMilliSecsDuringHour(1) gives 20 minutes, the window
     * is T to T+6h20m, both ends exclusive; a call at 03:00 stops awake mode and sets hasStopWake,
     * one at 08:00 starts it again and clears the flag, and one at 09:00 does nothing.
     */
    private static void resetWakeupAlarm(WakeupAlarmManager mWakeAlarm) {
        if (mWakeAlarm == null) {
            return;
        }

        long curTime = System.currentTimeMillis();
        long amStart = com.alibaba.wxlib.util.TimeUtils.getCurDay0ClockInMillis();
        long pmStart = com.alibaba.wxlib.util.TimeUtils.getCurDay0ClockInMillis() + 21600000 // 6h
                + com.alibaba.wxlib.util.TimeUtils.getRandomMilliSecsDuringHour(1);
        if (curTime > amStart && curTime < pmStart) {
            mWakeAlarm.stopAwake();
            hasStopWake = true;
        } else if (hasStopWake) {
            mWakeAlarm.startAwake();
            hasStopWake = false;
        }
    }
    
    /**
     * 通过HTTP请求获取TCMS分配结果
     * 
     * @return 请求结果，失败时返回空字符串
     */
    public static String tcmAllot(String ip, String devId, String ver) {
        // ip goes straight into the host part of the URL, while devid and ver go into the
        // parameter map handed to HttpRequestGet.
        String url = "https://" + ip + "/imlogingw/tcp60login?";
        Map<String, String> httpParam = new HashMap<String, String>(2);
        httpParam.put("devid", devId);
        httpParam.put("ver", ver);
        HttpRequestGet get = new HttpRequestGet(url, httpParam, new IWxCallback() {
            
            @Override
            public void onSuccess(Object... results) {
                AppMonitorWrapper.alarmCommitSuccess("TCM", "Allot");
            }
            
            @Override
            public void onProgress(int progress) {
            }
            
            @Override
            public void onError(int errCode, String description) {
                AppMonitorWrapper.alarmCommitFail("TCM", "Allot",String.valueOf(errCode),description);
            }
        });
        // The request's result is returned directly to the caller; the callback above only reports
        // success, or the error code and description, to the monitor under TCM and Allot.
        String response = get.simpleHttpRequest();
        // A null response also becomes an empty string, so callers never get null.
        return TextUtils.isEmpty(response)?"":response;
    }
    public static void tcmsDegrade(){
        // Acts only on MIUI devices; the intent names TCMSService explicitly, carries the action
        // degradeTcmsAction and is limited to this app's package.
        if(MIUICheckUtil.isMIUI()){
            Intent intent = new Intent(SysUtil.sApp,TCMSService.class);
            intent.setAction("degradeTcmsAction");
            intent.setPackage(SysUtil.sApp.getPackageName());
            SysUtil.startServiceSafely(intent);
        }
    }
}
