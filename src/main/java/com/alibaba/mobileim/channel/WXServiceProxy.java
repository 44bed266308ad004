/*
 * Sends calls to the remote IM service through one process-wide instance that owns a background
 * HandlerThread. Async requests, login, logout and listener registration are posted to that
 * thread's Handler, so they run one at a time in the order they were posted and stay off the
 * caller's thread. Each posted task looks up the InetIOInterface through getIInetIO. Callers learn
 * of failures through the IIChannelCallback.ResponseFail or login listener callbacks, or only
 * through the log. retryAsyncCall waits two seconds, re-packs its request and sends it back
 * through asyncCall.
 */
package com.alibaba.mobileim.channel;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.service.DataNetworkManager;
import com.alibaba.mobileim.channel.service.IEgoAccount;
import com.alibaba.mobileim.channel.service.IIChannelCallback;
import com.alibaba.mobileim.channel.service.IWXSysListener;
import com.alibaba.mobileim.channel.service.InetIOInterface;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.exception.WXRuntimeException;

/**
 * 远程调用IM_service的封装类
 */
public class WXServiceProxy {
	private static final String TAG = "WXServiceProxy";
	/**
	 * Started in the constructor, before the Handler is bound to its looper. Every task posted by
	 * this class runs on this single thread in FIFO order.
	 */
	private HandlerThread mHthread = new HandlerThread(TAG);
	private Handler mHandler;
	/**
	 * Created eagerly when the class loads, so the worker thread and Handler already exist when
	 * getInstance is first called.
	 */
	private static WXServiceProxy iMItfpackManager = new WXServiceProxy();
	private boolean caughtException;

	private WXServiceProxy() {
		mHthread.start();
		mHandler = new Handler(mHthread.getLooper());
	}

	public static WXServiceProxy getInstance() {
		return iMItfpackManager;
	}

