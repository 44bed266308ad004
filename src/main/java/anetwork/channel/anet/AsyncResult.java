/*
 * Bridges SPDY stream callbacks to a Future<Response> through a one-count latch and a volatile
 * done flag. The latch is released by doFinish, cancel, a session failure or a stream close;
 * whichever comes first sets bDone, and later retry or redirect calls are then ignored. Data and
 * response-code callbacks do nothing and both get methods throw, so a caller that needs the body
 * uses AResult.
 */
package anetwork.channel.anet;

import anetwork.channel.Response;
import anetwork.channel.entity.Repeater;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.statist.Statistics;
import anetwork.channel.statist.StatisticsUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import mtopsdk.common.ut.util.UTAdapterUtil;
import mtopsdk.common.util.TBSdkLog;

public class AsyncResult extends ACallback  implements Future<Response> {
    private static final String TAG           = "ANet.AsyncResult";

	/**
	 * Counted down when finished or canceled; AResult.get waits on it.
	 */
	protected CountDownLatch mCountDownLatch = new CountDownLatch(1);
	protected volatile boolean bCanceled = false;
	protected volatile boolean bDone = false;
	
	public AsyncResult(RequestConfig config, Repeater forward, Statistics statistcs) {
		this.mConfig = config;
		this.mStatistcs = statistcs;
		this.mForward = forward;
	}
	
	public boolean isCancelled() {
		return bCanceled;
	}
	
	public boolean isDone() {
		return bDone;
	}
	
	public boolean cancel(boolean mayInterruptIfRunning) {
		TBSdkLog.i(TAG,"[cancel]");
		if (!bDone) {
			super.doCancel();
			
			// With stream id 0 no reset is sent; the result is still marked done and canceled
			// below.
			if (mStreamId == 0) {
				TBSdkLog.w(TAG,"还没有返回streamId,取消不了");
			} else {
				try {
					// mSessionLock guards mSession while the stream is reset with -2005.
					synchronized (mSessionLock) {
						if (mSession != null) {
							mSession.streamReset(mStreamId, -2005);
						}
					}
				} catch (Throwable e) {
					String eMsg = "[sydy]: mSession.streamReset() exception while do cancel.";
					TBSdkLog.w(TAG,eMsg,e);
					Map<String, String> agros = StatisticsUtil.getArgsMap(eMsg, e, mConfig);
					UTAdapterUtil.commit("Page_Net_Exception", 65114,
							222, "rt",mConfig.getHost(), agros);
				}
			}
		}
		// Runs even when already done, so cancel always returns true and leaves bCanceled set.
		bDone = true;
		bCanceled = true;
		mCountDownLatch.countDown();
		return true;
	}

	public Response get(long timeout, TimeUnit unit)
			throws InterruptedException, ExecutionException,TimeoutException {
		throw new ExecutionException("NOT SUPPORT",null);
	}

	public Response get() throws InterruptedException, ExecutionException {
		throw new ExecutionException("NOT SUPPORT",null);
	}

	
	
	public void doFinish() {
		super.doFinish();
		if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
			long time = System.currentTimeMillis() - this.startReqTime;
			TBSdkLog.i(TAG,"doFinish-time=" + time);
		}

		bDone = true;
		mCountDownLatch.countDown();//doFinish调用之后其他函数不许继续修改数据
		
	}
	
	/**
	 * Counts the retry, then resends with this same result through a fresh dispatcher; statistics
	 * then record the new count.
	 */
	public void retry() {
		if (bDone) {
			TBSdkLog.i(TAG,"task has done,no need retry");
		} else {
			super.retry();
			mConfig.increaseRetryTime();
			AEngine.sendSocket(mConfig, this);
			if (mStatistcs.getStatisticData() != null) {
				mStatistcs.getStatisticData().retryTime = mConfig.getCurrentRetryTimes();
			}
			TBSdkLog.i(TAG,"重试当前请求:" + mConfig.getCurrentRetryTimes());
		}
	}
	
	/**
	 * Resends first and counts the redirect afterwards, then copies the count into statistics.
	 */
	public void redirect() {
		if (bDone) {
			TBSdkLog.i(TAG,"task has done,no need redirect");
		} else {
			super.redirect();
			AEngine.sendSocket(mConfig, this);
			mConfig.increaseRedirectTime();
			if (mStatistcs.getStatisticData() != null) {
				mStatistcs.getStatisticData().redirectTime = mConfig.getCurrentRedirectTimes();
			}
			TBSdkLog.i(TAG,"跳转当前请求:" + mConfig.getCurrentRedirectTimes());
		}

	}
	
	//覆盖父类的函数
	@Override
	public void onDataReceiveSize(int totalContentLength, int index, int dataSize, byte[] data) {
	}

	@Override
	public void onDataFinished() {
	}

	@Override
	public void onResponseCode(int statusCode, Map<String, List<String>> headers) {
	}
	
	/**
	 * Releases the latch once; later failures or closes find bDone set and do nothing.
	 */
	@Override
	public void onSessionFailed(int errorCode) {
		if (!bDone) {
			bDone = true;
			mCountDownLatch.countDown();
		}
	}
	
	@Override
	public void onStreamCloseCallback(int statusCode) {
		if (!bDone) {
			bDone = true;
			mCountDownLatch.countDown();
		}
	}
}
