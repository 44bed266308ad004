/*
 * Runs one time-ranged cloud message sync and reports the outcome to the caller's callback, with a
 * 60-second timeout on the main looper. request() arms the timer and hands off to the base
 * request, whose internalRequest picks the fast or the verified path; subclasses build the actual
 * query in syncMessages or syncFastMessages and turn result JSON into messages in convertMessages.
 * Responses reach parseCloudResponse, and some error codes instead trigger a sync-state query
 * whose reply goes through parseResult, a retry without the next key, or an empty success. Once
 * the timer sets isTimeOut, the paths that check it stop, and parseCloudResponse sets
 * mTimerCancelled under the instance lock so that a timer running afterwards does nothing.
 */
package com.alibaba.mobileim.channel.cloud.message;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.cloud.common.CloudRequestCallback;
import com.alibaba.mobileim.channel.cloud.common.CloudTcpChannelSocket;
import com.alibaba.mobileim.channel.cloud.itf.CloudGetQStatRequest;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

abstract class SyncMessageCallback extends CloudRequestCallback{
	/**
	 * Bounds in seconds, compared with server time divided by 1000; the query goes ahead only when
	 * mEndTime is earlier than mStartTime, so mEndTime is the older bound.
	 */
	protected long mStartTime;
	protected long mEndTime;
	private boolean mNeedVerify;
	protected int mCount;
	protected String mNextKey;
	/**
	 * Bound to the main looper, so the timeout runnable runs on the main thread whichever thread
	 * called request().
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Volatile because the timer sets it on the main thread while response handling reads it on
	 * the thread that delivers the reply.
	 */
	protected volatile boolean isTimeOut;
	/**
	 * Lets codes 50006 and 51005 re-query the sync state once; a second occurrence of either fails
	 * with error 6.
	 */
	private volatile boolean isParamErrorNotFirst;
	/**
	 * Guarded by the instance lock together with isTimeOut, so the timer and a delivered result
	 * cannot both go through.
	 */
	private boolean mTimerCancelled;

	private Runnable mTimeOunt = new Runnable() {

		@Override
		public void run() {
			// Takes the same lock as parseCloudResponse, so the timer sees mTimerCancelled if a
			// result was delivered first.
			synchronized (SyncMessageCallback.this) {
				if (mTimerCancelled)
					return;
				isTimeOut = true;
			}
			// The caller gets error 9 on timeout; later errors are dropped by onError because
			// isTimeOut is now true.
			if (mCallback != null)
				mCallback.onError(9, "");
		}
	};
	/**
	 * Receives the sync-state reply, which is parsed by parseResult rather than
	 * parseCloudResponse.
	 */
	private IWxCallback mGetSyncStateCallback = new IWxCallback() {

		@Override
		public void onSuccess(Object... result) {
			if (result != null && result.length == 1) {
				String retStr = (String) result[0];
				if (retStr != null){
						parseResult(retStr.getBytes());
						return;
				}
			}
			// A missing result, a non-single result or a null string is reported as error 11.
			onError(11, "");
		}

		@Override
		public void onProgress(int progress) {
			if (mCallback != null)
				mCallback.onProgress(progress);
		}

		@Override
		public void onError(int errCode, String description) {
			SyncMessageCallback.this.onError(errCode, description);
		}
	};

	SyncMessageCallback(EgoAccount ego, int appId, IWxCallback callback, long startTime, long endTime,
			int count, String nextKey, boolean needVerify) {
		super(ego, appId, callback);
		mStartTime = startTime;
		mEndTime = endTime;
		mNeedVerify = needVerify;
		mCount = count;
		mNextKey = nextKey;
	}
	
	@Override
	public void onError(int errCode, String description){
		// After the timeout has already reported error 9, any later error is swallowed so the
		// caller is not notified twice.
		if(isTimeOut) {
			return;
		}
		handler.removeCallbacks(mTimeOunt);
		if (mCallback != null)
			mCallback.onError(errCode, description);
	}
	@Override
	public void request() {
		// The timer is posted before super.request(), so the whole exchange, including retries
		// started from responses, counts against the 60 seconds.
		handler.postDelayed(mTimeOunt, 60000L);
		super.request();	
	}
	@Override
	protected void internalRequest() {
		if(isTimeOut){
			return;
		}
		// Without verification the fast query is sent directly; otherwise isCloudOpened is called
		// first, and any exception it throws is only logged so the full sync still runs.
		if (!mNeedVerify) {
			syncFastMessages();
		} else
		{
			try{
			mSyncEnv.isCloudOpened();
			}catch(Exception e){
				WxLog.e("WxException", e.getMessage(), e);
			}
			syncMessages();
		}
	}

