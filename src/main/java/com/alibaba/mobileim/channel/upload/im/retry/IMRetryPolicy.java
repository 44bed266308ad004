/*
 * Decides, after a segment upload fails, whether to resend it. retry returns a positive backoff
 * delay, 0 after a successful token refresh, or -1 to stop. A cancelled request stops at once. A
 * 410 response triggers one blocking token refresh through SocketChannel, and
 * WXGetWebTokenCallback reports its result through a latch and a shared flag. Any other failure is
 * counted against a cap and backed off exponentially. Each instance keeps the attempt count, the
 * current delay and the refresh-tried flag for the UploadRequest it was built with.
 */
package com.alibaba.mobileim.channel.upload.im.retry;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.http.HttpTokenManager;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.sharkupload.core.exception.UploadException;
import com.alibaba.sharkupload.core.UploadRequest;
import com.alibaba.sharkupload.core.exception.UploadExceptionHandlerProxy;
import com.alibaba.sharkupload.core.history.bean.FileSegment;
import com.alibaba.sharkupload.core.netstatus.NetworkStatusProvider;
import com.alibaba.sharkupload.core.retry.AbRetryPolicy;
import com.alibaba.sharkupload.core.retry.TrafficWatcher;
import com.alibaba.sharkupload.core.upload.IUploader;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * 
 * 上传触发重传的策略：
 * 
 * 1、判断网络不可达 
 * 2、返回token失效： 重新去获取token，获取不到，则返回重传策略失败
 * 3、重试次数达到MaxRetryTimes， 则返回重传策略失败。
 * 
 */
public class IMRetryPolicy extends AbRetryPolicy {

	/**
	 * Caps counted retries. curRetryTime starts at 0 and is bumped once per accepted attempt, so
	 * five calls can get a delay and the sixth returns -1. The 410 path returns before the bump
	 * and never touches this count.
	 */
	public static final int MaxRetryTimes = 5;

	public static final long MinDelay = 500;

	public static final long MaxDelay = 30 * 1000;
	
	/**
	 * 表示当前正在重传第几次，从0开始计数。
	 */
	public int curRetryTime = 0;

	/**
	 * 表示当前分片的重传延迟
	 */
	public long delay = MinDelay;
	
	/**
	 * Taken from the request's extra and used both for the token refresh and in the error message;
	 * when it is null, a 410 simply ends retrying.
	 */
	private EgoAccount mAccount; 
	
	//判断下在处理tokenerror的时候是否触发了重试，
	//如果触发了，仍然返回-1，避免无限重试
	private boolean isRetry = false;

	public IMRetryPolicy(UploadRequest uploadRequest) {
		super(uploadRequest);
		// getUploadExtra must hold an EgoAccount or null, otherwise this cast throws
		// ClassCastException as the policy is built.
		mAccount = (EgoAccount)uploadRequest.getUploadExtra();
	}

	/**
	 * 分片上传失败后进行延迟重传的时候，先在这做下判错
	 * 1、uploadRequest是否取消了，取消则直接不做重传之类的 return -1
	 * 2、tokenerror
	 * 3、判断超过MaxRetryTime，结束重传，返回 -1。
	 * 4、只有满足一定条件才进行延迟重传， 一定条件满足才能拿到delay 。也做为判断是否该重传的标记。
	 */
	@Override
	public long retry(FileSegment fileSegment, IUploader.UploadInfo request, IUploader.UploadResult response) {
		
		// The checks run in a fixed order: cancellation, then token expiry, then the attempt cap.
		// A cancelled request therefore never starts a token refresh, and a 410 is still handled
		// after the cap is reached.
		if(uploadRequest.isCanceled()){
			return -1;
		}
		
		if(response!=null && response.getResponseCode() == 410){
			return dealTokenError();
		}
		
		//上传超过重传次数
		//如果是因为网络原因引起的失败，则上报无网络异常
		if(curRetryTime >= MaxRetryTimes){
			// The no-network exception is raised only when retries run out, not on each failed
			// attempt.
			if(NetworkStatusProvider.getNetworkStatus() == NetworkStatusProvider.NetworkStatus.STATUS_NONET){
				UploadException exception = UploadException.generateAndHandleExceptionByCode(65445);
				UploadExceptionHandlerProxy.getInstance().handle(exception);
			}
			return -1;
		}

		//上传重传次数执行累加
		curRetryTime++;
	
		// Without a network the traffic record is not consulted and the segment just backs off;
		// the attempt still counts toward MaxRetryTimes.
		if (NetworkStatusProvider.getNetworkStatus() == NetworkStatusProvider.NetworkStatus.STATUS_NONET) {
			WxLog.d("IMUpload" ,"IMRetryPolicy decideDelay() 上传无网络");
			return decideDelay();
		}

		// A missing traffic record, or one over either limit, ends retrying, and the attempt has
		// already been counted by then.
		TrafficWatcher.TrafficRecord result = TrafficWatcher.getInstance().provide(fileSegment);
		if(result == null|| result.isOverMNVT() ||  result.isOverMSNVT()){
			return -1;
		} 
	
		return decideDelay();
		
		
	}
	

	/**
	 * Doubles delay on each call, clamped between MinDelay and MaxDelay. Starting from 500, the
	 * first call already doubles, giving 1000, 2000, 4000, 8000, 16000, then 30000 because 32000
	 * would pass the ceiling. With the cap at five, retry only reaches the first five of these.
	 */
	private long decideDelay() {

		// delay is a public field, so a value below the floor, including zero or a negative, is
		// reset to MinDelay instead of being doubled.
		if (delay <= 0 || delay < MinDelay) {
			delay = MinDelay;
		} else if (delay >= MaxDelay || (delay << 1) >= MaxDelay) {
			// The doubled value is tested before it is stored, so delay never goes above MaxDelay.
			delay = MaxDelay;
		} else {
			delay = delay << 1;
		}
		
		WxLog.d("IMUpload" , "decideDelay() delay=" + delay);
		return delay;
	}
	