	/**
	 * On the main thread the delayed resend is posted to the worker, so the two-second sleep never
	 * blocks the UI. On any other thread it runs inline and blocks the caller for the sleep plus
	 * the packing.
	 */
	public void retryAsyncCall(final IEgoAccount ctx, final int cmdid, final ItfPacker packer, final int ts,
			final int appId, final int msgCollectionType, final int ackFlag, final IIChannelCallback callback) {
		if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					doAsyncCallAndTBS(ctx, cmdid, packer, ts, appId, msgCollectionType, ackFlag, callback);
				}
			});
		} else {
			doAsyncCallAndTBS(ctx, cmdid, packer, ts, appId, msgCollectionType, ackFlag, callback);
		}
	}

	/**
	 * Sleeps, packs the request and then calls asyncCall, which posts the actual send again. When
	 * this already runs on the worker, the send is queued behind every task that is waiting. A
	 * packing failure, UnsatisfiedLinkError included, is only logged, and the callback is not
	 * told.
	 */
	private void doAsyncCallAndTBS(IEgoAccount ctx, final int cmdid, final ItfPacker packer, final int ts,
			final int appId, final int msgCollectionType, final int ackFlag, final IIChannelCallback callback) {
		try {
			// If the sleep is interrupted, the interruption is logged and the resend goes ahead at
			// once.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
		try {
			byte[] byteData = packer.packData();
			asyncCall(ctx, cmdid, byteData, ts, appId, msgCollectionType, ackFlag, callback);
		} catch (UnsatisfiedLinkError e1) {
			WxLog.e(TAG, "doAsyncCallAndTBS cmdid=" + cmdid + " ts=" + ts + " ackFlag=" + ackFlag + " e="
					+ e1.getMessage());
		} catch (Throwable e) {
			WxLog.e(TAG, "doAsyncCallAndTBS cmdid=" + cmdid + " ts=" + ts + " ackFlag=" + ackFlag + " e="
					+ e.getMessage());
		}
	}

	/**
	 * Same as the full overload, with needStub set to true.
	 */
	public void asyncCall(final IEgoAccount ctx, final int cmdid, final byte[] reqparam, final int ts, final int appId,
			final int msgCollectionType, final int ackFlag, final IIChannelCallback callback) {
		asyncCall(ctx, cmdid, reqparam, ts, appId, msgCollectionType, ackFlag, true, callback);
	}

	/**
	 * A null payload fails at once, on the caller's thread, with error code 0. Any other payload
	 * is sent later on the worker thread.
	 */
	public void asyncCall(final IEgoAccount ctx, final int cmdid, final byte[] reqparam, final int ts, final int appId,
			final int msgCollectionType, final int ackFlag, final boolean needStub, final IIChannelCallback callback) {
		if (reqparam == null) {
			WxLog.w(TAG, "reqparam is null, cmdid:" + cmdid);
			if (callback != null) {
				try {
					callback.ResponseFail(cmdid, 0, reqparam);
				} catch (Exception e) {
					WxLog.e(TAG, "asyncCall", e);
				}
			}
			return;
		}

		caughtException = false;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// A non-positive timeout is replaced by 10 before the call: a ts of 0 or -5 is
				// sent as 10, and a ts of 30 is sent unchanged.
				int timeOut = ts;
				try {
					if (timeOut <= 0) {
						timeOut = 10;
					}
					InetIOInterface io = getIInetIO(ctx.getAccount());
					// A missing IO interface is reported with the same code 0 as a null payload.
					if (io == null) {
						WxLog.w(TAG, "io is null, cmdid:" + cmdid);
						if (callback != null) {
							callback.ResponseFail(cmdid, 0, reqparam);
						}
						return;
					}
					try {
						io.asyncCall(ctx, cmdid, reqparam, timeOut, appId, msgCollectionType, ackFlag, needStub,
								callback);
					} catch (Exception e) {
						if (e instanceof WXRuntimeException) {
							WxLog.e(TAG, Log.getStackTraceString(e));
						}
					}
				} catch (Exception e) {
					WxLog.w(TAG, "asyncCall", e);
				}
			}
		});
		if (caughtException) {
			Throwable t = new Throwable();
			WxLog.e(TAG, Log.getStackTraceString(t));
		}
	}

	/**
	 * Posted to the same queue, so the logout runs after any login or calls that were posted
	 * before it.
	 */
	protected void logout(final EgoAccount ctx, final int appId) {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				InetIOInterface io = getIInetIO(ctx.getAccount());
				if (io != null) {
					io.logout(ctx.asInterface(), appId);
				} else {
					WxLog.w(TAG, "io null");
				}
				WxLog.i(TAG, "itfpack_logout");
			}
		});
	}

	/**
	 * Runs on the caller's thread, not the worker. It returns null when io is null or when the
	 * remote lookup throws RemoteException.
	 */
	protected EgoAccount getEgoAccount(InetIOInterface io, String userId) {
		if (io != null) {
			try {
				IEgoAccount account = io.getEgoAccount(userId);
				return new EgoAccount(account);
			} catch (RemoteException e) {
				WxLog.w(TAG, "getEgoAccount", e);
			}
		}
		return null;
	}

	/**
	 * A missing IO interface reports loginFail with -4. A NullPointerException during the attempt
	 * reports -6, and any failure of that second report is swallowed.
	 */
	protected void login(final IEgoAccount ctx, final LoginParam param) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					InetIOInterface io = getIInetIO(ctx.getAccount());
					if (io == null) {
						WxLog.d(TAG, "login fail io is null:" + ctx.getAccount());
						if (param.getListener() != null) {
							param.getListener().loginFail(ctx.getAccount(), -4, null, null, null);
						}
						return;
					}
					WxLog.d(TAG, "start login:" + ctx.getAccount());
					io.login(ctx, param);
				} catch (NullPointerException e) {

					WxLog.w(TAG, "login", e);
					try {
						param.getListener().loginFail(ctx.getAccount(), -6, null, null, null);
					} catch (Exception e1) {
					}
				}
			}

		});
	}

	/**
	 * Uses the io it is given instead of calling getIInetIO, and does nothing when that io is
	 * null. Exceptions are logged.
	 */
	protected void addWxSysListener(final IWXSysListener listener, final InetIOInterface io, final int appId,
			final DataNetworkManager dataNetworkManager) {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					if (io != null) {
						io.addWXSysListener(listener, appId, dataNetworkManager);
					}
				} catch (Exception e) {
					WxLog.w(TAG, "addWxSysListener", e);
				}
			}

		});
	}

	/**
	 * Returns the one interface held by IMChannel, whatever account is passed.
	 */
	protected InetIOInterface getIInetIO(String account) {
		return IMChannel.getIInetIO();
	}
}
