/*
 * Routes app analytics calls to whichever of two statistics SDKs is on the classpath. Covered
 * calls are page appear and disappear, control clicks, custom events, page properties and the
 * logged-in account. checkInit probes for the TBS and UTAnalytics classes once and caches the
 * result in sUTEnable and sUTMiniEnable, or skipCheckInit forces both on. Most entry points call
 * checkInit first, but the controlClick overloads and customEvent only read the flags, so they
 * send nothing until one of the others or skipCheckInit has run. Hits are built with
 * UTOriginalCustomHitBuilder or UTCustomHitBuilder and sent on the default tracker or on named
 * trackers. commitTBSEvent adds sampling and an optional connectivity probe whose result is reused
 * for one minute under a shared lock.
 */
package com.alibaba.wxlib.util.ut;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.TBSLog;
import com.alibaba.wxlib.util.http.HttpRequestHead;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

/**
 * Static-only utility: every field is process-wide, so settings changed here affect every caller
 * in the process.
 */
public class UTWrapper {
	// UT统计型式
	public static int UT_TBS = 2; // TBS模式开发埋点
	public static int UT_MINI = 1;// MINI模式开发埋点
	public static int UT_DISABLE = 0;// 没有埋点
	private static final String TAG = "UTWrapper";
	public static final String UTTAG = "UTTAG";
	/**
	 * Status code of the most recent connectivity probe in commitTBSEvent. A later call inside the
	 * one-minute window sends only if this is 200.
	 */
	private static volatile long lastHttpCode = 200;
	/**
	 * Guards lastTBSCheckNetTime and lastHttpCode, so only one probe runs at a time and the time
	 * and code are updated together.
	 */
	private static Object lastTBSCheckLockObject = new Object();
	/**
	 * Time of the last probe in milliseconds. It starts at 0, so the first probe-enabled call
	 * always finds the window expired and probes.
	 */
	private static long lastTBSCheckNetTime;
	/**
	 * In the shown code this is read only by updateUserInfo, where false suppresses account
	 * updates.
	 */
	private static boolean enableInitUT = true;

	public static void setEnableInitUT(boolean enable) {
		enableInitUT = enable;
	}

	public static boolean getEnableInitUT() {
		return enableInitUT;
	}

	/**
	 * Set by checkInit after the first probe or by skipCheckInit. Once it is true, the flags below
	 * are never probed again.
	 */
	private static boolean isInited = false;
	private static boolean sUTMiniEnable;
	private static boolean sUTEnable = false;
	/**
	 * Public switch read only by updateUserInfo; all four of its conditions must hold for an
	 * account update to be sent.
	 */
	public static boolean sEnableUpdateUserInfo = true;

	/**
	 * 只允许内部调用
	 */
	private static synchronized void checkInit() {
		// The probe runs once per process; the synchronized method keeps concurrent first calls
		// from probing twice. Throwable is caught because a missing class can surface as
		// ClassNotFoundException or as a linkage Error, and either must just clear the flag.
		if (!isInited) {
			try {
				Class.forName("com.taobao.statistic.TBS");
				sUTEnable = true;
			} catch (Throwable e) {
				WxLog.i(TAG, "TBS not found e=" + e.getMessage());
				sUTEnable = false;
			}

			// The two probes are independent, so both flags can end up true. Callers that branch
			// test sUTEnable first, so in that case they take the first branch.
			try {
				Class.forName("com.ut.mini.UTAnalytics");
				sUTMiniEnable = true;
			} catch (Throwable e) {
				WxLog.i(TAG, "UTAnalytics not found e=" + e.getMessage());
				sUTMiniEnable = false;
			}

			isInited = true;
		}
	}

	/**
	 * Marks both SDKs present without probing, so later checkInit calls return at once. Page
	 * methods then take their sUTEnable branch and the UTAnalytics API is called directly.
	 */
	public static void skipCheckInit() {
		isInited = true;
		sUTEnable = true;
		sUTMiniEnable = true;
	}

	public static void enterPageWithNoSkip(Activity page) {
		// A null page name selects the branch that tracks the activity under its own class name.
		enterPageWithNoSkip(page, null);
	}

	public static void enterPage(Activity page) {
		enterPage(page, null);
	}

