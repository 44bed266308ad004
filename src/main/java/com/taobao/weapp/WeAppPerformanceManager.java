/*
 * Records one page load's performance by listening to the engine's lifecycle callbacks. The
 * constructor stamps the overall start, and the request and parse callbacks stamp each phase and
 * compute its duration and memory change. loadFinish runs on soft-render finish or on an
 * exception; it gathers engine details, computes the totals and reports them. The render duration
 * is not measured here but taken from the last value passed to fixSoftRenderTime, so that call has
 * to come before loadFinish.
 */
package com.taobao.weapp;

import android.view.View;

import com.taobao.weapp.protocol.WeAppProtocolManager;
import com.taobao.weapp.utils.ConfigUtils;
import com.taobao.weapp.utils.WeAppLogUtils;

public class WeAppPerformanceManager implements WeAppAllStateListener {
	
	protected WeAppEngine mEngine;
	protected WeAppPerformance mPerformance;
	
	public WeAppPerformanceManager(WeAppEngine engine) {
		mEngine = engine;
		mPerformance = new WeAppPerformance();
		// Creating the manager marks the start of the whole load.
		mPerformance.loadStartTime = System.currentTimeMillis();
		mPerformance.loadStartMemory = getmem_USED();
	}

	@Override
	public void onCreate(WeAppEngine engine) {

	}

	@Override
	public void onDestroy(WeAppEngine engine) {

	}

	@Override
	public void onException(WeAppEngine engine , WeAppStateEnum exceptionState, String detailExceptionMsg, boolean hasCache) {
		loadFinish();
	}

	@Override
	public void onProtocolRequestStart(WeAppEngine engine) {
		mPerformance.requestStartTime = System.currentTimeMillis();
		mPerformance.requestStartMemory = getmem_USED();
	}

	@Override
	public void onProtocolRequestFinish(WeAppEngine engine) {
		mPerformance.requestEndTime = System.currentTimeMillis();
		// Needs onProtocolRequestStart to have run first; otherwise the start stamp is still 0 and
		// the duration becomes the raw current time.
		mPerformance.requestTime = mPerformance.requestEndTime - mPerformance.requestStartTime;
		mPerformance.requestEndMemory = getmem_USED();
		mPerformance.requestMemory = mPerformance.requestEndMemory - mPerformance.requestStartMemory;
	}

	@Override
	public void onProtocolParseStart(WeAppEngine engine) {
		mPerformance.parseStartTime = System.currentTimeMillis();
		mPerformance.parseStartMemory = getmem_USED();
	}

	@Override
	public void onProtocolParseFinish(WeAppEngine engine) {
		WeAppProtocolManager pManager = mEngine.mProtocolManager;
		long responseSize = 0;
		// The page JSON string wins when both strings are present; with neither, or with no
		// protocol manager, the size stays 0.
		if(null != pManager && 
				(pManager.getProtocolString() !=null || pManager.getPageJsonStr() != null)) {
			if(pManager.getPageJsonStr() != null) {
				// getBytes uses the platform default charset, so this counts encoded bytes, not
				// characters.
				responseSize = pManager.getPageJsonStr().getBytes().length;
			} else {
				responseSize = pManager.getProtocolString().getBytes().length;
			}
		}
		mPerformance.protocolSize = responseSize/1024;
		
		mPerformance.parseEndTime = System.currentTimeMillis();
		mPerformance.parseTime = mPerformance.parseEndTime - mPerformance.parseStartTime;
		mPerformance.parseEndMemory = getmem_USED();
		mPerformance.parseMemory = mPerformance.parseEndMemory - mPerformance.parseStartMemory;
	}

	@Override
	public void onSoftRenderStart(WeAppEngine engine) {
		mPerformance.renderStartTime = System.currentTimeMillis();
		mPerformance.renderStartMemory = getmem_USED();
	}

	@Override
	public void onSoftRenderFinish(WeAppEngine engine) {
		loadFinish();
	}
	
	@Override
	public void onHardwareRenderStart(WeAppEngine engine) {

	}

	@Override
	public void onHardwareRenderFinish(WeAppEngine engine) {

	}

	@Override
	public void onAsyncRenderFinish(WeAppEngine engine, View rootView) {

	}
	
	/**
	 * Each call stamps the end values again, overwrites the earlier results and sends a new
	 * report.
	 */
	public void loadFinish() {
		
		if(mEngine.getPageName() != null) {
			mPerformance.pageName = mEngine.getPageName();
		}
		
		mPerformance.renderEndTime = System.currentTimeMillis();
		mPerformance.renderEndMemory = getmem_USED();
		mPerformance.renderMemory = (mPerformance.renderEndMemory - mPerformance.renderStartMemory);
		// The render start and end stamps are not used for the duration; if fixSoftRenderTime was
		// never called this is 0.
		mPerformance.renderTime = softRenderTime;
		
		// A phase that never finished adds 0. For example, request 120 ms, parse 30 ms and render
		// 200 ms give 350 ms.
		mPerformance.totalTime = mPerformance.requestTime + mPerformance.parseTime + mPerformance.renderTime;
		mPerformance.renderType = mEngine.renderType;
		mPerformance.viewDeep = mEngine.getMaxLevel();
		mPerformance.viewCount = mEngine.getComponentCount();
		mPerformance.isLazyLoad = mEngine.isLazyLoad;
		mPerformance.isUseComLib = mEngine.isUseComLib;
		mPerformance.loadEndMemory = getmem_USED();
		mPerformance.loadEndTime = System.currentTimeMillis();
		mPerformance.totalMemory = mPerformance.loadEndMemory - mPerformance.loadStartMemory;
		
		if(mEngine.bizType != null) {
			mPerformance.bizType = mEngine.bizType;
		}
		
		String log = mPerformance.toString();
		
		if(ConfigUtils.isApkDebugable()) {
			WeAppLogUtils.print(log);
		}
		
		if(mEngine != null && mEngine.mUserTrackAdapter != null) {
			// The whole toString line is passed as the final argument, keyed by page name.
			mEngine.mUserTrackAdapter.performanceTrack(mEngine.getContext(), mPerformance.pageName, null, null, null, log);
		}
	}
	
	/**
	 * Set from outside through fixSoftRenderTime and read only by loadFinish.
	 */
	private long softRenderTime;
	public void fixSoftRenderTime(long time) {
		this.softRenderTime = time;
	}
	
	/**
	 * 当前JVM占用的内存总数(KB)
	 */
	public long getmem_USED() {
		// Allocated heap minus its free part, divided by 1024 and rounded down.
		return (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/1024;
	}
	
	public WeAppPerformance getPerformance() {
		return mPerformance;
	}

}
