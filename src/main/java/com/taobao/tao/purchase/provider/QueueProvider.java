/*
 * Builds a POST mtop request from the caller's params and sends it either directly or through a
 * queue manager, choosing per call from remote Orange switches and a per-user percentage bucket.
 * initQuery must run before executeQuery: it stores the request, domain, weak context and weak
 * listener, and builds the first MtopBusiness. In queue mode the manager gets a provider that
 * rebuilds the MtopBusiness for each attempt, and its callbacks carry the cancel and queued flags
 * from the QueueContext. In direct mode this object is the registered listener and reports both
 * flags as false. Every outcome goes through the three notify methods, which forward to the
 * listener only while it and the response are non-null.
 */
package com.taobao.tao.purchase.provider;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.login4android.api.Login;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLog;
import com.taobao.tao.purchase.definition.QueryClient;
import com.taobao.tao.purchase.definition.QueueClient;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.tao.purchase.network.QueryListener;
import com.taobao.tao.purchase.queue.IMtopProvider;
import com.taobao.tao.purchase.queue.IQueueListener;
import com.taobao.tao.purchase.queue.QueueContext;
import com.taobao.tao.purchase.queue.QueueManager;
import com.taobao.tao.purchase.queue.QueueManagerImpl;
import com.taobao.tao.purchase.utils.TraceInfoUtils;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.util.TaoHelper;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

import java.lang.ref.WeakReference;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Queue version QueryProvider.
 */
@Implementation("com.taobao.tao.purchase.provider.QueueProvider")
public class QueueProvider extends QueryProvider implements QueueClient {

	private static final String TAG = "QueueProvider";

	private static final String ENABLE_QUEUE_KEY = "enableQueue";
	private static final String ENABLE_QUEUE_PERCENTAGE = "enableQueuePercentage";
	private static final String QUEUE_INTERVAL = "queueInterval";
	private static final String QUEUE_TOTAL_TIMES = "queueTotalTimes";
	private static final String QUEUE_GROUP_NAME = "purchase_queue_switch";
	private static final String QUEUE = "Queue";
	private static final String NORMAL = "Normal";
	
	private QueueManager mQueueManager;
	private WeakReference<Context> mContextRef;
	private String mDomain;
	private MtopRequest mRequest;
	

	@Override
	public QueryClient initQuery(Context context, String domain, String apiName, String version, final Map<String, String> params, QueryListener listener) {
		// The country code is added before the params are serialized below, so it travels inside
		// the request data.
		addCountryCodeToParams(context, apiName, "countryCode", params);
		mRequest = new MtopRequest();
		mRequest.setApiName(apiName);
		mRequest.setVersion(version);
		mRequest.setNeedEcode(true);
		mRequest.setNeedSession(true);
		mRequest.setData(JSONObject.toJSONString(params));
		mDomain = domain;
		UnifyLog.e(TAG, "initQuery", "发起请求", "api", apiName, "version", version);
        // Listener and context are held weakly; once collected, notifications are dropped silently
        // and headers and location are skipped.
        this.queryListenerRef = new WeakReference<QueryListener>(listener);
        mContextRef = new WeakReference<Context>(context);
		
		// Building the business here gives the direct path in executeQuery something to start;
		// without initQuery that path does nothing.
		createMtopBusiness();

		return this;
	}

	/**
	 * Replaces mMtopBusiness on each call from the stored mRequest and registers this object, so
	 * direct-mode responses arrive in onSuccess, onError and onSystemError below.
	 */
	private void createMtopBusiness(){
		final String ttid = TaoHelper.getTTID();
		mMtopBusiness = MtopBusiness.build(mRequest, ttid);
		mMtopBusiness.mtopProp.setMethod(MethodEnum.POST);
		mMtopBusiness.registerListener(this);
		mMtopBusiness.setBizId(24);
		// Headers and location are applied only while the context is still alive.
		if (mContextRef != null && mContextRef.get() != null){
			setHeaders(mContextRef.get(), mRequest.getApiName());
			addLocation(mContextRef.get(), mRequest.getApiName());
		}

		// A custom domain takes precedence; the unit strategy is used only when no domain was
		// given.
		if (!TextUtils.isEmpty(mDomain)) {
			mMtopBusiness.setCustomDomain(mDomain);
		} else {
			mMtopBusiness.setUnitStrategy("UNIT_TRADE");
		}
		
	}