	/**
	 * Both branches call into UT classes, even the one chosen by sUTEnable. Only NoSuchMethodError
	 * is caught, so an older SDK without these methods is logged and skipped, while any other
	 * exception reaches the caller.
	 */
	public static void enterPage(Activity page, String pageName) {
		checkInit();

		if (sUTEnable) {
			try {
				if (pageName == null) {
					UTAnalytics.getInstance().getDefaultTracker()
							.pageAppear(page);
					TBSLog.i(UTTAG, "进入页面(onresume):" + page.getClass().getName());
				} else {
					// With an explicit name, pageAppear is followed by updatePageName, so the
					// tracker records the given name rather than the activity's.
					UTAnalytics.getInstance().getDefaultTracker()
							.pageAppear(page, pageName);
					UTAnalytics.getInstance().getDefaultTracker()
							.updatePageName(page, pageName);
					TBSLog.i(UTTAG, "进入页面(onresume):" + pageName);
				}
			} catch (NoSuchMethodError e) {
				TBSLog.e(UTTAG, "进入页面(onresume):" + page.getClass().getName());
			}
		} else if (sUTMiniEnable) {
			try {
				UTPageHitHelper.getInstance().pageAppear(page);
				TBSLog.i(UTTAG, "进入页面(onresume):" + page.getClass().getName());
			} catch (NoSuchMethodError e) {
				TBSLog.e(UTTAG, "进入页面(onresume):" + page.getClass().getName());
			}
		}
	}

	/**
	 * Same branching as enterPage, but the TBS branch uses the pageAppearDonotSkip variants; the
	 * fallback branch is identical to enterPage's.
	 */
	public static void enterPageWithNoSkip(Activity page, String pageName) {
		checkInit();

		if (sUTEnable) {
			try {
				if (pageName == null) {
					UTAnalytics.getInstance().getDefaultTracker()
							.pageAppearDonotSkip(page);
					TBSLog.i(UTTAG, "进入页面(onresume):" + page.getClass().getName());
				} else {
					UTAnalytics.getInstance().getDefaultTracker()
							.pageAppearDonotSkip(page, pageName);
					UTAnalytics.getInstance().getDefaultTracker()
							.updatePageName(page, pageName);
					TBSLog.i(UTTAG, "进入页面(onresume):" + pageName);
				}
			} catch (NoSuchMethodError e) {
				TBSLog.e(UTTAG, "进入页面(onresume):" + page.getClass().getName());
			}
		} else if (sUTMiniEnable) {
			try {
				UTPageHitHelper.getInstance().pageAppear(page);
				TBSLog.i(UTTAG, "进入页面(onresume):" + page.getClass().getName());
			} catch (NoSuchMethodError e) {
				TBSLog.e(UTTAG, "进入页面(onresume):" + page.getClass().getName());
			}
		}
	}

	public static void leavePage(Activity page) {
		checkInit();

		if (sUTEnable) {
			try {
				UTAnalytics.getInstance().getDefaultTracker()
						.pageDisAppear(page);
				TBSLog.i(UTTAG, "离开页面(onpaused):" + page.getClass().getName());
			} catch (NoSuchMethodError e) {
				TBSLog.e(UTTAG, "离开页面(onpaused):" + page.getClass().getName());
				WxLog.w(TAG, "leavePage: ", e);
			}
		} else if (sUTMiniEnable) {
			try {
				// In this branch the log line is written before the call, so a NoSuchMethodError
				// produces both an info line and an error line.
				TBSLog.i(UTTAG, "离开页面(onpaused):" + page.getClass().getName());
				UTPageHitHelper.getInstance().pageDisAppear(page);
			} catch (NoSuchMethodError e) {
				TBSLog.e(UTTAG, "离开页面(onpaused):" + page.getClass().getName());
				WxLog.w(TAG, "leavePage: ", e);
			}
		}
	}

