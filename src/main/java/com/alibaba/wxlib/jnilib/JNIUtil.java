/*
 * Dispatches calls made from native code into Java. callJavaFunc takes a CallJavaNode, switches on
 * its cmd code and reads arguments from fields such as a1, s1, i1 and l1. It writes results back
 * into ra1, rl1, rs1 or rcode on the same node. Most handlers forward by reflection through
 * SysUtil to static methods of TCMStaticDelegate, NativeStoreProxy or NativeLogProxy, named as
 * strings, so those classes are bound only at run time. The remaining handlers go to PushCipher,
 * AppMonitorWrapper, SysUtil, CpuSleepManager or an HTTPS request, and unknown codes are only
 * logged.
 */
package com.alibaba.wxlib.jnilib;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.util.CpuSleepManager;
import com.alibaba.wxlib.cipher.PushCipher;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.http.HttpRequestGet;

import java.util.HashMap;
import java.util.Map;

import tb.akt;

public class JNIUtil {
    private static final String TAG = "JNIUtil";

    /**
     * Codes compared against CallJavaNode.cmd in callJavaFunc. The values are not contiguous, so
     * changing one reroutes whichever incoming cmd carried the old number.
     */
    private static final int Cmd_inetMd5 = 1;
    private static final int Cmd_getRSAEncryptKey = 2;
    private static final int Cmd_uniEncodeString = 3;
    private static final int Cmd_uniDecodeString = 4;
    private static final int Cmd_aquireWakeLock = 5;
    private static final int Cmd_releaseWakeLock = 6;

    private static final int Cmd_getInactive = 7;

    private static final int Cmd_StoreProxy_putInt64 = 10;
    private static final int Cmd_StoreProxy_getInt64 = 11;
    private static final int Cmd_StoreProxy_putString = 12;
    private static final int Cmd_StoreProxy_getString = 28;

    private static final int Cmd_nativeLog = 20;
    private static final int Cmd_sendHeartbeat = 21;
    private static final int Cmd_sendTcmsStatus = 22;
    private static final int Cmd_notifyXPushEnable = 35;
    private static final int Cmd_getDataNetworkType = 24;
    private static final int Cmd_notifySendHeartbeatOk = 25;
    private static final int Cmd_isScreenOn = 26;
    private static final int Cmd_resetRTCWakeup = 27;
    private static final int Cmd_updateMsgData = 37;
    private static final int Cmd_reStartTcmsService = 36;

    private static final int Cmd_CommitFail = 31;
    private static final int Cmd_CommitSuccess = 30;
    private static final int Cmd_CommitCounter = 29;

    private static final int Cmd_needResendHeartBeat = 38;
    private static final int Cmd_tcmAllot = 39;
    private static final int Cmd_tcpAllot = 40;

    /**
     * These three cipher methods pass straight through to PushCipher, adding nothing but a public
     * entry point here.
     */
    public static byte[] getRSAEncryptKey(byte[] password, String publicKey) {
        return PushCipher.getRSAEncryptKey(password, publicKey);
    }

    public static byte[] encodeString(byte[] source, byte[] key, String iv) {
        return PushCipher.encodeString(source, key, iv);
    }

    public static byte[] decodeString(byte[] source, byte[] key, String iv) {
        return PushCipher.decodeString(source, key, iv);
    }

    /**
     * 保持CPU运行，唤醒相关
     */
    static void aquireWakeLock() {
        // The delegate class is named by string, so it is resolved only when this runs, and no
        // compile-time dependency on it exists.
        SysUtil.invokeVoidStaticMethod("com.alibaba.tcms.util.TCMStaticDelegate", "aquireWakeLock", null);
    }

    //释放CPU运行，唤醒相关
    static void releaseWakeLock() {
        SysUtil.invokeVoidStaticMethod("com.alibaba.tcms.util.TCMStaticDelegate", "releaseWakeLock", null);
    }