	/**
	 * Only the exact string "true" enables queueing; a missing or different value disables it.
	 */
	private boolean isEnableQueue() {
		String value = OrangeConfig.getInstance().getConfig(
				QueueProvider.QUEUE_GROUP_NAME, ENABLE_QUEUE_KEY, "false");
		return TextUtils.equals(value, "true");
	}

	/**
	 * Buckets users by userId mod 1000: userId 123456 gives 456, which is inside a percentage of
	 * 500 but not 400. A non-numeric userId or percentage leaves -1 and disables queueing, 0
	 * admits nobody, and 1000 or more admits every non-negative id.
	 */
	private boolean isEnableQueuePercentage() {
		String percentageStr = OrangeConfig.getInstance().getConfig(QUEUE_GROUP_NAME, ENABLE_QUEUE_PERCENTAGE, "-1");
		String userIdStr = Login.getUserId();
		long userId = -1;
		int percentage = -1;
		try {
			userId = Long.parseLong(userIdStr);
			percentage = Integer.parseInt(percentageStr);
		} catch (Exception e) {
		}

		return (userId >= 0) && (percentage >= 0)
				&& ((userId % 1000) < percentage);
	}

	/**
	 * Returns -1 when missing or non-numeric; the caller applies only positive values, so the
	 * manager otherwise keeps its own setting.
	 */
	private int getQueueInterval() {
		int interval = -1;
		String value = OrangeConfig.getInstance().getConfig(QUEUE_GROUP_NAME,
				QUEUE_INTERVAL, "-1");
		try {
			interval = Integer.parseInt(value);
		} catch (Exception e) {
		}
		return interval;
	}

	/**
	 * Returns the configured total times, or -1 when missing or non-numeric, which the caller
	 * ignores.
	 */
	private int getQueueTotalTimes() {
		int interval = -1;
		String value = OrangeConfig.getInstance().getConfig(QUEUE_GROUP_NAME,
				QUEUE_TOTAL_TIMES, "-1");
		try {
			interval = Integer.parseInt(value);
		} catch (Exception e) {
		}
		return interval;
	}
	
	/**
	 *  Enable using queue, also need check percentage.
	 *  For queue, can create new QueueManager every time, QueueManager just wrapper for request.
	 */
	@Override
	public void executeQuery() {
		boolean enableQueue = isEnableQueue();
		boolean enableQueuePercentage = isEnableQueuePercentage();

		TLog.logd(TAG, "isEnableQueue: " + enableQueue + "  isEnableQueuePercentage: " + enableQueuePercentage);

		// Both the global switch and the user's bucket must pass for the queued path.
		if (enableQueue && enableQueuePercentage) {
			
			commitCounter(QUEUE);
			
			// A fresh manager replaces any earlier one, so cancelQueue and cancelQuery reach only
			// the latest.
			mQueueManager = new QueueManagerImpl();

			int interval = getQueueInterval();
			if (interval > 0) {
				mQueueManager.setQueueInterval(interval);
			}

			int times = getQueueTotalTimes();
			if (times > 0) {
				mQueueManager.setQueueTotalTimes(times);
			}

			// Each attempt the manager makes gets a newly built MtopBusiness from the same stored
			// request.
			mQueueManager.setMtopProvider(new IMtopProvider() {

				@Override
				public MtopBusiness getRemoteBusiness() {
					createMtopBusiness();
					return mMtopBusiness;
				}

			});

			mQueueManager.setQueueListener(new IQueueListener() {

				@Override
				public void onSuccess(final int what,
						final MtopResponse mtopResponse, final BaseOutDo response, final QueueContext context) {
					// A null context reports both flags as false.
					boolean isCancel = false;
					boolean isQueue = false;
					if (context != null) {
						isCancel = context.isCanceled();
						isQueue = context.isQueued();
					}
					notifyOnSuccess(mtopResponse, isCancel, isQueue);
				}

				@Override
				public void onError(final int what,
						final MtopResponse mtopResponse, final QueueContext context) {
					boolean isCancel = false;
					boolean isQueue = false;
					if (context != null) {
						isCancel = context.isCanceled();
						isQueue = context.isQueued();
					}
					notifyOnError(mtopResponse, isCancel, isQueue);
				}

				@Override
				public void onSystemError(final int what,
						final MtopResponse mtopResponse, final QueueContext context) {
					boolean isCancel = false;
					boolean isQueue = false;
					if (context != null) {
						isCancel = context.isCanceled();
						isQueue = context.isQueued();
					}
					notifyOnSystemError(mtopResponse, isCancel, isQueue);
				}

				// Only tells the listener it is waiting; no response data is passed on.
				@Override
				public void onQueue(int what, MtopResponse mtopResponse,
						QueueContext context) {
					QueryListener listener = queryListenerRef.get();
					if (listener != null) {
						listener.onQueue();
					}
				}

			});

			mQueueManager.sendRequest(false);
		} else {
			commitCounter(NORMAL);
			
			// Guards the case where initQuery was never called.
			if (mMtopBusiness != null){
				mMtopBusiness.startRequest();
			}
		}
	}
	
