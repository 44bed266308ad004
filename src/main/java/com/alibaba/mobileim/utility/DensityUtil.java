/*
 * Converts between dp and px using the given context's density, rounding by adding 0.5 before
 * truncation. Screen size comes from the application's display metrics, or from the system's when
 * no application is set.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.alibaba.wxlib.util.SysUtil;

/**
 * dp/px 换算和屏幕尺寸
 */
public class DensityUtil {

	private static DisplayMetrics metrics() {
		Context context = SysUtil.getApplication();
		return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// For example, 11 dp at density 1.5 gives 16.5 + 0.5 = 17.0, so 17 px. Negative values are
		// truncated toward zero.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int getScreenWidth() {
		return metrics().widthPixels;
	}

	public static int getScreenHeight() {
		return metrics().heightPixels;
	}

}
