/*
 * Acts as the process-wide entry point through which the app talks to its push service: it starts
 * and stops the service, sends it commands, caches the private channel number the service reports,
 * and broadcasts connection and enable status within the app's own package. Each command travels
 * as an Intent extra of the form command?params to TCMSService in the package picked by
 * ServiceChooseHelper, and replies come back through a ServiceReceiver. DataFetcher wraps one
 * request and either blocks the caller for up to 20 seconds or passes the reply to an IWxCallback,
 * while fetchSet holds the keys of requests still in flight. init registers the receiver that
 * keeps the cached channel number current, and only in the main process does it also start the
 * service and fetch the number.
 */
package com.alibaba.tcms;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.client.ClientRegInfo;
import com.alibaba.tcms.client.LocalReceiver;
import com.alibaba.tcms.client.ResultMessage;
import com.alibaba.tcms.client.ServiceChooseHelper;
import com.alibaba.tcms.client.ServiceReceiver;
import com.alibaba.tcms.parser.TCMResultParser;
import com.alibaba.tcms.service.TCMSService;
import com.alibaba.tcms.utils.ProcessUtil;
import com.alibaba.tcms.utils.TcmsTimeUtils;
import com.alibaba.tcms.vconn.ChannelConnectionListener;
import com.alibaba.tcms.vconn.IVConnManager;
import com.alibaba.tcms.vconn.VConnListenerManager;
import com.alibaba.tcms.xpushmodel.XPushMsgStatisticDataManager;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.SysUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The constructor registers the instance with DumpCenter, so dump(FileDescriptor, ...) can print
 * build info and the cached channel number.
 */
public class VConnManager implements IVConnManager, DumpCenter.IDumpListener {
	private static final String TAG = "VConnManager";
    /**
     * Created on the main looper and passed to every ServiceReceiver built in the receiver variant
     * of callPushService.
     */
    private Handler handler;
    static public final String TCMS_NOTIFY_XPUSH_ENABLE_ACTION = "com.alibaba.mobileim.TCMS_NOTIFY_XPUSH_ENABLE_ACTION";
	/**
	 * Action and extra keys of the status broadcast that sendTcmsStatus sends within the package.
	 */
	public static String TCMS_NETWORK_ACTION = "com.alibaba.mobileim.TCMSNETWORKACTION";
    public static String TCMS_NETSTATUS = "tcms_netstatus";
    public static String TCMS_NETSTATUS_CHECK_ID = "tcms_netstatus_id";
    public static String TCMS_NETSTATUS_FROM = "tcms_netstatus_from";

    public static final String TCMS_ACTION_FROM = "tcms_action_from";
    public static final String TCMS_ACTION_TIME = "tcms_action_time";

    public static final String XPUSH_ENABLE_STATUS = "xpush_enable_status";

	private static VConnManager instance = null;

	/**
	 * Static, so the key stored by the most recent init call is what every reader sees.
	 */
	public static String appKey;

	/**
	 * Written by _getPrivateChannelNo, by its getChannelNo callback and by VConnBroadcastReceiver;
	 * while it is null or empty, getPrivateChannelNo queries the service again.
	 */
	private String privateChanneNo;

    private VConnManager() {
        handler = new Handler(Looper.getMainLooper());
		DumpCenter.addListener(this);
    }

	/**
	 * Synchronized lazy creation, so two threads calling first at the same moment still end up
	 * with one instance and one DumpCenter registration.
	 */
	public static synchronized VConnManager getInstance() {
		if (instance == null) {
			instance = new VConnManager();
		}
		return instance;
	}

	// 以下是实现了IVConnManager接口的方法

	@Override
	public void init(Context ctx, String appKey, ChannelConnectionListener listener) {

		this.appKey = appKey;

		// The receiver is registered before the main-process check, so non-main processes also
		// receive state changes and channel-number broadcasts.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alibaba.tcms.TCMS_STATE_CHANGE_RECEIVER");
		filter.addAction("ChannelNoAction");
		filter.addAction("com.alibaba.tcms.status.ENABLE");
		// On Android 13 and later the RECEIVER_NOT_EXPORTED flag limits the receiver to this app;
		// older releases instead require senders to hold a permission named after this package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			SysUtil.sApp.registerReceiver(new VConnBroadcastReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			SysUtil.sApp.registerReceiver(new VConnBroadcastReceiver(), filter,
					SysUtil.sApp.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}

