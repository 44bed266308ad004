/*
 * Routes an incoming ACCS intent to an AccsDataListener according to its integer "command" extra.
 * onReceiveData reads the common extras, records counters, then posts the matching listener
 * callback to a main-thread Handler, so listeners always run on the main looper after this method
 * has returned. For data messages (command 101), an ACCSManager business ack may be sent first via
 * sendBusinessAck. getExtraInfo and getExtHeader turn the intent's header and source extras into
 * the TaoBaseService.ExtraInfo passed to most callbacks.
 */
package com.taobao.accs.utl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import anet.channel.appmonitor.AppMonitor;

import com.taobao.accs.ACCSManager;
import com.taobao.accs.IACCSManager;
import com.taobao.accs.base.AccsDataListener;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.accs.common.Constants;
import com.taobao.accs.ut.monitor.NetPerformanceMonitor;

import java.util.HashMap;
import java.util.Map;

import org.android.agoo.accs.AgooService;

public class AccsHandler {
    public final static String TAG = AccsHandler.class.getSimpleName();
    /**
     * Bound to the main looper, so every posted callback runs on the main thread in posting order.
     * Exceptions thrown by a listener surface there, not in the catch block of onReceiveData.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns 2 on every path, including null inputs and caught exceptions, so the return value
     * gives the caller no outcome. A null listener or context is logged as an error, while a null
     * intent returns silently.
     */
    public static int onReceiveData(final Context context, final Intent intent, final AccsDataListener listener) {
        try {
            if (listener == null || context == null) {
                ALog.e(TAG, "onReceiveData listener or context null");
                return 2;
            }

            if (intent == null) return 2;

            // A missing command defaults to -1, and errorCode defaults to 0. These are read once
            // here and captured by the Runnables posted below.
            int command = intent.getIntExtra("command", -1);
            final int errorCode = intent.getIntExtra("errorCode", 0);
            final String userId = intent.getStringExtra("userInfo");
            final String dataId = intent.getStringExtra("dataId");
            final String serviceId = intent.getStringExtra("serviceId");
            if (ALog.isPrintLog(ALog.Level.I)) {
                ALog.i(TAG, "onReceiveData", "dataId", dataId, "serviceId", serviceId, "command", command, "className", listener.getClass().getName());
            }

            // Only positive commands are dispatched. A missing command (-1) or 0 goes to the else
            // branch and is only logged as unhandled.
            if (command > 0) {
                UTMini.getInstance().commitEvent(66001, "MsgToBuss5", "commandId=" + command, "serviceId=" + serviceId + " dataId=" + dataId, Constants.SDK_VERSION_CODE);
                AppMonitorAdapter.commitCount("accs", "to_buss", "3commandId=" + command + "serviceId=" + serviceId, 0.0);
                switch (command) {
                    case 101:
                        final byte[] msg = intent.getByteArrayExtra("data");
                        final boolean needBizAck = intent.getBooleanExtra("bizAck", false);
                        if (msg != null) {
                            if (ALog.isPrintLog(ALog.Level.D))
                                ALog.d(TAG, "onReceiveData COMMAND_RECEIVE_DATA onData dataId:" + dataId + " serviceId:" + serviceId);
                            // Unlike the other commands, extraInfo is built here, before posting.
                            // This lets its oriExtHeader be reused for the ack, where it is null
                            // when the intent has no "ext_header" extra.
                            final TaoBaseService.ExtraInfo extraInfo = getExtraInfo(intent);
                            // The ack is sent synchronously, before onData is posted. It therefore
                            // goes out even if the listener later throws.
                            if (needBizAck) {
                                ALog.i(TAG, "onReceiveData try to send biz ack dataId " + dataId);
                                sendBusinessAck(context, intent, dataId, extraInfo.oriExtHeader);
                            }

                            try {
                                // The extras' class loader is set so the serialized
                                // NetPerformanceMonitor can be deserialized. Any failure here is
                                // caught locally, so data delivery still continues.
                                intent.getExtras().setClassLoader(NetPerformanceMonitor.class.getClassLoader());
                                NetPerformanceMonitor monitor = (NetPerformanceMonitor) intent.getExtras().getSerializable("monitor");
                                if (monitor != null) {
                                    monitor.onToAccsTime();
                                    // The stat is committed only when the receiving context is not
                                    // an AgooService. The monitor's onToAccsTime mark is recorded
                                    // in both cases.
                                    if (!(context instanceof AgooService)) {
                                        AppMonitor.getInstance().commitStat(monitor);
                                    }
                                }
                            } catch (Exception e) {
                                ALog.e(TAG, "get NetPerformanceMonitor Error:", e);
                            }

                            AppMonitorAdapter.commitCount("accs", "to_buss_success", "1commandId=101" + "serviceId=" + serviceId, 0.0);
                            // msg, extraInfo and the string extras are captured as final locals.
                            // The listener sees the values as read at this moment.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onData(serviceId, userId, dataId, msg, extraInfo);
                                }
                            });
                        } else {
                            ALog.e(TAG, "onReceiveData COMMAND_RECEIVE_DATA msg null");
                            // A null payload is not delivered at all and is reported as a
                            // send_fail alarm tagged with the serviceId.
                            AppMonitorAdapter.commitAlarmFail("accs", "send_fail", serviceId, "1", "COMMAND_RECEIVE_DATA msg null");
                        }
                        break;
                    case 103:
                        final boolean available = intent.getBooleanExtra("connect_avail", false);
                        final String host = intent.getStringExtra("host");
                        final String errorDetail = intent.getStringExtra("errorDetail");
                        final boolean isInapp = intent.getBooleanExtra("type_inapp", false);
                        final boolean isCenter = intent.getBooleanExtra("is_center_host", false);
                        // An empty or missing host drops the connection event without any callback
                        // or log. connect_avail selects onConnected or onDisconnected, and only
                        // the disconnect info carries errorCode and errorDetail.
                        if (!TextUtils.isEmpty(host)) {
                            if (available) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onConnected(new TaoBaseService.ConnectInfo(host, isInapp, isCenter));
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDisconnected(new TaoBaseService.ConnectInfo(host, isInapp, isCenter, errorCode, errorDetail));
                                    }
                                });
                            }
                        }
                        break;
                    case 5:
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // getExtraInfo runs inside the Runnable, so the intent is read on
                                // the main thread when the callback executes, not when it is
                                // posted.
                                listener.onBind(serviceId, errorCode, getExtraInfo(intent));
                            }
                        });
                        break;
                    case 6:
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onUnbind(serviceId, errorCode, getExtraInfo(intent));
                            }
                        });
                        break;
                    case 100:
                        String send_type = intent.getStringExtra("send_type");
                        // Only a send_type of exactly "res" yields onResponse with the "data"
                        // payload. Any other value, including null, yields onSendData with no
                        // payload.
                        if (TextUtils.equals("res", send_type)) {
                            final byte[] data = intent.getByteArrayExtra("data");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResponse(serviceId, dataId, errorCode, data, getExtraInfo(intent));
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSendData(serviceId, dataId, errorCode, getExtraInfo(intent));
                                }
                            });
                        }
                        break;
                    case 104:
                        // A missing anti_brush_ret extra defaults to false. The listener's second
                        // argument is always null here.
                        final boolean ret = intent.getBooleanExtra("anti_brush_ret", false);
                        ALog.e(TAG, "onReceiveData anti brush result:" + ret);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAntiBrush(ret, null);
                            }
                        });
                        break;
                    default:
                        ALog.w(TAG, "onReceiveData command not handled");
                        break;
                }
            } else {
                ALog.w(TAG, "onReceiveData command not handled");
            }
        } catch (Exception e) {
            // Failures thrown before a callback is posted are reported as a send_fail alarm with
            // an empty serviceId.
            AppMonitorAdapter.commitAlarmFail("accs", "send_fail", "", "1", "callback error" + e.toString());
            ALog.e(TAG, "onReceiveData", e);
        }
        return 2;
    }

    /**
     * Maps integer-keyed headers to ExtHeaderType by enum ordinal. For example, key 0 holding "v"
     * becomes the first enum constant mapped to "v". Keys that match no ordinal and empty values
     * are skipped. A null input returns null, and an exception mid-loop returns the entries added
     * so far.
     */
    private static Map<TaoBaseService.ExtHeaderType, String> getExtHeader(Map<Integer, String> oriExtHeader) {
        Map<TaoBaseService.ExtHeaderType, String> extHeader = null;
        try {
            if (oriExtHeader != null) {
                extHeader = new HashMap<>();
                for (TaoBaseService.ExtHeaderType type : TaoBaseService.ExtHeaderType.values()) {
                    String value = oriExtHeader.get(type.ordinal());
                    if (!TextUtils.isEmpty(value)) {
                        extHeader.put(type, value);
                    }
                }
            }
        } catch (Exception e) {
            ALog.e(TAG, "getExtHeader", e);
        }

        return extHeader;
    }

    /**
     * Always returns a non-null ExtraInfo. Every field is assigned only after all extras are read,
     * so any failure while reading leaves the object at its defaults.
     */
    private static TaoBaseService.ExtraInfo getExtraInfo(Intent intent) {
        TaoBaseService.ExtraInfo extraInfo = new TaoBaseService.ExtraInfo();
        try {
            // The cast requires a HashMap. Any other serializable type throws, and that is caught
            // below.
            Map<Integer, String> oriExtHeader = (HashMap<Integer, String>) intent.getSerializableExtra("ext_header");
            Map<TaoBaseService.ExtHeaderType, String> extHeader = getExtHeader(oriExtHeader);
            String packageName = intent.getStringExtra("packageName");
            String host = intent.getStringExtra("host");
            // A missing conn_type defaults to 0.
            int connType = intent.getIntExtra("conn_type", 0);
            extraInfo.connType = connType;
            extraInfo.extHeader = extHeader;
            extraInfo.oriExtHeader = oriExtHeader;
            extraInfo.fromPackage = packageName;
            extraInfo.fromHost = host;
        } catch (Throwable e) {
            ALog.e(TAG, "getExtraInfo", e);
        }
        return extraInfo;
    }

    /**
     * Sends an ack for dataId using routing extras taken from the received intent. A null intent
     * does nothing.
     */
    private static void sendBusinessAck(Context context, Intent intent, String dataId, Map<Integer, String> extHeader) {
        try {
            ALog.i(TAG, "sendBusinessAck", "dataId", dataId);
            if (intent != null) {
                String host = intent.getStringExtra("host");
                String source = intent.getStringExtra("source");
                String target = intent.getStringExtra("target");
                String appKey = intent.getStringExtra("appKey");
                String ttid = intent.getStringExtra("configTag");
                short controlFlags = intent.getShortExtra("flags", (short) 0);

                // The manager instance is chosen by appKey and configTag. A null result is counted
                // as bizAckFail with the reason "no acsmgr".
                IACCSManager accsManager = ACCSManager.getAccsInstance(context, appKey, ttid);
                if (accsManager != null) {
                    accsManager.sendBusinessAck(target, source, dataId, controlFlags, host, extHeader);
                    // Counted as success once sendBusinessAck returns without throwing.
                    AppMonitorAdapter.commitCount("accs", "bizAckSucc", "", 0.0);
                } else {
                    AppMonitorAdapter.commitCount("accs", "bizAckFail", "no acsmgr", 0.0);
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including errors from the manager call, is logged and counted as
            // bizAckFail with the exception text. It never reaches onReceiveData.
            ALog.e(TAG, "sendBusinessAck", e);
            AppMonitorAdapter.commitCount("accs", "bizAckFail", e.toString(), 0.0);
        }
    }
}
