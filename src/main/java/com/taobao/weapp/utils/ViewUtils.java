/*
 * Static helpers for Android views: screen metrics, unit conversion between dp, sp and px, showing
 * and hiding views and the soft keyboard, toasts, adding children to layouts, and a main-thread
 * check. The screen constants are read once, when the class is first loaded, from the application
 * returned by WeAppConfig, so that application must be set before any member here is touched. The
 * conversions scale by that cached density, except px2dip, which reads the density again, and
 * px2dipByWidth, which scales by a display width cached in sWidth.
 */
package com.taobao.weapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.taobao.weapp.WeAppConfig;

/**
 * View工具类
 * 
 */
public class ViewUtils {

	/**
	 * 屏幕宽度
	 */
	public final static int SCREEN_WIDTH = ((WindowManager) WeAppConfig.getCurrentApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
			.getWidth();

	/**
	 * 屏幕高度
	 */
	public final static int SCREEN_HEIGHT = ((WindowManager) WeAppConfig.getCurrentApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
			.getHeight();

	/**
	 * 屏幕密度
	 */
	public final static float SCREEN_DENSITY = WeAppConfig.getCurrentApplication().getResources().getDisplayMetrics().density;
	
	/**
	 * 当前的屏宽
	 */
	public static int sWidth = 0;
	
	/**
	 * 隐藏键盘
	 * 
	 * @param view
	 */
	public final static void hideSoftInput(View view, Activity context) {
		// Without an Activity there is no input method service to ask, so the call does nothing.
		if (context == null) {
			return;
		}
		// Any exception from the service lookup or the hide call is logged and swallowed, so
		// callers never see a failure.
		try {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		}
	}

	/**
	 * 让view消失
	 * 
	 * @param view
	 */
	public static void hideView(View view) {
		// The visibility check skips the setter when the view is already in the wanted state.
		if (view != null && view.getVisibility() != View.GONE) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 让view显示
	 * 
	 * @param view
	 */
	public static void showView(View view) {
		if (view != null && view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * dip转换px px
	 * 
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(float dpValue) {
		// The 0.5 rounds to nearest before truncation. For example, 1.5 dp at density 2 gives 3.5,
		// and the result is 3.
		float finalPx = dpValue * SCREEN_DENSITY + 0.5f;
		// Any positive size below one pixel is raised to 1, so a tiny dp never vanishes. For
		// example, 0.2 dp at density 2 gives 0.9, and the result is 1.
		if (finalPx > 0 && finalPx < 1)
			return 1;
		return (int) finalPx;
	}

	/**
	 * px转换dip px
	 * 
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(float pxValue) {
		float scale = WeAppConfig.getCurrentApplication().getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * px宽转换dip
	 * 
	 * @param pxValue
	 * @return
	 */
	public static int px2dipByWidth(float pxValue) {
		// Scales against the current display width relative to WeAppConfig.BASE_WIDTH, not against
		// density.
		float scale = getDisplayWidth();
		float finalPx = (pxValue * scale) / WeAppConfig.BASE_WIDTH;
		if (finalPx > 0 && finalPx < 1)
			return 1;
		// Rounds up. With a display twice BASE_WIDTH, 10.2 becomes 20.4 and then 21. As with
		// dip2px, positive values below 1 become 1.
		return (int) Math.ceil(finalPx);
	}

	/**
	 * px转换sp px
	 * 
	 * @param pxValue
	 * @return
	 */
	public static int px2sp(float pxValue) {
		return (int) (pxValue / SCREEN_DENSITY + 0.5f);
	}

	/**
	 * sp转换px px
	 * 
	 * @param spValue
	 * @return
	 */
	public static int sp2px(float spValue) {
		return (int) (spValue * SCREEN_DENSITY + 0.5f);
	}
	
	public final static void showToast(final int resId, final int time) {
		String toastString = WeAppConfig.getCurrentApplication().getString(resId);
		Toast theToast = null;
		if (theToast == null) {
			theToast = Toast.makeText(WeAppConfig.getCurrentApplication(), "", time);
		}
		theToast.setText(toastString);
		theToast.show();
	}

	/**
	 * 弹出提示
	 * 
	 * @param context
	 * @param toastString
	 */
	public final static void showToast(final Context context, final String toastString) {
		showToast(context, toastString, Toast.LENGTH_LONG);
	}

	/**
	 * 弹出提示
	 * 
	 * @param context
	 * @param toastString
	 * @param time
	 *            显示时间
	 */
	public final static void showToast(final Context context, final String toastString, final int time) {
		// Null or empty text shows nothing. The context argument is not used, and the toast is
		// always built on the application.
		if (!StringUtils.isEmpty(toastString)) {
			// The toast is posted to the main looper, so this can be called from any thread.
			Message.obtain(new Handler(Looper.getMainLooper()), new Runnable() {

				@Override
				public void run() {
					Toast theToast = Toast.makeText(WeAppConfig.getCurrentApplication(), "", time);
					theToast.setText(toastString);
					theToast.show();
				}

			}).sendToTarget();
		}
	}

	/**
	 * 弹出提示
	 * 
	 * @param toastString
	 */
	public final static void showToast(final String toastString) {
		showToast(null, toastString);
	}

	/**
	 * 弹出提示
	 * 
	 * @param resId
	 */
	public final static void showToast(final int resId) {
		try {
			showToast(WeAppConfig.getCurrentApplication().getString(resId));
		} catch (Exception e) {
			WeAppLogUtils.printStackTrace(e);
		}
	}

	/**
	 * 获取设备显示区域宽度，适配不同屏的处理
	 * 
	 * @return
	 */
	private static int getDisplayWidth() {
		// The local shadows the static cache of the same name. The static field is read and
		// written through the ViewUtils prefix.
		int sWidth = 0;
		// Once a positive width is cached it is returned on every later call, even after the
		// device rotates.
		if (ViewUtils.sWidth > 0) {
			sWidth = ViewUtils.sWidth;
		} else {
			Configuration cf = WeAppConfig.getCurrentApplication().getResources().getConfiguration(); 
			int ori = cf.orientation; 
			// Landscape reads heightPixels and portrait reads widthPixels. With any other
			// orientation the cache stays 0, so 0 is returned and the lookup is retried on the
			// next call.
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			    ViewUtils.sWidth = WeAppConfig.getCurrentApplication().getResources().getDisplayMetrics().heightPixels;
			} else if (ori == Configuration.ORIENTATION_PORTRAIT){ 
				ViewUtils.sWidth = WeAppConfig.getCurrentApplication().getResources().getDisplayMetrics().widthPixels;
			}
			sWidth = ViewUtils.sWidth;
		}
		
		return sWidth;
	}
	
	/**
	 * 动态添加子View 目前只支持LinearLayout、RelativeLayout、ScrollView、FrameLayout
	 * 
	 * @param parent
	 * @param child
	 * @return
	 */
	public static boolean addSubview(Object parent, Object child, ViewGroup.LayoutParams params) {
		boolean addFlag = false;

		// A null parent or child adds nothing and returns false. A non-null child that is not a
		// View throws ClassCastException.
		if (child != null && parent != null) {
			View childView = (View) child;
			
			// Params are set before the add, so the parent sees them when the child is attached.
			if (params != null) {
				childView.setLayoutParams(params);
			}

			// Only these four parent types are handled. Any other parent returns false without
			// adding. A ScrollView accepts a single direct child, so a second add to it fails in
			// the framework.
			if (parent instanceof LinearLayout) {
				((LinearLayout) parent).addView(childView);
				addFlag = true;
			} else if (parent instanceof RelativeLayout) {
				((RelativeLayout) parent).addView(childView);
				addFlag = true;
			} else if (parent instanceof ScrollView) {
				((ScrollView) parent).addView(childView);
				addFlag = true;
			} else if (parent instanceof FrameLayout) {
				((FrameLayout) parent).addView(childView);
				addFlag = true;
			}
		}

		return addFlag;
	}

	/**
	 * 判断是否是UI线程
	 * 
	 * @return
	 */
	public static boolean isUIThread() {
		// Compares looper identity. A thread that never prepared a looper gets null and so reports
		// false.
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