	/**
	 * Builds a sync-state query from the actor, the current server time in seconds, the token and
	 * the unique key, and sends it as command 8194 with mGetSyncStateCallback as the receiver.
	 */
	private void openSyncState(boolean isRetry) {
		if(isTimeOut){
			return;
		}
		CloudGetQStatRequest request = new CloudGetQStatRequest();
		String actor = getActor();

		long timestamp = mEgoAccount.getServerTime() / 1000;
		request.addActor(actor);
		request.addNow(timestamp);
		// If fetching the token or the key throws, the failure is logged and the request is still
		// sent without them.
		try{
		request.addToken(mSyncEnv.getCloudToken(), timestamp, actor);
		
		request.addKey(mSyncEnv.getCloudUniqKey());
		}catch(Exception e){
			WxLog.e("WxException", e.getMessage(), e);
		}
		WxLog.e("CloudMessageLoadManager", "SyncMessageCallback openSyncState --" + request.getRequestParamForTcpChannel());
		CloudTcpChannelSocket.request(mEgoAccount, mGetSyncStateCallback, 8194,
				request.getRequestParamForTcpChannel());
	}

	@Override
	public void onSuccess(Object... result) {
		if (result != null && result.length == 1) {
			String retStr = (String) result[0];
			WxLog.v("CloudMessageLoadManager", "获取漫游消息成功，msgs = " + retStr);
			if (retStr != null) {
				parseCloudResponse(retStr);
				return;
			}
			WxLog.d("CloudRequestCallback", retStr);
		}
		onError(11, "");
	}

	/**
	 * Returns true when the code has been handled, either by a retry or by a reply to the caller;
	 * parseResult and parseCloudResponse then stop processing.
	 */
	private boolean reponseError(int errorCode) {
		if (errorCode == 51002) {
			verifyPassword();
			return true;
		} else if (errorCode == 51004) {
			openSyncState(true);
			return true;
		} else if (errorCode == 51000) {
			// Code 51000 ends the sync as a success with null messages and a null next key, unless
			// the timeout has already fired.
			if(isTimeOut){
				return true;
			}
			handler.removeCallbacks(mTimeOunt);
			if (mCallback != null)
				mCallback.onSuccess(null, null);
			return true;
		} 
		else if (errorCode == 50025 && !retryForInvalidNextkey) {
			mNextKey = null;
			retryForInvalidNextkey = true;
			syncMessages();
			return true;
		}
		return false;
	}

	/**
	 * Set on the first 50025 retry so that this retry cannot loop.
	 */
	private boolean retryForInvalidNextkey = false;

	private void parseResult(byte[] result) {
		String tt = new String(result);
		WxLog.v("CloudRequestCallback", "demo.user " + tt);
		try {
			JSONObject jsonObj = new JSONObject(tt);
			int errorCode = jsonObj.getInt("code");
			if (errorCode == 0) {
				JSONObject jsonResult = jsonObj.getJSONObject("result");
				String stat = jsonResult.getString("stat");
				long btime = jsonResult.getLong("btime");
				// Any stat value other than "0" or "1" falls through to onError(0).
				if ("0".equals(stat)) {
					// 未开通漫游消息
					try {
						mSyncEnv.setCloudIsOpened(false);
					} catch (Exception e) {
						WxLog.e("WxException", e.getMessage(), e);
					}
					onError(4, SysUtil.getApplication().getString(R.string.wxsdk_not_open_cloud_message));
					return;
				} else if ("1".equals(stat)) {
					try {
						mSyncEnv.setCloudIsOpened(true);
						mSyncEnv.setCloudGetQStatBTime(btime);
					} catch (Exception e) {
						WxLog.e("WxException", e.getMessage(), e);
					}
					// btime becomes the older bound. For example, with mStartTime 1000, a btime of
					// 900 runs syncMessages, while a btime of 1200 leaves an empty range and
					// reports an empty list.
					mEndTime = Long.valueOf(btime);
					if (mEndTime < mStartTime) {
						syncMessages();
					} else{
						if(isTimeOut){
							return;
						}
						handler.removeCallbacks(mTimeOunt);
						if (mCallback != null)
							mCallback.onSuccess(new ArrayList<IMsg>());
					}
					return;
				}
			} else {
				if (reponseError(errorCode))
					return;
				// For app id 2, unhandled error responses are also submitted as a statistics event
				// carrying the raw text.
				if (mAppId == 2)
					TBS.Ext.commitEvent(24207, 0, tt, "0");
			}
		} catch (JSONException e) {
		}
		// Reached for a JSON parse failure, an unknown stat value or an unhandled error code.
		onError(0, "");
	}