    public static int getInactive() {
        // The (int) cast unboxes the reflective result, so a null result would throw
        // NullPointerException here.
        return (int) SysUtil.invokeObjectStaticMethod("com.alibaba.tcms.util.TCMStaticDelegate", "getInactive", null);
    }

    private static void putInt64(String key, Long value) {
        // The parameter types are given as boxed Long, not long, so the reflective target is
        // selected with a Long parameter.
        SysUtil.invokeVoidStaticMethod("com.alibaba.tcms.util.NativeStoreProxy", "putInt64",
                new Class<?>[] {String.class, Long.class}, key, value);
    }

    private static long getInt64(String key, Long value) {
        // The (long) cast unboxes the Object returned by reflection; a null return would throw
        // NullPointerException.
        return (long) SysUtil.invokeObjectStaticMethod("com.alibaba.tcms.util.NativeStoreProxy", "getInt64",
                new Class<?>[] {String.class, Long.class}, key, value);
    }

    private static void putString(byte[] key, byte[] value) {
        // Native code passes raw bytes, which are decoded with the platform default charset (UTF-8
        // on Android) before being stored as Strings.
        String skey = new String(key);
        String svalue = new String(value);
        SysUtil.invokeVoidStaticMethod("com.alibaba.tcms.util.NativeStoreProxy", "putString",
                new Class<?>[] {String.class, String.class},  skey, svalue);
    }

    private static byte[] getString(String key) {
        String ret = (String) SysUtil.invokeObjectStaticMethod("com.alibaba.tcms.util.NativeStoreProxy", "getString",
                new Class<?>[] {String.class}, key);
        // A missing value becomes an empty string, so native code always receives a byte array,
        // possibly of length zero, never null.
        if (ret == null) {
            ret = "";
        }
        return ret.getBytes();
    }

    @SuppressWarnings("unused")
    public static void callJavaFunc(Object obj) {
        // The node is passed as Object, so anything other than a CallJavaNode throws
        // ClassCastException here.
        CallJavaNode node = (CallJavaNode) obj;
        // Results are written back into the node for the caller to read. For example, cmd 28 reads
        // the key from s1 and stores the stored string's bytes in ra1, while cmd 26 stores the
        // screen state in rcode.
        switch (node.cmd) {
            case Cmd_getRSAEncryptKey:
                node.ra1 = getRSAEncryptKey(node.a1, node.s1);
                break;
            case Cmd_uniEncodeString:
                node.ra1 = encodeString(node.a1, node.a2, node.s1);
                break;
            case Cmd_uniDecodeString:
                node.ra1 = decodeString(node.a1, node.a2, node.s1);
                break;
            case Cmd_aquireWakeLock:
                aquireWakeLock();
                break;
            case Cmd_releaseWakeLock:
                releaseWakeLock();
                break;
            case Cmd_getInactive:
                node.rcode = getInactive();
                break;
            case Cmd_StoreProxy_putInt64:
                putInt64(node.s1, node.l1);
                break;
            case Cmd_StoreProxy_getInt64:
                node.rl1 = getInt64(node.s1, node.l1);
                break;
            case Cmd_StoreProxy_putString:
                putString(node.a1, node.a2);
                break;
            case Cmd_StoreProxy_getString:
                node.ra1 = getString(node.s1);
                break;
            case Cmd_nativeLog:
                nativeLog(node.i1, node.s1, node.s2);
                break;
            case Cmd_sendHeartbeat:
                sendHeartbeat();
                break;
            case Cmd_sendTcmsStatus:
                sendTcmsStatus(node.i1);
                break;
            case Cmd_notifyXPushEnable:
                notifyXPushEnable(node.i1);
                break;
            case Cmd_getDataNetworkType:
                node.rcode = getDataNetworkType(node.i1);
                break;
            case Cmd_notifySendHeartbeatOk:
                // Unlike the other int-taking commands, this one reads its interval from i2 rather
                // than i1.
                notifySendHeartbeatOk(node.s1, node.i2);
                break;
            case Cmd_isScreenOn:
                node.rcode = isScreenOn();
                break;
            case Cmd_resetRTCWakeup:
                resetRTCWakeup();
                break;
            case Cmd_reStartTcmsService:
                reStartTcmsServcie();
                break;
            case Cmd_updateMsgData:
                // The message id comes from the ul1 field of the node.
                updateMsgData(node.s1, node.ul1);
                break;
            case Cmd_CommitFail:
                commitFail(node.s1, node.s2, node.i1, node.s4);
                break;
            case Cmd_CommitSuccess:
                commitSuccess(node.s1, node.s2);
                break;
            case Cmd_CommitCounter:
                commitCounter(node.s1, node.s2, node.s3, node.l1);
                break;
            case Cmd_needResendHeartBeat:
                // rcode has no boolean form, so true is encoded as 1 and false as 0.
                node.rcode = CpuSleepManager.needResendHeartBeat() ? 1 : 0;
                break;
            case Cmd_tcmAllot:
                node.rs1 = tcmAllot(node.s1, node.s2, node.s3);
                break;
            case Cmd_tcpAllot:
                node.rs1 = tcpAllot(node.s1, node.s2, node.s3);
                break;
            default:
                // For an unrecognized code no result field is written, so the node keeps whatever
                // values it already held.
                WxLog.w(TAG, "不支持的jni javacall, cmd:" + node.cmd);
                break;
        }
    }