	/**
	 * 控制点击事件
	 *
	 * @param pageName
	 *            页面名称
	 * @param ctrlName
	 *            控件名称
	 */
	public static void controlClick(String pageName, String ctrlName) {
		// There is no checkInit here, so both flags stay false and nothing is sent until another
		// method has initialised them.
		if (sUTMiniEnable || sUTEnable) {
			try {
				// The pageName argument is overwritten by the helper's current page name, so the
				// hit is attributed to whatever page was last entered, not to the caller's value.
				pageName = UTPageHitHelper.getInstance().getCurrentPageName();
				TBSLog.i(UTTAG, "页面名称:" + pageName + "\nctrlName:" + ctrlName);
				// Sends event id 2101 with ctrlName as the first argument and no further arguments
				// or properties.
				UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(
						pageName, 2101, ctrlName, null, null, null);
				UTAnalytics.getInstance().getDefaultTracker()
						.send(builder.build());
				TBSLog.i(UTTAG, "页面名称:" + pageName + "\n事件名称:" + ctrlName);
			} catch (Throwable e) {
				TBSLog.e(UTTAG, "页面名称:" + pageName + "\nctrlName:" + ctrlName);
				WxLog.w(TAG, "controlClick: ", e);
			}
		}
	}

	/**
	 * 控制点击事件
	 *
	 * @param pageName
	 *            页面名称
	 * @param ctrlName
	 *            控件名称
	 * @param arg1
	 *            携带参数
	 * @param arg2
	 * 
	 */
	public static void controlClick(String pageName, String ctrlName,
			String arg1, String arg2) {
		if (sUTMiniEnable || sUTEnable) {
			try {
				// As in the two-argument form, the caller's pageName is replaced, and arg1 and
				// arg2 fill the second and third builder arguments.
				pageName = UTPageHitHelper.getInstance().getCurrentPageName();
				TBSLog.i(UTTAG, "页面名称:" + pageName + "\nctrlName:" + ctrlName
						+ "\n参数1:" + arg1 + ",参数2:" + arg2);
				UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(
						pageName, 2101, ctrlName, arg1, arg2, null);
				UTAnalytics.getInstance().getDefaultTracker()
						.send(builder.build());
				TBSLog.i(UTTAG, "页面名称:" + pageName + "\n事件名称:" + ctrlName
						+ "\narg2:" + arg1 + "\narg3:" + arg2);
			} catch (Throwable e) {
				TBSLog.e(UTTAG, "页面名称:" + pageName + "\nctrlName:" + ctrlName
						+ "\n参数1:" + arg1 + ",参数2:" + arg2);
				WxLog.w(TAG, "controlClick: ", e);
			}
		}
	}

	public static void controlClick(String pageName, String ctrlName,
			String arg1, String arg2, Map<String, String> properties) {
		if (sUTMiniEnable || sUTEnable) {
			try {
				// The properties map is handed to the builder uncopied; it is also formatted for
				// the log both before the send and on failure.
				pageName = UTPageHitHelper.getInstance().getCurrentPageName();
				TBSLog.i(UTTAG, "页面名称:" + pageName + "\nctrlName:" + ctrlName
						+ "\n参数1:" + arg1 + ",参数2:" + arg2 + "\n其他:"
						+ formatMap(properties));
				UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(
						pageName, 2101, ctrlName, arg1, arg2, properties);
				UTAnalytics.getInstance().getDefaultTracker()
						.send(builder.build());
				TBSLog.i(UTTAG, "页面名称:" + pageName + "\n事件名称:" + ctrlName
						+ "\narg2:" + arg1 + "\narg3:" + arg2);
			} catch (Throwable e) {
				TBSLog.e(UTTAG, "页面名称:" + pageName + "\nctrlName:" + ctrlName
						+ "\n参数1:" + arg1 + ",参数2:" + arg2 + "\n其他:"
						+ formatMap(properties));
				WxLog.w(TAG, "controlClick: ", e);
			}
		}
	}

	/**
	 * 自定义事件
	 *
	 * @param pageName    页面名称
	 * @param eventID      事件ID
	 * @param ctrlName    控件名称
	 * @param arg1       携带参数
	 * @param arg2
	 * @param properties  参数
	 */
	public static void customEvent(String pageName, int eventID,
			String ctrlName, String arg1, String arg2,
			Map<String, String> properties) {
		// Unlike controlClick, this keeps the caller's pageName and eventID. Like it, it does not
		// call checkInit and depends on flags set elsewhere; commitTBSEvent sends through here.
		if (sUTMiniEnable || sUTEnable) {
			try {
				TBSLog.i(UTTAG, "页面名称:" + pageName + "\n事件id:" + eventID
						+ "\n参数1:" + arg1 + ",参数2:" + arg2 + "\n其他:"
						+ formatMap(properties));
				UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(
						pageName, eventID, ctrlName, arg1, arg2, properties);
				UTAnalytics.getInstance().getDefaultTracker()
						.send(builder.build());
				TBSLog.i(UTTAG, "页面名称:" + pageName + "\n事件id:" + eventID
						+ "\narg1:" + ctrlName + "\narg2:" + arg1 + "\narg3:"
						+ arg2);
			} catch (Throwable e) {
				TBSLog.i(UTTAG, "页面名称:" + pageName + "\n事件id:" + eventID
						+ "\n参数1:" + arg1 + ",参数2:" + arg2 + "\n其他:"
						+ formatMap(properties));
				WxLog.w(TAG, "controlClick: ", e);
			}
		}
	}

