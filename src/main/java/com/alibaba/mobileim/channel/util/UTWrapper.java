/*
 * Routes page-lifecycle and custom analytics events to whichever of two statistics libraries is on
 * the classpath: UT mini (UTAnalytics) or TBS. checkInit probes both classes by reflection once
 * and caches two flags that every public method then reads, though which library is preferred
 * differs per method. The network-checked custom event path keeps a lock, the last probe time and
 * the last HTTP code, so a HEAD probe runs at most once a minute. It then hands off to
 * doCommitEvent, which adds default properties and sends through the available library.
 */
package com.alibaba.mobileim.channel.util;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.mobileim.channel.http.HttpRequestHead;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public class UTWrapper {
	public static int UT_DISABLE = 0;
	public static int UT_MINI = 1;
	public static int UT_TBS = 2;

	private static boolean isInited = false;
	private static boolean sUTMiniEnable;
	private static long lastTBSCheckNetTime = 0;
	private static volatile long lastHttpCode = 200;
	private static Object lastTBSCheckLockObject = new Object();
	private static boolean sUTEnable = false;

	@Deprecated
	public static void setUTEnable(boolean enable) {
	}

	/**
	 * When false, updateUserInfo never forwards the account to UTAnalytics.
	 */
	public static boolean sEnableUpdateUserInfo = true;

	/**
	 * Synchronized so the two Class.forName probes run only once. Catching Throwable also covers
	 * linkage errors raised while a class initializes, leaving that flag false.
	 */
	private static synchronized void checkInit() {
		if (!isInited) {
			try {
				Class.forName("com.ut.mini.UTAnalytics");
				sUTMiniEnable = true;
			} catch (Throwable e) {
				WxLog.i("UTWrapper", "UTAnalytics not found e=" + e.getMessage());
				sUTMiniEnable = false;
			}
			try {
				Class.forName("com.taobao.statistic.TBS");
				sUTEnable = true;
			} catch (Throwable e) {
				WxLog.i("UTWrapper", "TBS not found e=" + e.getMessage());
				sUTEnable = false;
			}
			isInited = true;
		}
	}

	public static void setUTType(int utType) {
	}

	public static void enterPage(Activity activity) {
		checkInit();
		// UT mini wins when both libraries are present. TBS page tracking is keyed by the
		// activity's class name.
		if (sUTMiniEnable) {
			UTPageHitHelper.getInstance().pageAppear(activity);
		} else if (sUTEnable) {
			TBS.Page.enter(activity.getClass().getName());
		}
	}

	public static void leavePage(Activity activity) {
		checkInit();
		// Mirrors the choice in enterPage (TBS only when UT mini is absent), so an enter and its
		// leave go to the same library.
		if (sUTEnable && !sUTMiniEnable) {
			TBS.Page.leave(activity.getClass().getName());
		} else if (sUTMiniEnable) {
			UTPageHitHelper.getInstance().pageDisAppear(activity);
		}
	}

	/**
	 * Only TBS has create and destroy steps; with UT mini alone these send nothing.
	 */
	public static void createPage(Activity activity) {
		checkInit();
		if (sUTEnable) {
			TBS.Page.create(activity.getClass().getName());
		}
	}

	public static void destroyPage(Activity activity) {
		checkInit();
		if (sUTEnable) {
			// Destroy is additionally limited to app ids 2, 3 and 8.
			if (IMChannel.sAppId == 2 || IMChannel.sAppId == 3
					|| IMChannel.sAppId == 8) {
				TBS.Page.destroy(activity.getClass().getName());
			}
		}
	}

	public static void updateUserInfo(String userId, String userNick) {
		checkInit();
		if (sUTMiniEnable) {
			if (sEnableUpdateUserInfo && IMChannel.sAppId == WXConstant.APPID.APPID_OPENIM) {
				WxLog.d("UTWrapper", "updateUserAccount called userNick=" + userNick + " userId=" + userId);
				UTAnalytics.getInstance().updateUserAccount(userNick, userId);
			}
		}
	}

	/**
	 * Here TBS is preferred over UT mini. Without TBS the event becomes a page property keyed by
	 * the event id string, and pageName is not used: eventId 1001 with arg2 "x" sets property
	 * "1001" to "x".
	 */
	public static void commitUTEvent(int eventId, String pageName, String arg2) {
		checkInit();
		if (sUTEnable) {
			TBS.Ext.commitEvent(pageName, eventId, null, arg2);
		} else if (sUTMiniEnable) {
			Map<String, String> lMap = new HashMap<String, String>();
			lMap.put(String.valueOf(eventId), arg2);
			UTPageHitHelper.getInstance().updatePageProperties(lMap);
		}
	}

	public static void commitUTEvent(int eventId, String pageName, Map<String, String> param) {
		checkInit();
		if (sUTEnable) {
			TBS.Ext.commitEvent(pageName, eventId, null, param);
		} else if (sUTMiniEnable) {
			UTPageHitHelper.getInstance().updatePageProperties(param);
		}
	}

	/**
	 * UT mini is preferred here. It builds a custom hit named name, with the duration, the page
	 * and each propMap entry as a property, and sends it on the "openIM" tracker. propMap must be
	 * non-null on that branch because it is iterated.
	 */
	public static void commitCustomUTEvent(int eventId, String name, long duration, Map<String, String> propMap, String pageName) {
		checkInit();
		if (sUTMiniEnable) {
			UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder(name);
			lHitBuilder.setDurationOnEvent(duration);
			lHitBuilder.setEventPage(pageName);
			for (Map.Entry<String, String> lEntry : propMap.entrySet()) {
				lHitBuilder.setProperty(lEntry.getKey(), lEntry.getValue());
			}
			UTAnalytics.getInstance().getTracker("openIM").send(lHitBuilder.build());
		} else if (sUTEnable) {
			TBS.Ext.commitEvent(pageName, eventId, null, propMap);
		}
	}

	public static void commitCustomUTEvent(final String pageName, final int eventId, final boolean needCheckNet, final String arg1, final String arg2,
			final String arg3, final Map<String, String> args) {
		checkInit();
		if (needCheckNet) {
			// Without network the event is dropped.
			boolean isNetAvail = WXUtil.checkNetAvailable();
			if (isNetAvail) {
				if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
					// redo the call off the main thread, since the network probe blocks
					WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
						@Override
						public void run() {
							// On the pool thread, the re-entered call checks the network again and
							// then takes the non-main-thread branch below.
							commitCustomUTEvent(pageName, eventId, needCheckNet, arg1, arg2, arg3, args);
						}
					});
				} else {
					synchronized (lastTBSCheckLockObject) {
						// probe the network at most once a minute, otherwise reuse the last result
						if (System.currentTimeMillis() - lastTBSCheckNetTime > 1 * 60 * 1000) {
							HttpRequestHead head = new HttpRequestHead("http://www.taobao.com");
							int httpcode = head.doHttpRequestHead();
							// A non-200 probe drops the event with no substitute.
							if (httpcode == 200) {
								doCommitEvent(pageName, eventId, needCheckNet, arg1, arg2, arg3, args);
							}
							lastTBSCheckNetTime = System.currentTimeMillis();
							lastHttpCode = httpcode;
						} else {
							// Within the minute, the cached code decides alone whether the event
							// is sent.
							if (lastHttpCode == 200) {
								doCommitEvent(pageName, eventId, needCheckNet, arg1, arg2, arg3, args);
							}
						}
					}
				}
			}
		} else {
			doCommitEvent(pageName, eventId, needCheckNet, arg1, arg2, arg3, args);
		}
	}

	private static void doCommitEvent(String pageName, int eventId, boolean needCheckNet, String arg1, String arg2, String arg3, Map<String, String> args) {
		if (sUTMiniEnable) {
			Map<String, String> localMap  ;
			// UT mini gets a fresh map, so the caller's args are not modified on this path.
			if(args==null){
				 localMap = new HashMap<String, String>();
			}else{
				localMap = new HashMap<String, String>();
				localMap.putAll(args);
			}
			// For app ids other than 2, the event is tagged with from=Wx and the IM version.
			if (IMChannel.sAppId != 2) {
				localMap.put("from", "Wx");
				localMap.put("openIMVer", IMChannel.getIMVersion());
			}
			try {
				UTOriginalCustomHitBuilder hitBuilder = new UTOriginalCustomHitBuilder(pageName, eventId, arg1, arg2, arg3, localMap);
				UTAnalytics.getInstance().getTracker("openIM").send(hitBuilder.build());
			} catch (Exception e) {
				WxLog.e("UTWrapper", "ut send err=" + e.getMessage());
			}
		} else {
			String[] argsStringBuilder =null;
			if (args != null && args.size()>0) {
				if (IMChannel.sAppId != 2) {
					args.put("from", "Wx");
					args.put("openIMVer", IMChannel.getIMVersion());
				}
				argsStringBuilder = new String[args.size()];
				int i = 0;
				for (Map.Entry<String, String> entry : args.entrySet()) {
					if (!TextUtils.isEmpty(entry.getKey())) {
						argsStringBuilder[i++]=entry.getKey() + "=" + entry.getValue();
					}
				}
			} else if (IMChannel.sAppId != 2) {
				argsStringBuilder = new String[] { "from=Wx" };
			}
			// If neither library was found, nothing is sent.
			if (sUTEnable) {
				try {
					TBS.Ext.commitEvent(pageName, eventId, arg1, arg2, arg3, argsStringBuilder);
				} catch (Exception e) {
					WxLog.e("UTWrapper", "TBS.Ext.commitEvent err=" + e.getMessage());
				}
			}
		}
	}
}