    private static void updateMsgData(String appKey, long msgId) {
        WxLog.d(TAG, "updateMsgData->appKey" + appKey + ", msgId:" + msgId);
        // The Class array uses primitive long here, unlike the Long used by putInt64 and getInt64.
        SysUtil.invokeObjectStaticMethod("com.alibaba.tcms.util.TCMStaticDelegate", "updateMsgData",
                new Class<?>[] {String.class, long.class}, appKey, msgId);
    }

    private static void reStartTcmsServcie() {
        WxLog.d(TAG, "reStartTcmsServcie");
        SysUtil.invokeVoidStaticMethod("com.alibaba.tcms.util.TCMStaticDelegate", "restartTCMSService", null);
    }

    private static void commitFail(String module, String modulePoint, int errorCode, String errorMsg) {
        WxLog.d(TAG, "commitFail: " + module + " " + modulePoint + " " + errorCode + " " + errorMsg);
        // The integer error code is converted to a String because the monitor call takes it in
        // string form.
        AppMonitorWrapper.alarmCommitFailWithNetStatus(module, modulePoint, String.valueOf(errorCode), errorMsg);
    }

    private static void commitSuccess(String module, String modulePoint) {
        WxLog.d(TAG, "commitSuccess: " + module + " " + modulePoint);
        AppMonitorWrapper.alarmCommitSuccessWithNetStatus(module, modulePoint);
    }

    private static void commitCounter(String module, String modulePoint, String key, long value) {
        WxLog.d(TAG, "commitCounter: " + module + " " + modulePoint);
        AppMonitorWrapper.counterCommit(module, modulePoint, key, value);

        // After every counter commit, checks whether this module and point pair signals a TCMS
        // degrade.
        checkTcmsDegrade(module, modulePoint);
    }

    private static void notifyXPushEnable(int value) {
        WxLog.i(TAG, "notifyXPushEnable:" + value);
        SysUtil.invokeVoidStaticMethod("com.alibaba.tcms.util.TCMStaticDelegate",
                "notifyXPushEnable",
                new Class<?>[] {int.class}, value);
    }

    private static void resetRTCWakeup() {
        WxLog.v(TAG, "resetRTCWakeup");
        SysUtil.invokeVoidStaticMethod("com.alibaba.tcms.util.TCMStaticDelegate", "resetRTCWakeup", null);
    }

    private static void notifySendHeartbeatOk(String status, int timeInterval) {
        WxLog.v(TAG, "notifySendHeartbeatOk");
        SysUtil.invokeVoidStaticMethod("com.alibaba.tcms.util.TCMStaticDelegate", "notifySendHeartbeatOk",
                new Class<?>[] {String.class, int.class}, status, timeInterval);
    }