		String currentProcess = ProcessUtil.getCurProcessName(ctx);
		String mainProcess = ProcessUtil.getMainProcessName(ctx);

		WxLog.i(TAG, "curProcessName:" + currentProcess + "---main Process:" + mainProcess);
		// An empty process name counts as non-main, so the service is started and the listener
		// added only when the name matches the main process.
		if (TextUtils.isEmpty(currentProcess) || !currentProcess.equals(mainProcess)) {
			WxLog.d(TAG, currentProcess + " is not main process, don't init tcms.");
			return;
		}

        ServiceChooseHelper.startServiceFromInit(ctx, listener == null ? null : listener.getClass().getName());

        if (listener != null) {
            VConnListenerManager.getInstance().addChannelConnectionListener(listener);
        }
        // Runs on a pool thread because _getPrivateChannelNo throws on the main thread and may
        // block while it waits for the service.
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                _getPrivateChannelNo(true);
            }
        });
	}

	public void startService() {
		ServiceChooseHelper.startService(SysUtil.sApp, null);
	}

	public void stopService() {
		ServiceChooseHelper.stopService(SysUtil.sApp);
	}

	/**
	 * Only sends the getConnectStatus command; nothing comes back through this call.
	 */
	public void requireTcmsStatus() {
		asyncCallPushService("", "xpushnative://xpush/getConnectStatus");
	}

    /**
     * Both entry points share the instance lock with _getPrivateChannelNo; refresh always queries
     * the service, while get returns a non-empty cached value as is.
     */
    public synchronized String refreshPrivateChannelNo() {
        return _getPrivateChannelNo(true);
    }

	public synchronized String getPrivateChannelNo() {
        return _getPrivateChannelNo(false);
	}

	/**
	 * 获取频道号，会同步调用
	 *
	 * @return 频道号
     */
	public synchronized String _getPrivateChannelNo(boolean isForceRefresh) {
        // The synchronous path can block for up to 20 seconds, so a call made from the main thread
        // is rejected at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("VConnManager must be invoked not in the main thread.");
        }
        WxLog.d(TAG, "_getPrivateChannelNo:" + privateChanneNo + ",force:" + isForceRefresh);
        if (!isForceRefresh && !TextUtils.isEmpty(privateChanneNo)) {
			return privateChanneNo;
		}

        // When SysUtil.sAPPID is 1 and the push service exists in this package, the query is
        // asynchronous: this call returns the value cached at that moment (empty string in place
        // of null), and the callback fills the cache later. Without the service, the value comes
        // from SysUtil.getPrivateChannelNo().
        if (SysUtil.sAPPID == 1) {
            if (SysUtil.isTcmsServiceExist(SysUtil.getApplication().getPackageName())) {
                callPushService("",
                        "xpushnative://xpush/getChannelNo", new IWxCallback() {
                            @Override
                            public void onSuccess(Object... args) {
                                TCMResult<String> ret = new TCMResult<String>();
                                if(args != null && args[0] instanceof ResultMessage) {
                                    ResultMessage rm = (ResultMessage) args[0];
                                    String result = rm.getResult();
                                    // An empty reply clears the cache to an empty string, but the
                                    // parse still runs, and the cache takes the parsed data only
                                    // when the code is 0.
                                    if(TextUtils.isEmpty(result)) {
                                        privateChanneNo = "";
                                    }
                                    ret = new TCMResultParser<String>() {
                                        @Override
                                        protected String convertData(Object rawData) {
                                            if (rawData != null) {
                                                return (String) rawData;
                                            }
                                            return null;
                                        }
                                    }.unPackData(result);
                                    if (ret.getCode() == 0) {
                                        String channelNo = ret.getData();
                                        WxLog.i(TAG, "getPrivateChannelNo:" + channelNo);
                                        privateChanneNo = channelNo;
                                    }
                                }
                            }

                            // An error leaves the cached value as it was.
                            @Override
                            public void onError(int errorCode, String info) {
                            }

                            @Override
                            public void onProgress(int progress) {
                            }
                        });
            } else {
                privateChanneNo = SysUtil.getPrivateChannelNo();
            }
            if (privateChanneNo == null) {
                return "";
            } else {
                return privateChanneNo;
            }

        } else {
			// For any other app id the call blocks on a synchronous fetch. A duplicate in-flight
			// request, a timeout, an interrupt, an empty reply or a nonzero code all give an empty
			// string, and only code 0 updates the cache.
			TCMResult<String> ret = new TCMResult<String>();
			ResultMessage resultMsg = callPushService("",
					"xpushnative://xpush/getChannelNo");
			if (resultMsg == null) {
				return "";
			}
			String result = resultMsg.getResult();
			if(TextUtils.isEmpty(result)) {
				return "";
			}
			// The parser casts the raw data to String and keeps null as null.
			ret = new TCMResultParser<String>() {
				@Override
				protected String convertData(Object rawData) {
					if (rawData != null) {
						return (String) rawData;
					}
					return null;
				}
			}.unPackData(result);
			if (ret.getCode() == 0) {
				String channelNo = ret.getData();
				WxLog.i(TAG, "getPrivateChannelNo:" + channelNo);
				privateChanneNo = channelNo;
				return channelNo;
			} else {
				return "";
			}
		}

	}

	/**
	 * Sends the dump command with the caller's params and blocks for up to 20 seconds; the reply
	 * is discarded.
	 */
	public synchronized void dump(String params) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("VConnManager must be invoked not in the main thread.");
        }
		callPushService(params,
				"xpushnative://xpush/dump");
	}

	/**
	 * 清空weary状态
	 */
	public void clearWearyCheck() {
		asyncCallPushService("", "xpushnative://xpush/clearWearyCheck");
	}

    CopyOnWriteArraySet<String> fetchSet = new CopyOnWriteArraySet<String>();

	public ResultMessage callPushService(String params, String cmd) {
        // If the same key is already in flight, the call returns null at once instead of sending a
        // second request, so callers must handle null.
        if (fetchSet.contains(params+cmd)) {
            WxLog.d(TAG, "callPushService request exist in set: params:" + params + ",command:" + cmd);
            return null;
        }
		return new DataFetcher().syncFetch(params, cmd);
	}

    /**
     * 异步调用，但是不能保证顺序
     */
    void callPushService(String params, String cmd, @NonNull IWxCallback callback) {
        // Unlike the synchronous variant, a duplicate key is only logged; the request is still
        // sent, so each call gets its own fetch and callback.
        if (fetchSet.contains(params + cmd)) {
            WxLog.d(TAG, "callPushService request exist in set: params:" + params + ",command:" + cmd);
        }
        new DataFetcher().asyncFetch(params, cmd, callback);
    }

	private void callPushService(String params, String cmd,
                                 final LocalReceiver receiver) {

		ServiceReceiver serviceReceiver = new ServiceReceiver(handler);
		serviceReceiver.setReceiver(receiver);
		Intent intent = new Intent();
		intent.putExtra("receiver", serviceReceiver);
		intent.putExtra("command", cmd + "?" + params);
		// The target package is the app named by the chosen ClientRegInfo when it is non-empty,
		// and this app otherwise; the class is TCMSService in both cases.
		ClientRegInfo appRegInfo = ServiceChooseHelper
				.chooseService(SysUtil.sApp);
		String appName = SysUtil.sApp.getPackageName();
		if (appRegInfo != null && !TextUtils.isEmpty(appRegInfo.appname))
			appName = appRegInfo.appname;
		intent.setComponent(new ComponentName(appName,
				TCMSService.class.getName()));
		try {
			SysUtil.sApp.startService(intent);
		} catch (Exception e) {
			WxLog.d(TAG, "phoneBrand:" + Build.BRAND + Build.MODEL
					+ ", OSVer:" + Build.VERSION.SDK_INT + "\ncmd_para" + cmd
					+ "?" + params + "\n" + e.getMessage());
			// When startService throws, the receiver gets RESULT_CANCELED with no data.
			// DataFetcher turns this into a ResultMessage with a null result and wakes a waiting
			// caller right away instead of after the timeout.
			if (receiver != null) {
				receiver.onReceiveResult(Activity.RESULT_CANCELED, null);
			}
		}
	}

	/**
	 * Uses the same routing as the receiver variant but attaches no receiver, so a failure is only
	 * logged.
	 */
	private static void asyncCallPushService(String params, String cmd) {
		Intent intent = new Intent();
		intent.putExtra("command", cmd + "?" + params);
		ClientRegInfo appRegInfo = ServiceChooseHelper
				.chooseService(SysUtil.sApp);
		String appName = SysUtil.sApp.getPackageName();
		if (appRegInfo != null && !TextUtils.isEmpty(appRegInfo.appname))
			appName = appRegInfo.appname;
		intent.setComponent(new ComponentName(appName,
				TCMSService.class.getName()));
		try {
			SysUtil.sApp.startService(intent);
		} catch (Exception e) {
			WxLog.d(TAG, "phoneBrand:" + Build.BRAND + Build.MODEL
					+ ", OSVer:" + Build.VERSION.SDK_INT + "\ncmd_para" + cmd
					+ "?" + params + "\n" + e.getMessage());
		}
	}

	@Override
	public void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
		// Prints build and version details, then the cached channel number, which may be null.
		pw.println(TAG + ":");
		pw.println("  version:" + PushVersionWrapper.getVersion());
		pw.println("  tcms version:" + PushVersionWrapper.getTcmsVersion());
		pw.println("  commit:" + PushVersionWrapper.getCommintInfo());
        pw.println("  branch:" + PushVersionWrapper.getBranchInfo());
        pw.println("  channel:" + privateChanneNo);
	}

	/**
	 * The broadcast is limited to this app's package by setPackage.
	 */
	public void sendHeartbeat() {
		Intent intent = new Intent("com.alibaba.tcms.TCMSHEARTBEATACTION");
		intent.setPackage(SysUtil.sApp.getPackageName());
		if (SysUtil.sApp == null) {
			WxLog.d(TAG, "sendHeartbeat, ctx == null, return.");
			return;
		}
		SysUtil.sApp.sendBroadcast(intent);
		WxLog.d(TAG, "sendHeartbeat ok.");
	}

    public void sendTcmsStatus(int status) {
        // A status of 0 is recorded as false in the statistics and any other value as true,
        // stamped with server time in seconds.
        if(status == 0) {
            XPushMsgStatisticDataManager.getInstance().updateTcmsStatusChanged(TcmsTimeUtils.getServerTimeInSec(), false);
        } else {
            XPushMsgStatisticDataManager.getInstance().updateTcmsStatusChanged(TcmsTimeUtils.getServerTimeInSec(), true);
        }

        Intent intent = new Intent(TCMS_NETWORK_ACTION);
        intent.setPackage(SysUtil.sApp.getPackageName());
        intent.putExtra(TCMS_NETSTATUS, status);
        WxLog.i(TAG, "sendTcmsStauts:" + status);

        // The broadcast carries the status, the local wall-clock time in milliseconds and the
        // sending package; a failure to send is swallowed.
        intent.putExtra(TCMS_ACTION_TIME, System.currentTimeMillis());
        intent.putExtra(TCMS_NETSTATUS_FROM, SysUtil.sApp.getPackageName());
        if (SysUtil.sApp == null) {
            WxLog.d(TAG, "sendTcmsStatus, ctx == null, return.");
            return;
        }
        try {
            SysUtil.sApp.sendBroadcast(intent);
        }catch(Throwable t) {
        }
        WxLog.d(TAG, "sendTcmsStatus ok. stauts:" + status);
    }

    // 数据获取器
    class DataFetcher {

        /**
         * Each DataFetcher has its own monitor, result and callback, so concurrent fetches never
         * share a wait or a reply.
         */
        private final byte[] lock = new byte[]{};
        private ResultMessage result = null;
        private IWxCallback callback;

        ResultMessage syncFetch(final String params, final String command) {
            return fetch(params, command, true);
        }

        ResultMessage asyncFetch(final String params, final String command, @NonNull IWxCallback callback) {
            this.callback = callback;
            return fetch(params, command, false);
        }

        ResultMessage fetch(final String params, final String command, final boolean isSync) {
            // The key is added before dispatch and removed when a reply arrives, when the wait
            // ends, or on interrupt.
            fetchSet.add(params + command);
            // An asynchronous fetch has nowhere to deliver its reply without a callback, so a
            // missing callback fails at once.
            if (!isSync && callback == null) {
                throw new WXRuntimeException("异步调用时，callback不应该为null!");
            }
            // The lock is held while the task is scheduled and is released only inside wait. A
            // fast reply therefore blocks at its own synchronized block until this thread is
            // waiting, and its notify is not lost.
            synchronized (lock) {
                WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                    @Override
                    public void run() {
                        callPushService(params, command, new LocalReceiver() {
                            @Override
                            public void onReceiveResult(int resultCode, Bundle resultData) {
                                fetchSet.remove(params + command);
                                // A null bundle still gives a ResultMessage, with null data;
                                // otherwise the data is the "data" string from the bundle.
                                if (resultData == null) {
                                    result = new ResultMessage(resultCode, null);
                                    if (isSync) {
                                        synchronized (lock) {
                                            lock.notify();
                                        }
                                    } else {
                                        callback.onSuccess(result);
                                    }
                                    return;
                                }
                                String ret = resultData.getString("data");
                                result = new ResultMessage(resultCode, ret);
                                if (isSync) {
                                    synchronized (lock) {
                                        lock.notify();
                                    }
                                } else {
                                    callback.onSuccess(result);
                                }
                            }
                        });
                    }
                });

                if (isSync) {
                    try {
                        // Waits at most 20000 ms. After a timeout result can still be null, which
                        // callers treat as no reply.
                        lock.wait(20 * 1000);
                        fetchSet.remove(params + command);
                    } catch (InterruptedException e) {
                        fetchSet.remove(params + command);
                        e.printStackTrace();
                        // On interrupt the key is removed and null is returned without waiting for
                        // the reply.
                        return null;
                    }
                }
            }

            // A synchronous call returns the reply or null; an asynchronous call gets its reply
            // through the callback.
            return result;
        }
    }

    class VConnBroadcastReceiver extends TCMSStateChangeBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            try {
                // ChannelNoAction updates the cache only when the PackageName extra equals this
                // app's package; every other action goes to the parent receiver, and any
                // exception, including one from a null action, is logged and swallowed.
                if (intent.getAction().equals("ChannelNoAction")) {
                    String channelNo = intent.getStringExtra("ChannelNo");
                    String fromAppName = intent.getStringExtra("PackageName");
                    if (context.getPackageName().equals(fromAppName)) {
                        WxLog.d("TCMSStateChangeReceiver", "receive ChannelNo in InternalBroadcastReceiver:" + channelNo + ", from:" + fromAppName);
                        privateChanneNo = channelNo;
                    }
                } else {
                    super.onReceive(context, intent);
                }

            } catch (Throwable e) {
                WxLog.d("TCMSStateChangeReceiver", e.getMessage());
                return;
            }
        }
    }

    /**
     * Broadcasts the enable status with the sender package and the local time, limited to this
     * app's package.
     */
    public void notifyXPushEnable(int status) {
        Intent intent = new Intent(TCMS_NOTIFY_XPUSH_ENABLE_ACTION);
        intent.putExtra(TCMS_ACTION_FROM, SysUtil.sApp.getPackageName());
        intent.putExtra(TCMS_ACTION_TIME, System.currentTimeMillis());
        intent.putExtra(XPUSH_ENABLE_STATUS, status);
        intent.setPackage(SysUtil.sApp.getPackageName());

        if (SysUtil.sApp != null) {
            SysUtil.sApp.sendBroadcast(intent);
        }
    }
}
