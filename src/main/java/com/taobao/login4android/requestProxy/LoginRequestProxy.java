/*
 * Runs a caller's remote request and, when the session is invalid or the server reports a session
 * error code, starts a login and retries the request once login succeeds. invoke moves work off
 * the main thread. innerInvoke checks the session, builds signed parameters and installs a
 * response processor for the invoker. login registers a broadcast receiver before starting login;
 * success re-runs innerInvoke, while failure or cancel reports the error. The tryLoginTimes field
 * is shared by all these paths and allows one login attempt per proxy instance.
 */
package com.taobao.login4android.requestProxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.log.LoginTLogAdapter;
import com.taobao.login4android.session.SessionManager;
import com.taobao.login4android.thread.LoginThreadHelper;

import java.util.Arrays;
import java.util.HashMap;

import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.security.ISign;

/**
 * 请求的分发类，在以下情况下，立即去执行请求
 * 
 * <pre>
 * 1. 主线程同步请求
 * 2. 子线程同步请求
 * 3. 主线程异步请求
 * 4. 在子线程异步请求
 * </pre>
 */
public class LoginRequestProxy {

	private static final String TAG = "login.LoginRequestProxy";
	// 响应data解析接口
	private IRemoteResponseProcessor processor;
	/**
	 * 标识是否尝试过登录了
	 */
	private int tryLoginTimes = 0;

	/**
	 * Instances come only from newInstance. Each carries its own login-attempt state, so an
	 * instance that already tried a login sends later session errors straight to the error
	 * callback.
	 */
	private LoginRequestProxy() {

	}

	/**
	 * 生成新实例
	 * 
	 * @return 返回生成的实例
	 */
	public static LoginRequestProxy newInstance() {
		return new LoginRequestProxy();
	}

	/**
	 * 调用请求
	 * 
	 * @param invoker
	 *            请求回调类
	 * @param remoteCallback
	 *            请求执行失败执行的回调
	 * @param timeStamp
	 *            请求计算的时间戳起始点
	 * @param showUI
	 *            是否显示登录界面
	 * @param extraData
	 *            附加参数
	 */
	public void invoke(final IRemoteInvoker invoker, final IRemoteErrorCallback remoteCallback, final long timeStamp,
			final boolean showUI, final Bundle extraData) {
		// Captured before any thread switch, so time spent waiting for the background task counts
		// toward the timestamp sent later.
		final long startTime = System.currentTimeMillis();

		if (LoginThreadHelper.isMainThread()) {
			// 如果当前线程是主线程，则开启子线程去执行请求（防止ANR）
			if (Debuggable.isDebug()) {
				LoginTLogAdapter.i(TAG, "call from main thread. Start new AsyncTask");
			}

			// The request and any login it triggers can block, so they run on a background thread
			// instead of the UI thread.
			new AsyncTask<Void, Void, Void>() {

				@Override
				public Void doInBackground(Void... params) {

					innerInvoke(invoker, remoteCallback, timeStamp, startTime, showUI, extraData);

					return null;
				}

			}.execute();
		} else {
			// 否则走在当前线程去执行请求
			if (Debuggable.isDebug()) {
				LoginTLogAdapter.i(TAG, "call from subthread. retain current thread");
			}

			innerInvoke(invoker, remoteCallback, timeStamp, startTime, showUI, extraData);
		}
	}

	/**
	 * 调用请求的具体实现
	 * <p>
	 * 目前支持MTOP请求
	 * </p>
	 * 
	 * @param invoker
	 *            请求回调类
	 * @param remoteCallback
	 *            请求执行失败执行的回调
	 * @param timeStamp
	 *            请求计算的时间戳起始点
	 * @param startTime
	 *            开始时间
	 * @param showUI
	 *            显示UI
	 * @param extraData
	 *            附加参数
	 */
	private void innerInvoke(final IRemoteInvoker invoker, final IRemoteErrorCallback remoteCallback, final long timeStamp,
			final long startTime, final boolean showUI, final Bundle extraData) {
		// Both callbacks are required; if either is missing the request is dropped and nothing is
		// reported.
		if (invoker == null || remoteCallback == null) {
			return;
		}

		// When the session is valid, t is the caller's base plus the time elapsed since invoke.
		// For example, timeStamp 1000, startTime 5000 and now 5200 give t = 1200.
		if (Login.checkSessionValid()) {
			// Session is valid, try to invoke
			String requestParams = getRemoteRequestParams(System.currentTimeMillis() + timeStamp - startTime);
			// Replaces any earlier processor. A code found in sessionErrorCodes leads to login
			// only while no login has been tried; every other case, including a session error
			// after the retry, goes to onError with the response data.
			processor = new IRemoteResponseProcessor() {
				@Override
				public void processResponse(Object code, Object[] sessionErrorCodes, IRemoteErrorCallback callback, Object... data) {
					if (tryLoginTimes == 0 && Arrays.asList(sessionErrorCodes).contains(code)) {
						login(invoker, remoteCallback, timeStamp, startTime, showUI, extraData, data);
					} else {
						remoteCallback.onError(data);
					}
				}
			};
			// The invoker gets both the processor and the error callback; getResponseProcessor
			// later returns this same processor.
			invoker.invoke(requestParams, processor, remoteCallback);
		} else {
			// Session is invalid, try to login
			login(invoker, remoteCallback, timeStamp, startTime, showUI, extraData);
		}
	}