    private static void nativeLog(int level, String module, String message) {
        WxLog.d(module + "mynative", message);
        // Requires a positive mode with bit 0 set: mode 3 logs through akt, mode 2 does not, and a
        // negative mode does not either, even when its low bit is set.
        if (SysUtil.sInetMode > 0 && (SysUtil.sInetMode & 1) != 0) {
            // akt.a is called only in debug builds, while akt.b is called whenever the mode check
            // passes.
            if (SysUtil.isDebug())
                akt.a(module, message);
            akt.b(module, message);
        }
        // Runs regardless of sInetMode, so NativeLogProxy receives every native log line.
        SysUtil.invokeVoidStaticMethod("com.alibaba.tcms.util.NativeLogProxy", "nativeLog",
                new Class<?>[] {int.class, String.class, String.class}, level,
                module, message);
    }

    private static void sendHeartbeat() {
        WxLog.i(TAG, "tcmsCheckHeartbeat");
        SysUtil.invokeVoidStaticMethod("com.alibaba.tcms.util.TCMStaticDelegate", "sendHeartbeat", null);
    }

    private static void sendTcmsStatus(int status) {
        WxLog.i(TAG, "sendTcmsStatus");
        SysUtil.invokeVoidStaticMethod("com.alibaba.tcms.util.TCMStaticDelegate",
                "sendTcmsStatus",
                new Class<?>[] {int.class}, status);
    }

    private static int getDataNetworkType(int code) {
        int ret = SysUtil.getDataNetworkType(code);
        WxLog.i(TAG, "getDataNetworkType " + code + " ret=" + ret);
        return ret;
    }

    private static int isScreenOn() {
        return SysUtil.isScreenOn();
    }

    private static String tcmAllot(String userid, String appKey, String addressList) {
        // The result is whatever the delegate returns, possibly null, handed back to native code
        // through rs1.
        String ret = (String) SysUtil.invokeObjectStaticMethod("com.alibaba.tcms.util.TCMStaticDelegate",
                "tcmAllot", new Class<?>[] {String.class, String.class,
                String.class}, userid, appKey, addressList);
        return ret;
    }

    private static String tcpAllot(String userid, String appKey, String addressList) {
        // The first argument becomes the host of the HTTPS URL, while the other two go into the
        // query parameters loginId and ver, so argument names do not describe their roles here.
        String url = "https://" + userid + "/imlogingw/tcp60login?";
        // Four entries are put, matching the initial capacity given to the map.
        Map<String, String> params = new HashMap<String, String>(4);
        params.put("loginId", appKey);
        params.put("ostype", "android");
        params.put("osver", String.valueOf(Build.VERSION.SDK_INT));
        params.put("ver", addressList);
        // The callback only reports success or failure to AppMonitor under TCP/Allot; it does not
        // influence the returned value, and progress is ignored.
        HttpRequestGet httpRequestGet = new HttpRequestGet(url, params, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                AppMonitorWrapper.alarmCommitSuccess("TCP", "Allot");
            }

            @Override
            public void onError(int code, String info) {
                AppMonitorWrapper.alarmCommitFail("TCP", "Allot", String.valueOf(code), info);
            }

            @Override
            public void onProgress(int progress) {
            }
        });

        // The response string is used as soon as the call returns. An empty or null response is
        // replaced by the address saved under login_success_address, so native code may still get
        // null if nothing was saved.
        String ret = httpRequestGet.simpleHttpRequest();
        // fall back to the last address that logged in successfully
        return TextUtils.isEmpty(ret) ? IMPrefsTools.getStringPrefs(SysUtil.getApplication(), "login_success_address") : ret;
    }

    private static void checkTcmsDegrade(String module, String monitorPoint) {
        // Comparing from the string literals lets a null module or point simply fail the match
        // instead of throwing.
        if ("Login_Tcms".equals(module) && "degrade".equals(monitorPoint)) {
            SysUtil.invokeVoidStaticMethod("com.alibaba.tcms.util.TCMStaticDelegate", "tcmsDegrade",null);
        }
    }
}
