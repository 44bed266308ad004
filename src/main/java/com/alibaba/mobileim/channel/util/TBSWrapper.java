/*
 * Forwards statistics events to the TBS library only for certain app ids, with optional random
 * sampling and an optional network check. The simple overloads require IMChannel.sAppId to be 2, 3
 * or 8, and the sampled overloads require IMChannel.getAppId() to be 2. The network-checking
 * overload shares a lock, the time of the last HEAD probe and its HTTP code across threads. As a
 * result, at most one probe runs per minute and later calls reuse its result. On the main thread
 * the probe is moved to the thread pool.
 */
package com.alibaba.mobileim.channel.util;

import android.os.Looper;

import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.http.HttpRequestHead;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.Random;

public class TBSWrapper {
	/**
	 * Time of the last probe in ms. Starting at 0 makes the first checked call always probe,
	 * because now minus 0 exceeds a minute.
	 */
	private static long lastTBSCheckNetTime = 0;
	private static volatile long lastHttpCode = 200;
	private static Object lastTBSCheckLockObject = new Object();

	public static void commitTBSEvent(int eventId, String pageName, String arg2) {
		if (IMChannel.sAppId == 2 || IMChannel.sAppId == 3
			|| IMChannel.sAppId == 8) {
			TBS.Ext.commitEvent(pageName, eventId, null, arg2);
		}
	}
	
	public static void commitTBSEvent(String pageName, String arg2, String... args) {
		if(IMChannel.sAppId == 2 || IMChannel.sAppId == 3
			|| IMChannel.sAppId == 8){
			TBS.Adv.ctrlClicked(pageName, CT.Button, arg2, args);
		}
	}
	
	/**
	 * Commits only when the HTTP channel has a communication type set. It uses event 24218 for app
	 * id 2 and 24215 otherwise, and that event still has to pass the app id check in
	 * commitTBSEvent, so app ids other than 2, 3 and 8 commit nothing.
	 */
	public static void commitLoginInfoTBSEvent(String pageName, String arg2){
		if(HttpChannel.getInstance().getCommuType()!=WXType.WXCommuType.commu_null){
			if(IMChannel.sAppId == 2){
				commitTBSEvent(24218, pageName, arg2);
			}else{
				commitTBSEvent(24215, pageName, arg2);
			}
		}
	}
	
	
	public static void commitTBSEvent(int eventId, String pageName, double sampleRate, String arg1, String arg2,
			String arg3, String... args) {
		if(IMChannel.getAppId() == 2){
			// Rates outside (0, 1] fall back to 1, which commits every event.
			if(sampleRate<=0 || sampleRate>1){
				sampleRate=1;
			} 
			if(sampleRate!=1){
				// commit roughly one event in every (1 / sampleRate)
				int value = (int)(1/sampleRate);
				Random random = new Random();  
				// With sampleRate 0.25, value is 4, giving a 1-in-4 chance; 0.3 truncates to 3.
				// Any rate above 0.5 gives value 1, where nextInt(1) is always 0, so every event
				// is sent.
				if(random.nextInt(value)==0){
					TBS.Ext.commitEvent(pageName, eventId, arg1, arg2, arg3, args);
				}
			}else{
				TBS.Ext.commitEvent(pageName, eventId, arg1, arg2, arg3, args);
			}
		}
	}
	
	public static void commitTBSEvent(final int eventId, final String pageName, double sampleRate, boolean needCheckNet, final String arg1, final String arg2,
			final String arg3, final String... args) {
		if(IMChannel.getAppId() == 2){
			if(sampleRate<=0 || sampleRate>1){
				sampleRate=1;
			} 
			// Sampled events skip the network check entirely; needCheckNet is honoured only at a
			// rate of 1.
			if(sampleRate!=1){
				// commit roughly one event in every (1 / sampleRate)
				int value = (int)(1/sampleRate);
				Random random = new Random();  
				if(random.nextInt(value)==0){
					TBS.Ext.commitEvent(pageName, eventId, arg1, arg2, arg3, args);
				}
			}else{
				if(needCheckNet){
					// When no network is available the event is dropped without any probe.
					boolean isNetAvail = WXUtil.checkNetAvailable();
					if(isNetAvail){
						// Compares thread ids to detect the main thread, where the blocking HEAD
						// request must not run.
						if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
							WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
								@Override
								public void run() {
									synchronized (lastTBSCheckLockObject) {
										// probe the network at most once a minute, otherwise reuse the last result
										if(System.currentTimeMillis()-lastTBSCheckNetTime>1*60*1000){
											HttpRequestHead head = new HttpRequestHead("http://www.taobao.com");
											int httpcode = head.doHttpRequestHead();
											// A non-200 probe commits event 65141 instead,
											// carrying the original id as wxeventid=<id> in place
											// of the caller's extra args.
											if(httpcode==200){
												TBS.Ext.commitEvent(pageName, eventId, arg1, arg2, arg3, args);
											}else{
												TBS.Ext.commitEvent(pageName, 65141, arg1, arg2, arg3,"wxeventid="+eventId);
											}
											lastHttpCode = httpcode;
											lastTBSCheckNetTime = System.currentTimeMillis();
										}else{
											// Within the minute the event is sent only if the last
											// probe returned 200; otherwise it is dropped with no
											// substitute event.
											if(lastHttpCode==200){
												TBS.Ext.commitEvent(pageName, eventId, arg1, arg2, arg3, args);
											}
										}
									}
								}
							});
						} else {
							// Runs the same probe-or-reuse logic inline on the calling background
							// thread. Because the lock is held during the request, concurrent
							// callers wait behind it.
							synchronized (lastTBSCheckLockObject) {
								// probe the network at most once a minute, otherwise reuse the last result
								if(System.currentTimeMillis()-lastTBSCheckNetTime>1*60*1000){
									HttpRequestHead head = new HttpRequestHead("http://www.taobao.com");
									int httpcode = head.doHttpRequestHead();
									if(httpcode==200){
										TBS.Ext.commitEvent(pageName, eventId, arg1, arg2, arg3, args);
									}else{
										TBS.Ext.commitEvent(pageName, 65141, arg1, arg2, arg3,"wxeventid="+eventId);
									}
									lastTBSCheckNetTime = System.currentTimeMillis();
									lastHttpCode = httpcode;
								}else{
									if(lastHttpCode==200){
										TBS.Ext.commitEvent(pageName, eventId, arg1, arg2, arg3, args);
									}
								}
							}
						}
					}
				}else{
					TBS.Ext.commitEvent(pageName, eventId, arg1, arg2, arg3, args);
				}
			}
		}
	}
}