	/**
	 * 获取response数据的解析器
	 * 
	 * @return 返回解析器
	 */
	public IRemoteResponseProcessor getResponseProcessor() {
		return processor;
	}

	/**
	 * 调用登录
	 * 
	 * @param invoker
	 *            请求回调类
	 * @param remoteCallback
	 *            请求执行失败执行的回调
	 * @param timeStamp
	 *            请求计算的时间戳起始点
	 * @param startTime
	 *            开始时间
	 * @param showUI
	 *            显示UI
	 * @param extraData
	 *            附加参数
	 * @param data
	 *            响应数据
	 */
	private void login(final IRemoteInvoker invoker, final IRemoteErrorCallback remoteCallback, final long timeStamp,
			final long startTime, final boolean showUI, final Bundle extraData, final Object... data) {
		// A second login within one proxy is refused, and the caller gets the response data
		// through onError instead.
		if (tryLoginTimes != 0) {
			remoteCallback.onError(data);
			return;
		}
		BroadcastReceiver loginReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent == null) {
					return;
				}
				String action = intent.getAction();
				if (Debuggable.isDebug()) {
					LoginTLogAdapter.d(TAG, "Process=" + LoginThreadHelper.getCurProcessName(context) + ", onReceive| action : "
							+ action);
				}

				// Broadcast action strings are mapped to the LoginAction enum by name.
				LoginAction a = LoginAction.valueOf(action);
				if (a == null)
					return;

				switch (a) {
				// The attempt is marked as used before the retry, so a session error on the retry
				// ends in onError instead of another login. The retry runs on a background task
				// rather than on the receiving thread.
				case NOTIFY_LOGIN_SUCCESS: {
					// 设为1表示尝试过登录了
					tryLoginTimes = 1;
					// 用户成功登录后，获取的最新的Sid，继续发送请求
					new AsyncTask<Void, Void, Void>() {

						@Override
						public Void doInBackground(Void... params) {

							innerInvoke(invoker, remoteCallback, timeStamp, startTime, showUI, extraData);

							return null;
						}

					}.execute();
					// Unregistering inside the handler means each receiver acts on one login
					// outcome only.
					LoginBroadcastHelper.unregisterLoginReceiver(DataProviderFactory.getApplicationContext(), this);
					break;
				}
				// Has no break, so cancel falls through to the failure branch and reports the
				// error and unregisters the same way.
				case NOTIFY_LOGIN_CANCEL: {
					// 与登录失败同样处理，必须反注册这个类
				}
				case NOTIFY_LOGIN_FAILED: {
					// data is the response that triggered login, or empty when login started
					// because the session was already invalid.
					remoteCallback.onError(data);
					// 设为1表示尝试过登录了
					tryLoginTimes = 1;
					LoginBroadcastHelper.unregisterLoginReceiver(DataProviderFactory.getApplicationContext(), this);
					break;
				}
				}
			}
		};

		// 监听登录成功与失败的广播
		LoginBroadcastHelper.registerLoginReceiver(DataProviderFactory.getApplicationContext(), loginReceiver);

		// 启动登录流程
		Login.login(showUI, extraData);
	}

	/**
	 * <pre>
	 * data: API入参，请求接口所需的业务参数
	 * api: mtop api名
	 * v: mtop api版本号
	 * ecode：仅参与签名，不放入请求参数
	 * sid：会话id
	 * ttid：渠道id
	 * deviceId：设备编号
	 * appKey：应用key
	 * t：时间戳
	 * sign：签名串
	 * </pre>
	 */
	private String getRemoteRequestParams(long timeStamp) {

		// Builds the JSON parameters for the fixed mtop.user.getUserSimple 1.0 call from the
		// current session's ecode, nick and sid and from the provider's ttid, deviceId and appKey.
		SessionManager sm = SessionManager.getInstance(DataProviderFactory.getApplicationContext());

		ISign sign = SDKConfig.getInstance().getGlobalSign();
		HashMap<String, String> signMap = new HashMap<String, String>();
		// ecode takes part only in signing and is removed again before the map is sent.
		signMap.put("ecode", sm.getEcode());
		signMap.put("data", "{nick=" + sm.getNick() + "}");
		signMap.put("t", String.valueOf(timeStamp));
		signMap.put("api", "mtop.user.getUserSimple");
		signMap.put("v", "1.0");
		signMap.put("sid", sm.getSid());
		signMap.put("ttid", DataProviderFactory.getDataProvider().getTTID());
		signMap.put("deviceId", DataProviderFactory.getDataProvider().getDeviceId());
		signMap.put("appKey", DataProviderFactory.getDataProvider().getAppkey());

		// Signs the map with the global MTOP signer, keyed by the app key.
		String signStr = sign.getMtopSignApi4(signMap, DataProviderFactory.getDataProvider().getAppkey());
		if (Debuggable.isDebug()) {
			LoginTLogAdapter.d(TAG, "getSign sign=" + signStr);
		}

		// Removing ecode only after signing keeps it in the signature but out of the request, and
		// sign is added last so it is not part of its own input.
		signMap.remove("ecode");

		signMap.put("sign", signStr);
		// The map is a HashMap, so the key order in this JSON is not fixed.
		String requestParams = JSON.toJSONString(signMap);
		if (Debuggable.isDebug()) {
			LoginTLogAdapter.d(TAG, "requestParams json=" + requestParams);
		}

		return requestParams;
	}

}