	private void verifyPassword() {
		if (IMChannel.DEBUG) {
			throw new WXRuntimeException("can't be called，如果调用到了，请联系@李明");
		}
	}

	protected void parseCloudResponse(String msgs) {
		if (msgs != null) {
			try {
				WxLog.v("CloudRequestCallback", "demo.user BinaryLogResponse " + msgs);
				JSONObject json = new JSONObject(msgs);
				int responseCode = json.getInt("code");
				WxLog.e("CloudMessageLoader", "response code " + responseCode);
				if (responseCode == 0) {
					JSONObject res = json.getJSONObject("result");
					if (res != null) {
						String nextKey = null;
						// Either spelling of the next-key field is accepted; if neither is present
						// the next key stays null.
						if(res.has("next_key")){
							nextKey = res.getString("next_key");
						}else if(res.has("nextKey")) {
							nextKey = res.getString("nextKey");
						}
						// Conversion runs before the lock is taken, so the lock is held only for
						// the timeout check.
						List<IMsg> content = convertMessages(res);
						synchronized (this) {
							if(isTimeOut){
								return;
							}
							mTimerCancelled = true;
						}
						handler.removeCallbacks(mTimeOunt);
						if (mCallback != null) {
							mCallback.onSuccess(content, nextKey);
						}
						// With a next key and a short page, one more page is fetched. For example,
						// with mCount 20 and 12 messages, syncMessages runs again with the new key
						// after the caller has already received the first 12; a second short page
						// only raises an alarm.
						if(!TextUtils.isEmpty(nextKey)){
							if(content!=null && content.size()<mCount){
								if(isFirstRetryGetMoreMessage){
									WxLog.e("CloudMessageLoadManager", "reload message  next key is " + mNextKey);
									mNextKey = nextKey;
									syncMessages();
									isFirstRetryGetMoreMessage = false;
									return;
								}else{
									AppMonitorWrapper.alarmCommitFail("MSsg", "重构漫游", "消息数量不够，重新加载", String.valueOf(2),
											""+mEgoAccount.getAccount()+" " +mEgoAccount.getID() +" " +nextKey);
								}
							}
						}
						return;
					}

				} else {
					if(reponseError(responseCode)){
						return;
					}else if (responseCode == 50006 || responseCode == 51005) { // retry the sync state once before failing
						if(!isParamErrorNotFirst){
							isParamErrorNotFirst = true;
							WxLog.e("CloudMessageLoadManager", "SyncMessageCallback retry openSyncState");
							openSyncState(true);
							return;
						}else{
							// A repeated 50006 or 51005 after the single re-query is reported as
							// error 6.
							onError(6, "");
							return;
						}
					} else if (mAppId == 2)
						TBS.Ext.commitEvent(24207, 0, msgs, "0");
				}
			} catch (JSONException e) {
				WxLog.e("WxException", e.getMessage(), e);
				if (!TextUtils.isEmpty(msgs))
					if (mAppId == 2)
						TBS.Ext.commitEvent(24207, 0, msgs, "0");
			} catch (Exception e) {
				WxLog.e("WxException", e.getMessage(), e);
				if (!TextUtils.isEmpty(msgs))
					if (mAppId == 2)
						TBS.Ext.commitEvent(24207, 0, msgs, "0");
			}
		}
		// Reached for a null response, an unhandled error code, a parse exception or a code-0
		// reply with no result object.
		onError(254, "");
	}
	/**
	 * Allows only one automatic follow-up fetch when a page comes back short.
	 */
	private boolean isFirstRetryGetMoreMessage = true;
	protected abstract void syncMessages();

	protected abstract void syncFastMessages();

	/**
	 * Turns the result object of a code-0 reply into the message list passed to the caller.
	 */
	protected abstract List<IMsg> convertMessages(JSONObject jsonResult);
	
	/**
	 * Keeps the older bound within 30 days of server time. For example, if mEndTime is 40 days
	 * back, it becomes server seconds minus 2592000. The method returns true when a range is still
	 * left to query.
	 */
	protected boolean validTimeZone(){
		long timeCheck = mEgoAccount.getServerTime() - 30 * 24 * 60 * 60 * 1000l;
		if (timeCheck > mEndTime * 1000l) {
			mEndTime = mEgoAccount.getServerTime() / 1000 - 30 * 24 * 60 * 60;
		}
		return mEndTime < mStartTime;
	}
}