	/**
	 * 新建一个页面页面创建
	 * 
	 *参数page 页面
	 */
	public static void createPage(Activity page) {
		// Logging happens before checkInit, so the page is logged even when no SDK is present.
		// Only the TBS path acts, creating a page keyed by the activity's class name.
		TBSLog.i(UTTAG, "创建页面:" + page.getClass().getName());
		checkInit();

		if (sUTEnable) {
			TBS.Page.create(page.getClass().getName());
		}
	}

	/**
	 * 初始化openim
	 */
	public static void initOpenIM() {
		checkInit();
		// Runs only when UTAnalytics is present. It sends a custom hit labelled "80001" with a
		// single model property on the tracker named "1".
		if (sUTMiniEnable) {
			// eventId,自定义值不要重复,页面名称,所属应用
			UTHitBuilders.UTCustomHitBuilder customBuilder = new UTHitBuilders.UTCustomHitBuilder(
					"80001");
			// 设置事件的扩展属性,update_info
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("model", "OpenIM");
			customBuilder.setProperties(properties);
			try {
				UTAnalytics.getInstance().getTracker("1")
						.send(customBuilder.build());
				LogHelper.d(TAG, "initOpenIM");
			} catch (NoSuchMethodError e) {
				LogHelper.w(TAG, "NoSuchMethodError");
			}
		}

	}

	/**
	 * 更新登陆的用户信息
	 *
	 * @param userId
	 *            用户的id
	 * @param userNick
	 *            用户的昵称
	 * @param updated
	 *            为false时不更新
	 */
	public static void updateUserInfo(String userId, String userNick,
			boolean updated) {
		checkInit();
		// All four must be true; with updated false the call is a no-op even when the SDK is
		// available. Note the nick is passed before the id.
		if (sUTMiniEnable && enableInitUT && sEnableUpdateUserInfo && updated) {
			WxLog.d(TAG, "updateUserAccount called userNick=" + userNick
					+ " userId=" + userId);
			try {
				TBSLog.i(UTTAG, "更新登陆的用户信息,userID:" + userId + ",昵称:"
						+ userNick);
				UTAnalytics.getInstance()
						.updateUserAccount(userNick, userId);
			} catch (NoSuchMethodError e) {
				TBSLog.e(UTTAG, "更新登陆的用户信息,userID:" + userId + ",昵称:"
						+ userNick);
				WxLog.w(TAG, "updateUserInfo: ", e);
			}
		}
	}

	/**
	 * 以事件ID为键更新当前页面属性
	 *
	 *            eventID   事件ID  pageName  页面名称  properties  参数
	 */
	public static void commitUTEvent(int eventID,
			String pageName, String properties) {
		checkInit();
		// Sends no hit. It stores the string under the event id as key on the current page, e.g.
		// eventID 5 with "x=1" becomes {"5": "x=1"}; pageName is only logged.
		if (sUTEnable || sUTMiniEnable) {

			Map<String, String> p = new HashMap<String, String>();
			p.put(String.valueOf(eventID), properties);
			try {
				TBSLog.i(UTTAG, "页面名称:" + pageName + "\n事件id:" + eventID
						+ "\n参数:" + properties);
				UTPageHitHelper.getInstance().updatePageProperties(p);

			} catch (NoSuchMethodError e) {
				TBSLog.e(UTTAG, "页面名称:" + pageName + "\n事件id:" + eventID
						+ "\n参数:" + properties);
				WxLog.w(TAG, "commitUTEvent: ", e);
			}
		}
	}