	/**
	 * 用户有网络，但是接口访问失败，说明存在token问题，需要提交给上层
	 */
	private void recordTokenError(String msg){
		UploadException exception = new UploadException(410,msg);
		UploadExceptionHandlerProxy.getInstance().handle(exception);
	}
	
	/**
	 * 失败的时候，说明这个token不能用了，
	 * 1、已经重试过一次，则提交错误并返回-1
	 * 2、尝试重新获取token，
	 * 3、获取成功，做一次重试
	 * 4、失败 返回-1
	 */
	private long dealTokenError(){
		// Only one token refresh is allowed per policy. A second 410 reports the account's user id
		// and stops.
		if(isRetry){
			WxLog.d("IMUpload","dealTokenError fail");
			//重试token失败，记录当前账号信息
			if(mAccount != null){
				String msg = "获取token无效 userid=" + mAccount.getID() + ",time=" + System.currentTimeMillis();
				recordTokenError(msg);
			}
			return -1;
		}
		// The flag is set before the account check and before the request, so a null account or a
		// failed refresh still sends every later 410 down the give-up path above.
		isRetry = true;
		if(mAccount == null){
			return -1;
		}
		WxLog.d("IMUpload","start dealTokenError");
		// The latch blocks this thread until the callback fires, and the AtomicBoolean carries the
		// outcome from the callback back to it.
		CountDownLatch countDownLatch = new CountDownLatch(1);
		AtomicBoolean isSuccess = new AtomicBoolean(false);
		WXGetWebTokenCallback percallback = new WXGetWebTokenCallback(mAccount , countDownLatch ,isSuccess);
		SocketChannel.getInstance().getAppToken(mAccount, percallback, WXType.WXAppTokenType.signToken, 10 , null);
		try {
			// Waits at most 11 seconds. The await result is ignored, so a timeout leaves isSuccess
			// false and returns -1; an interrupt also returns -1.
			countDownLatch.await(11,TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
			return -1;
		}
		
		// Returns 0 only after a token was stored, and this attempt does not count against
		// MaxRetryTimes.
		if(isSuccess.get()){
			return 0;
		}else{
			return -1;
		}
		
	}
	
	/**
	 * Every path through onSuccess ends by releasing the latch. The two recognised token shapes
	 * count down directly, and every malformed reply goes through onError.
	 */
	public  static  class WXGetWebTokenCallback implements IWxCallback{

		private  CountDownLatch countDownLatch;
		private  AtomicBoolean isSuccess;
		private EgoAccount mAccount;
		public WXGetWebTokenCallback(EgoAccount account, CountDownLatch countDownLatch,
				AtomicBoolean isSuccess) {
			this.mAccount = account;
			this.countDownLatch = countDownLatch;
			this.isSuccess = isSuccess;
		}
		
		 
		@Override
		public void onSuccess(Object... arg0) {
			
            if(arg0 != null && arg0.length == 1){
            	
            	
				// Expects exactly one ImRspGetToken argument. A null one, an empty token string or
				// any other argument count is treated as a malformed reply.
				ImRspGetToken token = (ImRspGetToken)arg0[0];
                if(token == null){
                    onError(0 , "返回的数据不对");
                    return;
                }

                WxLog.i("IMUpload", "ReqGetToken retcode:" + token.getRetcode()
                        + " type:" + token.getType());
                
                String tokenJson = token.getToken();
                if(TextUtils.isEmpty(tokenJson)){
                    onError(0 , "返回的数据不对");
                    return;
                }
                
                try{
                	JSONObject object = new JSONObject(tokenJson);
                	// Two payload shapes are accepted: wx_web_token, or a uniqkey plus token pair.
                	// A missing expire reads as 0. The flag is set before countDown so the waiting
                	// thread sees true.
                	if(object.has("wx_web_token")){
    					String wxWebToken = object.getString("wx_web_token"); 
    					final int expired = object.optInt("expire");
    					HttpTokenManager.getInstance().setWxWebToken(mAccount, wxWebToken, expired);
    					isSuccess.set(true);
    					countDownLatch.countDown();
    				}else if(object.has("uniqkey") && object.has("token")){
    					String uniqKey = object.optString("uniqkey");
    					String signToken = object.optString("token");
    					int expired = object.optInt("expire");
    					HttpTokenManager.getInstance().setSignKeyAndToken(mAccount, uniqKey, signToken, expired);
    					isSuccess.set(true);
    					countDownLatch.countDown();
    					
    				}else{
    					onError(0 , "返回的数据不对 msg=" + tokenJson);
    				}
    			}catch(JSONException e){
    				WxLog.e("IMUpload", e.getMessage() , e);
    				onError(0 , "返回的数据不对 msg=" + tokenJson);
    			}
                
            }else{
                onError(0 , "返回的数据不对");
            }

		}

		@Override
		public void onError(int arg0, String arg1) {
			// Reports the error first, then clears the flag and releases the latch, so the waiter
			// observes false.
			recordTokenError(arg1);
			isSuccess.set(false);
			countDownLatch.countDown();
		}

		@Override
		public void onProgress(int arg0) {

		}
		
		/**
		 * Unlike the outer recordTokenError, this one skips reporting when no account is attached.
		 */
		private  void recordTokenError(String msg){
			if(mAccount == null){
				return;
			}
			UploadException exception = new UploadException(410,msg);
			UploadExceptionHandlerProxy.getInstance().handle(exception);
		}
		
	}

	

}
