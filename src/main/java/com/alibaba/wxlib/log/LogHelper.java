/*
 * Forwards log calls at each level to TLog and, when TLog is off or the old path is forced, also
 * to a lazily created WLogWrapper. Calls with a null tag or message are dropped. The flags are
 * static, so every caller shares them.
 */
package com.alibaba.wxlib.log;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wxlib.log.wlog.WLogWrapper;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.tao.log.TLog;

/**
 * 提供让外部强制设置日志模块调试模式，并将日志转发到TLog或WLog<br>
 *
 */
public class LogHelper {

	private static boolean sUseOldLog;
	private static final String MODULE = "IM_SDK.";
	
	private static boolean useTLog = true; 
	/**
	 * Passing false changes nothing; only true creates a TaoLog and turns its switch on.
	 */
	public static void setDebugMode(boolean debug) {
		if (debug) {
			TaoLog talog = new TaoLog();
			talog.setLogSwitcher(true);
		}
	}
	
	
	public static void i(String tag, String module, String msg) {
		if (msg == null || tag == null) {
			return;
		}
		// With default flags the method returns right after TLog. WLog therefore only sees
		// messages when useTLog is false or setUseOldLog(true) was called.
		WXTLog(module, tag, msg, Log.INFO);
		//调用Wlog
		if(useTLog && !sUseOldLog) 
			return;
		initLog();
		ilog.i(tag, module, msg);
	}

	public static void i(String tag, String msg) {
		i(tag, "", msg);
	}
	
	public static void d(String tag, String msg) {
		d(tag, "", msg);
	}
	public static void d(String tag, String module, String msg) {
		if (msg == null || tag == null) {
			return;
		}
		WXTLog(module, tag, msg, Log.DEBUG);
		//调用Wlog
		if(useTLog && !sUseOldLog) 
			return;
		initLog();
		ilog.d(tag, module, msg);
	}

	public static void e(String tag, String msg) {
		e(tag, "", msg);
	}
	public static void e(String tag, String module, String msg) {
		if (msg == null || tag == null) {
			return;
		}
		WXTLog(module, tag, msg, Log.ERROR);
		//调用Wlog
		if(useTLog && !sUseOldLog) 
			return;
		initLog();
		ilog.e(tag, module, msg);
	}

	public static void w(String tag, String msg) {
		w(tag, "", msg);
	}
	public static void w(String tag, String module, String msg) {
		if (msg == null || tag == null) {
			return;
		}
		WXTLog(module, tag, msg, Log.WARN);
		//调用Wlog
		if(useTLog && !sUseOldLog) 
			return;
		initLog();
		ilog.w(tag, module, msg);
	}

	/**
	 * level 取 android.util.Log 的级别常量
	 */
	public static void log(int level, String tag, String msg) {
		log(level, tag, "", msg);
	}
	
	/**
	 * level 取 android.util.Log 的级别常量
	 */
	public static void log(int level, String tag, String module, String msg) {
		if (msg == null || tag == null) {
			return;
		}
		WXTLog(module, tag, msg, level);
		if(useTLog && !sUseOldLog) 
			return;
		//调用Wlog
		initLog();
		ilog.log(level, tag, module, msg);
	}

	//调用淘宝日志，调试模式下不输出
	private static void WXTLog(String module, String tag, String msg, int level) {
		// In a debug build nothing goes to TLog. With default flags the callers then return, so
		// this class logs nothing at all.
		if (SysUtil.isDebug())
			return;
		if (useTLog) {
			// A null or empty module falls back to "IM_SDK.".
			if(TextUtils.isEmpty(module))
				module = MODULE;
			try {
				switch (level) {
				case Log.VERBOSE:
					TLog.logv(module, tag, msg);
					break;
				case Log.DEBUG:
					TLog.logd(module, tag, msg);
					break;
				case Log.INFO:
					TLog.logi(module, tag, msg);
					break;
				case Log.WARN:
					TLog.logw(module, tag, msg);
					break;
				// ERROR, ASSERT and any unknown level all map to loge.
				case Log.ERROR:
				case Log.ASSERT:
					TLog.loge(module, tag, msg);
					break;
				default:
					TLog.loge(module, tag, msg);
					break;
				}
			} catch (Throwable t) {
				// A single failing TLog call turns TLog off until setUseTLog(true) is called, so
				// later messages fall through to WLog.
				useTLog = false;
			}
		}

	}
	
	private static ILog ilog = null;

	/**
	 * Does nothing until a WLog call has created ilog.
	 */
	public static void flush() {
		if (ilog != null) {
			ilog.flush();
		}
	}
	
	/**
	 * 设置为true时改用WLOG
	 * @param isforce
	 */
	public static void setUseOldLog(boolean isforce) {
		sUseOldLog = isforce;
	}
	
	public static void setUseTLog(boolean isUseTlog) {
		useTLog = isUseTlog;
	}

	/**
	 * Synchronized so that concurrent first calls create only one WLogWrapper.
	 */
	private static synchronized void initLog() {
		if (null == ilog) {
			ilog = new WLogWrapper();
		}
	}
}