	public static void commitUTEvent(int eventID, String pageName,
			Map<String, String> p) {
		checkInit();
		if (sUTEnable || sUTMiniEnable) {
			TBSLog.i(UTTAG, "页面名称:" + pageName + "\n事件id:" + eventID + "\n参数:"
					+ formatMap(p));
			// 复制一份Map再上报
			Map<String, String> properties = null;
			// The builder always receives its own HashMap, empty when p is null, so later changes
			// to the caller's map cannot affect the hit.
			if (p == null) {
				properties = new HashMap<String, String>();
			} else {
				properties = new HashMap<String, String>();
				properties.putAll(p);
			}
			try {
				UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(
						pageName, eventID, null, null, null, properties);
				UTAnalytics.getInstance().getDefaultTracker()
						.send(builder.build());
			} catch (Exception e) {
				WxLog.e(TAG, "ut send err=" + e.getMessage());
			}
		}
	}

	/**
	 * 上传指定的值
	 * 
	 * @param eventID
	 *            上传值的id
	 * @param eventLabel
	 *            上传标签
	 * @param endTime
	 *            事件时长
	 * @param maps
	 *            参数
	 * @param appVersion
	 *            事件页面
	 */
	public static void commitCustomUTEvent(int eventID, String eventLabel,
			long endTime, Map<String, String> maps, String appVersion) {
		checkInit();
		// Here eventLabel is the event name, appVersion the event page and endTime the duration;
		// eventID is only logged.
		if (sUTMiniEnable || sUTEnable) {
			// eventId,自定义值不要重复,页面名称,所属应用
			UTHitBuilders.UTCustomHitBuilder customBuilder = new UTHitBuilders.UTCustomHitBuilder(
					eventLabel);

			customBuilder.setDurationOnEvent(endTime);
			customBuilder.setEventPage(appVersion);
			// maps must be non-null: the loop runs outside the try, so a null map throws
			// NullPointerException to the caller.
			for (Map.Entry<String, String> entry : maps.entrySet()) {
				customBuilder.setProperty(entry.getKey(), entry.getValue());
			}

			try {
				TBSLog.i(UTTAG, "页面名称:" + appVersion + "\n事件id:" + eventID
						+ "\n参数:" + formatMap(maps));
				UTAnalytics.getInstance().getTracker("openIM")
						.send(customBuilder.build());
			} catch (NoSuchMethodError e) {
				TBSLog.e(UTTAG, "页面名称:" + appVersion + "\n事件id:" + eventID
						+ "\n参数:" + formatMap(maps));
			}
		}
	}

	/**
	 * 上传指定的值
	 * 
	 *参数appVersion 页面名称
	 *参数eventID 上传值的id
	 *参数eventLabel 参数1
	 *参数arg1 参数2
	 *参数arg2 参数3
	 *参数properties 参数
	 */
	public static void commitCustomUTEvent(String appVersion, int eventID,
			boolean flag, String eventLabel, String arg1, String arg2,
			Map<String, String> properties) {
		TBSLog.i(UTTAG, "页面名称:" + appVersion + "\n事件id:" + eventID + "\n参数1:"
				+ eventLabel + ",参数2:" + arg1 + ",参数3:" + arg2 + "\n其他:"
				+ formatMap(properties));
		// Each call is logged twice: once here and again inside doCommitEvent.
		checkInit();
		doCommitEvent(appVersion, eventID, flag, eventLabel, arg1, arg2,
				properties);
	}

	private static void doCommitEvent(String appVersion, int eventID,
			boolean flag, String eventLabel, String arg1, String arg2,
			Map<String, String> properties) {
		TBSLog.i(UTTAG, "页面名称:" + appVersion + "\n事件id:" + eventID + "\n参数1:"
				+ eventLabel + ",参数2:" + arg1 + ",参数3:" + arg2 + "\n其他:"
				+ formatMap(properties));
		// The properties are copied into a fresh map, empty when null, before building; the hit
		// goes to the tracker named "openIM".
		if (sUTMiniEnable || sUTEnable) {
			Map<String, String> p = null;
			if (properties == null) {
				p = new HashMap<String, String>();
			} else {
				p = new HashMap<String, String>();
				p.putAll(properties);
			}
			try {
				UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(
						appVersion, eventID, eventLabel, arg1, arg2, p);
				UTAnalytics.getInstance().getTracker("openIM")
						.send(builder.build());

			} catch (Exception e) {

				WxLog.e(TAG, "ut send err=" + e.getMessage());
				return;
			}
		}
	}