	/**
	 * Adds 1 to the create-order counter under the path label Queue or Normal.
	 */
	public void commitCounter(String path){
		AppMonitor.Counter.commit("Page_CreateOrder", "RequestPath", path, 1.0);
	}
	

	/**
	 * Message choice: network errors get a fixed network-check message, API-locked and normal
	 * results use the server's retMsg, and a null retMsg gets a fixed busy message.
	 */
	private void notifyOnSystemError(
			final MtopResponse mtopResponse, final boolean isCancel, final boolean isQueue) {

		QueryListener listener = queryListenerRef.get();
		if (listener != null && mtopResponse != null) {
			String errorCode = mtopResponse.getRetCode();
			String errorMsg;
			if (mtopResponse.isNetworkError()) {
				errorMsg = "请检查网络设置后重试";
			} else if (mtopResponse.isApiLockedResult()) {
				errorMsg = mtopResponse.getRetMsg();
			} else if (mtopResponse.getRetMsg() == null) {
				errorMsg = "人太多竟然被挤爆了，请稍后重试";
			} else {
				errorMsg = mtopResponse.getRetMsg();
			}

			String batNo = mtopResponse.getMappingCode();
			boolean isApiLockedResult = mtopResponse.isApiLockedResult();

			Map<String, Object> map = TraceInfoUtils.getTraceInfoMap(mtopResponse);
			listener.onFailure(isApiLockedResult, errorCode,
					errorMsg, batNo, mtopResponse.getResponseCode(), mtopResponse.getBytedata(), isCancel, isQueue, map);
		}
	}


	/**
	 * Network stats are committed only after a listener was actually notified.
	 */
	private void notifyOnSuccess(
			final MtopResponse mtopResponse, final boolean isCancel, final boolean isQueue) {

		QueryListener listener = queryListenerRef.get();
		if (listener != null && mtopResponse != null) {
			Map<String, Object> map = TraceInfoUtils.getTraceInfoMap(mtopResponse);
			listener.onSuccess(mtopResponse.getBytedata(), isCancel, isQueue, map);
			commitMtopNetworkStat(mtopResponse);
		}
	}


	/**
	 * Unlike the system-error path, retMsg is passed unchanged even when null.
	 */
	private void notifyOnError(final MtopResponse mtopResponse,final boolean isCancel, final boolean isQueue) {

		QueryListener listener = queryListenerRef.get();
		if (listener != null && mtopResponse != null) {
			String errorCode = mtopResponse.getRetCode();
			String errorMsg = mtopResponse.getRetMsg();
			String batNo = mtopResponse.getMappingCode();
			boolean isApiLockedResult = mtopResponse.isApiLockedResult();
			Map<String, Object> map = TraceInfoUtils.getTraceInfoMap(mtopResponse);
			listener.onFailure(isApiLockedResult, errorCode,
					errorMsg, batNo, mtopResponse.getResponseCode(), mtopResponse.getBytedata(), isCancel, isQueue, map);
		}
	}


	/**
	 * Only reaches a manager created by a queued executeQuery; in direct mode it does nothing.
	 */
	public void cancelQueue() {
		if (mQueueManager != null) {
			mQueueManager.cancelQuene();
		}
	}

	/**
	 * Direct-path callbacks, reached when this object is the registered listener; nothing was
	 * queued or cancelled here.
	 */
	@Override
	public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
		notifyOnSuccess(mtopResponse, false, false);
	}

	@Override
	public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
		notifyOnError(mtopResponse, false, false);
	}

	@Override
	public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
		notifyOnSystemError(mtopResponse, false, false);
	}

	@Override
	public void cancelQuery() {
		super.cancelQuery();
		if (mQueueManager != null) {
			mQueueManager.destroyQueue();
		}
	}
}
