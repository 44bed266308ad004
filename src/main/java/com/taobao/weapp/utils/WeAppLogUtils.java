/*
 * Logging helpers for the WeApp component tree. They build readable lines from component data
 * objects and send them to the LogUtils debug output under one of the tag fields. Nearly every
 * method returns at once unless ConfigUtils.isApkDebugable() is true; info and error are the
 * exceptions. The view state and view load lines are also passed to addDebugLog, which copies them
 * to the engine's debug manager when that manager exists and reports itself debuggable. The
 * indentation prefix from levelPrifix ties each line to its depth in the tree.
 */
package com.taobao.weapp.utils;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;

/**
 * Log工具类
 */
public class WeAppLogUtils extends LogUtils {

	/**
	 * Log TAG
	 */
	public static String DEFAULT_TAG = "WeApp";
	/**
	 * The tag fields are public and not final, so any caller can change the tags used by later
	 * calls.
	 */
	public static String DEFAULT_TAG_TREE = "WeAppTree";
	public static String DEFAULT_TAG_RENDER = "WeAppRender";
	public static String RUN_TIME_TAG = "runTime";

	/**
	 * 记录INFO级别日志
	 * 
	 * @param tag
	 * @param log
	 */
	public static void info(String tag, String log) {
		// Not gated by the debuggable check. A null tag falls back to DEFAULT_TAG.
		LogUtils.info(tag == null ? DEFAULT_TAG : tag, log);
	}

	/**
	 * 记录ERROR级别日志
	 * 
	 * @param tag
	 * @param log
	 */
	public static void error(String tag, String log) {
		LogUtils.error(tag == null ? DEFAULT_TAG : tag, log);
	}

	/**
	 * 打印组件状态日志
	 * 
	 * @param component
	 * @param state
	 * @param success
	 * @param messages
	 */
	public static void printViewStateLog(WeAppComponent component, String state, boolean success, String... messages) {
		if (!ConfigUtils.isApkDebugable()) {
			return;
		}

		if (component == null) {
			print("View Load Failed! weAppViewDO is NULL");
			return;
		}

		// A component whose data object is null is logged the same way as a null component.
		WeAppComponentDO wad = component.getConfigurableViewDO();
		
		if (wad == null) {
			print("View Load Failed! weAppViewDO is NULL");
			return;
		}

		// connectStr may return null, which is why it is mapped to an empty string below.
		String otherMsg = connectStr(messages);
		StringBuilder logBuilder = new StringBuilder(genComKey(wad));
		// For example, level 2 with id "btn", viewId "v1", state "bind" and success gives
		// "/--btn(v1) <type> bind success! " followed by any extra text.
		logBuilder.append("(" + (wad.viewId == null ? "" : wad.viewId) + ")").append(" " + wad.getType()).append(" " + state)
				.append(" " + (success ? "success! " : "failed! ")).append(otherMsg == null ? "" : otherMsg);

		String log = logBuilder.toString();
		addDebugLog(component, log);
		debug(DEFAULT_TAG_RENDER, log);
	}

	/**
	 * 生成控件索引key
	 * 
	 * @param wad
	 * @return
	 */
	public static String genComKey(WeAppComponentDO wad) {
		// Returns null for a null data object. Otherwise it gives the level prefix followed
		// directly by the id, for example "/--btn" at level 2.
		return wad == null ? null : levelPrifix(wad.level) + wad.id;
	}

	/**
	 * 打印控件加载日志
	 * 
	 * @param wad
	 * @param success
	 * @param errorMessage
	 */
	public static void printViewLoadLog(WeAppComponentDO wad, WeAppComponent component, boolean success, String... errorMessage) {
		if (!ConfigUtils.isApkDebugable()) {
			return;
		}
		if (wad == null) {
			print("View Load Failed! weAppViewDO is NULL");
			return;
		}
		String errorMsg = connectStr(errorMessage);
		StringBuilder logBuilder = new StringBuilder(genComKey(wad));
		logBuilder.append(" " + wad.getType());

		// Layout size is added only on success and only when the view and its params exist. A null
		// component with success=true falls into the failure branch.
		if (success && component != null) {
			View v = component.getView();
			if (v != null) {
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				if (lp != null) {
					logBuilder.append("(" + lp.width + "," + lp.height + ")");
				}
			}
			logBuilder.append(" Load Success");
		} else {
			logBuilder.append(" Load Failed,").append("ErrorMessage is " + errorMsg);
		}

		String log = logBuilder.toString();
		addDebugLog(component, log);
		debug(DEFAULT_TAG_TREE, log);
	}

	/**
	 * 添加DEBUG日志
	 * 
	 * @param component
	 * @param log
	 */
	protected static void addDebugLog(WeAppComponent component, String log) {
		// Every link of the engine chain is checked, because a component may not have an engine or
		// a debug manager yet.
		if (component != null && component.getEngine() != null && component.getEngine().getDebugManager() != null
				&& component.getEngine().getDebugManager().isDebugable()) {
			component.getEngine().getDebugManager().addDebugLog(log);
		}
	}

	/**
	 * 打印控件查找错误日志
	 * 
	 * @param wad
	 * @param success
	 */
	public static void printViewFindLog(WeAppComponentDO wad, boolean success) {
		if (!ConfigUtils.isApkDebugable()) {
			return;
		}
		if (wad == null) {
			print("View Find Exception! weAppViewDO is NULL");
			return;
		}

		StringBuilder logBuilder = new StringBuilder(levelPrifix(wad.level));

		if (success) {
			logBuilder.append("Can't Fetch ");
		} else {
			logBuilder.append("Fetch ");
		}

		logBuilder.append(wad.id).append(" " + wad.type);

		debug(DEFAULT_TAG_TREE, logBuilder.toString());
	}

	public static void printLoadFinish(int viewCount, int level, boolean success) {
		if (!ConfigUtils.isApkDebugable()) {
			return;
		}

		// Zero is only the starting capacity; the builder grows as the text is appended.
		StringBuilder logBuilder = new StringBuilder(0);
		if (success) {
			logBuilder.append("View Load Success");
		} else {
			logBuilder.append("View Load Failed");
		}

		logBuilder.append(", View Count").append(" " + viewCount);
		logBuilder.append(", MaxLevel").append(" " + level);

		debug(DEFAULT_TAG_TREE, logBuilder.toString());

	}

	/**
	 * 打印log
	 * 
	 * @param log
	 */
	public static void print(String... log) {
		if (!ConfigUtils.isApkDebugable()) {
			return;
		}

		// All the arguments are joined by connectStr into one line under DEFAULT_TAG.
		String logStr = connectStr(log);
		debug(DEFAULT_TAG, logStr);
	}

	/**
	 * 生成log前缀
	 * 
	 * @param level
	 * @return
	 */
	public static String levelPrifix(int level) {
		StringBuilder lb = new StringBuilder("/");
		// One dash per level after a leading slash, so level 3 gives "/---". A level of 0 or below
		// gives just "/".
		for (int i = 0; i < level; ++i) {
			lb.append("-");
		}
		return lb.toString();
	}
}