	/**
	 *	上传一些指定的值参数 value 值
	 */
	public static void commitCustomUTEvent(String eventName, Properties value) {
		// Always logged at error level, whatever the outcome. eventName serves as both the event
		// name and the event page.
		TBSLog.e(UTTAG, "事件label:" + eventName + "\n信息:"
				+ (value == null ? "" : value.toString()));
		checkInit();
		// The outer catch swallows any Exception, such as a NullPointerException for a null value
		// or a ClassCastException for a non-String key or value, so the event is silently dropped.
		try {
			if (sUTEnable || sUTMiniEnable) {
				UTHitBuilders.UTCustomHitBuilder customBuilder = new UTHitBuilders.UTCustomHitBuilder(
						eventName);
				customBuilder.setEventPage(eventName);

				for (Map.Entry<Object, Object> entry : value.entrySet()) {
					customBuilder.setProperty((String) entry.getKey(),
							(String) entry.getValue());
				}
				try {
					UTAnalytics.getInstance().getTracker("openIM")
							.send(customBuilder.build());
				} catch (NoSuchMethodError e) {
					WxLog.w(TAG, "commitCustomUTEvent: ", e);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 埋点接口
	 * 
	 * @param evtId
	 * @param appVersion
	 * @param percent
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 * @param properties
	 * @param isDebug
	 *            为false时不上报
	 */
	public static void commitTBSEvent(int evtId, String appVersion,
			double percent, String arg1, String arg2,
			String arg3, Map<String, String> properties, boolean isDebug) {

		TBSLog.i(UTTAG, "页面名称:" + appVersion + "\n事件id:" + evtId + "\n采样率:"
				+ percent + "\n参数1:" + arg1 + ",参数2:" + arg2 + ",参数3:" + arg3
				+ "\n其他:" + formatMap(properties));

		// Nothing is sent unless isDebug is true. Sending goes through customEvent, so it also
		// needs the SDK flags to be set already.
		if (isDebug) {
			// Any rate outside (0, 1] is treated as 1.0, e.g. 0 or 1.5 both mean every call sends.
			if (percent <= 0 || percent > 1.0) {
				percent = 1.0;
			}
			if (percent != 1.0) {
				// The event is sent with probability percent. With percent 0.1, about one call in
				// ten sends.
				int rate = (int) (1.0 / percent);
				Random rand = new Random();
				int num = rand.nextInt(rate);
				if (rand.nextDouble() < percent) {
					customEvent(appVersion, evtId, arg1, arg2, arg3, properties);
				}
			} else {
				customEvent(appVersion, evtId, arg1, arg2, arg3, properties);
			}
		}
	}

	/**
	 * 埋点接口
	 * 
	 *参数evtId  事件ID
	 *参数appVersion  页面名称
	 *参数percent 采样率
	 *参数needHttpGet 是否先检测网络连通
	 *参数arg1  参数1
	 *参数arg2  参数2
	 *参数arg3  参数3
	 *参数properties  参数
	 *参数isDebug 为false时不上报
	 */
	public static void commitTBSEvent(final int evtId, final String appVersion,
			double percent, boolean needHttpGet,
			final String arg1, final String arg2, final String arg3,
			final Map<String, String> properties, boolean isDebug) {
		TBSLog.i(UTTAG, "页面名称:" + appVersion + "\n事件id:" + evtId + "\n采样率:"
				+ percent + "\n参数1:" + arg1 + ",参数2:" + arg2 + ",参数3:" + arg3
				+ "\n其他:" + formatMap(properties));

		// The gating and rate normalisation match the first overload; only a rate of exactly 1.0
		// reaches the network check.
		if (isDebug) {
			if (percent <= 0 || percent > 1.0) {
				percent = 1.0;
			}
			if (percent != 1.0) {
				// Same sampling as the other overload: percent 0.25 gives a one-in-four
				// chance. The sampled path never
				// runs the network probe.
				int rate = (int) (1.0 / percent);
				Random rand = new Random();
				int num = rand.nextInt(rate);
				if (rand.nextDouble() < percent) {
					customEvent(appVersion, evtId, arg1, arg2, arg3, properties);
				}
			} else {

				if (needHttpGet) {
					// Without a network the event is dropped with no log and no error event.
					if (!SysUtil.isNetworkAvailable()) {
						return;
					}
					// The probe is a blocking HTTP HEAD request. On the main looper thread it is
					// moved to the pool and this method returns before the event is sent; on any
					// other thread it runs inline and blocks the caller.
					if (Thread.currentThread().getId() == Looper
							.getMainLooper().getThread().getId()) {
						WXThreadPoolMgr.getInstance().doAsyncRun(
								new Runnable() {
									@Override
									public void run() {
										String tbsUrl = "https://www.taobao.com";
										synchronized (lastTBSCheckLockObject) {
											// The window is 60 * 1000 = 60000 ms. A probe at t=0
											// returning 200 lets every call until t=60s send
											// without probing; after that the next call probes
											// again.
											if (System.currentTimeMillis()
													- lastTBSCheckNetTime > 60 * 1000) {
												int code = new HttpRequestHead(
														tbsUrl)
														.doHttpRequestHead();
												if (code == 200) {
													customEvent(appVersion,
															evtId, arg1, arg2,
															arg3, properties);

												} else {
													// 访问测试链接失败,上报错误信息
													TBS.Ext.commitEvent(
															appVersion, 65141,
															arg1, arg2, arg3,
															new String[] { "wxeventid=" + evtId });
												}
												lastHttpCode = code;
												lastTBSCheckNetTime = System
														.currentTimeMillis();
											} else {
												// Inside the window the cached code decides: with
												// 200 the event is sent, otherwise it is dropped and
												// nothing else is reported.
												if (lastHttpCode == 200) {
													customEvent(appVersion,
															evtId, arg1, arg2,
															arg3, properties);
												}
											}
										}
									}
								});
					} else {
						String tbsUrl = "https://www.taobao.com";
						// Same logic as the pool task, run on the caller's thread. customEvent
						// runs while the lock is held, so sends from concurrent callers are
						// serialised behind any probe.
						synchronized (lastTBSCheckLockObject) {
							if (System.currentTimeMillis() - lastTBSCheckNetTime > 60 * 1000) {
								int code = new HttpRequestHead(tbsUrl)
										.doHttpRequestHead();
								if (code == 200) {
									customEvent(appVersion, evtId, arg1, arg2,
											arg3, properties);

								} else {
									// 访问测试链接失败,上报错误信息
									Map<String, String> utProperties = new HashMap<String, String>();
									utProperties.put("wxeventid",
											String.valueOf(evtId));
									customEvent(appVersion, 65141,
											arg1, arg2, arg3,
											utProperties);
								}
								lastTBSCheckNetTime = System
										.currentTimeMillis();
								lastHttpCode = code;
							} else {
								if (lastHttpCode == 200) {
									customEvent(appVersion, evtId, arg1, arg2,
											arg3, properties);
								}
							}
						}
					}
				} else {
					customEvent(appVersion, evtId, arg1, arg2, arg3, properties);
				}
			}
		}
	}

	private static String formatMap(Map<String, String> properties) {
		// Returns "" at once when TBSLog is off, so callers pay no string-building cost for log
		// messages that are discarded.
		if (!TBSLog.isOpen) {
			return "";
		}
		String ret = "";
		if (properties == null || properties.isEmpty()) {
			return "";
		}
		// Each entry becomes key=>value followed by a comma, in the map's iteration order, e.g.
		// {a=1, b=2} gives "a=>1,b=>2,".
		for (Map.Entry<String, String> entry : properties.entrySet()) {
			ret += entry.getKey() + "=>" + entry.getValue() + ",";
		}

		return ret.toString();
	}

	/**
	 * Same as initOpenIM() but also adds the version property; HashMap accepts a null version,
	 * which is then stored as a null value.
	 */
	public static void initOpenIM(String version) {
		checkInit();
		if (sUTMiniEnable) {
			// eventId, 自定义值不要重复,页面名称,所属应用
			UTHitBuilders.UTCustomHitBuilder customBuilder = new UTHitBuilders.UTCustomHitBuilder(
					"80001");
			// 设置事件的扩展属性,update_info
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("model", "OpenIM");
			properties.put("version", version);
			customBuilder.setProperties(properties);
			try {
				UTAnalytics.getInstance().getTracker("1")
						.send(customBuilder.build());
				WxLog.d(TAG, "initOpenIM");
			} catch (NoSuchMethodError e) {
				WxLog.w(TAG, "commitCustomUTEvent: ", e);
			}

		}

	}

	/**
	 * 空实现，调用不产生任何效果
	 */
	public static void setUTType(int utType) {
	}

}
