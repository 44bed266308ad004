/*
 * Process-wide stopwatch that stores a start time per page name and event type and, on end,
 * commits the elapsed milliseconds as a tracking event.
 */
package com.taobao.weapp.tb.utils;

import android.text.TextUtils;

import com.taobao.statistic.TBS;
import com.taobao.tao.util.Constants;

import java.util.HashMap;

/**
 * 对页面加载等事件耗时的秒表
 */
public class WeAppTimingUserTrack {
	private static WeAppTimingUserTrack s_TBTimingUserTrack = null;

	public static synchronized WeAppTimingUserTrack instance() {
		if (s_TBTimingUserTrack == null) {
			s_TBTimingUserTrack = new WeAppTimingUserTrack();
		}
		return s_TBTimingUserTrack;
	}

	/**
	 * Keyed by activityname + "_" + eventType; start overwrites any earlier time for the same key.
	 */
	private HashMap<String, Long> mHash = new HashMap<String, Long>();
	
	public final static String EVENTTYPE_LOAD = "load";
	public final static String EVENTTYPE_CLICK = "click";
	
	/**
	 * time must be on the System.currentTimeMillis() clock, since end subtracts it from that
	 * clock.
	 */
	public void start(String activityname, String eventType, long time) {
		if(TextUtils.isEmpty(activityname) || TextUtils.isEmpty(eventType)) {
			return;
		}
		mHash.put(activityname + "_" + eventType, time);
		String s = "[TimingStart]:" + activityname + " type:" + eventType;
	}

	public void end(String activityname, String eventType) {
		if(TextUtils.isEmpty(activityname) || TextUtils.isEmpty(eventType)) {
			return;
		}
		String key = activityname + "_" + eventType;
		if (mHash.containsKey(key)) {
			long start = mHash.get(key);
			// A zero start time returns without committing and leaves the entry in place.
			if (start == 0) {
				return;
			}

			long elapse = System.currentTimeMillis() - start;

			// The event ID depends on the page name; all other pages use the shared timing ID.
			if ("Page_Shop".equals(activityname)) {
				TBS.Ext.commitEvent(activityname, 65182, eventType, elapse, "");
			} else if("Page_AttentionDaren".equals(activityname)){
				TBS.Ext.commitEvent(activityname, 65180, eventType, elapse, "");
			} else {
				TBS.Ext.commitEvent(activityname,
						Constants.EventID_EVENT_TIME, eventType, elapse, "");
			}
			String s = "[TimingEnd]:" + activityname + " time:" + elapse;

			mHash.remove(key);
		}
	}
}
