/*
 * Shows toasts from any thread by posting them to a main-looper Handler, but only for a live
 * Activity or an Application context; any other context is ignored. Every public overload ends in
 * the private String showToast. It first gives showCustomToast a chance, and otherwise builds a
 * system Toast, falling back to CustomNotificationToast when inflation fails.
 */
package com.alibaba.mobileim.utility;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.InflateException;
import android.widget.Toast;

import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.AspectCommonWidget;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.taobao.htao.android.R;

/**
 * 输出提示工具类。
 *
 */
public class IMNotificationUtils extends AspectCommonWidget {
	/**
	 * Bound to the main looper, so creating and showing each toast runs on the UI thread whatever
	 * thread calls showToast.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static IMNotificationUtils sInstance = new IMNotificationUtils();
	BaseAdvice mBaseAdvice = AdviceObjectInitUtil.initAdvice(PointCutEnum.COMMON_WIDGET_POINTCUT,this);

	public static IMNotificationUtils getInstance(){
		return sInstance;
	}

	/**
	 * 展示提示框。
	 * 
	 * @param msg
	 *            展示内容
	 * @param context
	 *            上下文
	 */
	public void showToast(String msg, Context context) {
		showToast(msg, context, Toast.LENGTH_SHORT);
	}

	/**
	 * 展示提示框(同showToast(String msg, Context context))
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            展示内容
	 */
	public void showToast(Context context, String msg) {
		showToast(msg, context, Toast.LENGTH_SHORT);
	}

	private void showToast(final String msg, final Context context,
			final int duration) { // 创个工具类方法来显示和定制Toast
		// Checked when the call is made; the Activity may still finish before the posted Runnable
		// runs.
		if ((context instanceof Activity && !((Activity) context).isFinishing())
				|| context instanceof Application) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A true result from showCustomToast skips the default toast.
					if (showCustomToast(context, msg, duration)){
						return;
					}
					Toast toast = null;
					try{
						toast = Toast.makeText(context, msg, duration);
					} catch (InflateException e){
						//系统Toast创建失败时，使用自定义的Toast
						try {
							toast = new CustomNotificationToast(context, R.layout.custom_notification_toast, msg);
						} catch (Throwable th){
							th.printStackTrace();
						}
					}

					// Both creation paths can fail and leave toast null.
					if (toast == null){
						return;
					}
					toast.show();
				}
			});
		}
	}

	private void showToast(final int msgID, final Context context,
			final int duration) { // 创个工具类方法来显示Toast

		// The network-unavailable message shows at most once per 3000 ms: calls at 0 ms and 2500
		// ms show it once, and a third call at 3500 ms shows it again.
		if ((context instanceof Activity && !((Activity) context).isFinishing())
				|| context instanceof Application) {
			// 网络不可用提示在3秒内只显示一次
			if(R.string.aliyw_common_net_null_setting == msgID
					&& lastShowTime != 0
					&& System.currentTimeMillis() - lastShowTime <= 3000){
				return;
			}
			if(R.string.aliyw_common_net_null_setting == msgID){
				lastShowTime = System.currentTimeMillis();
			}
			showToast(context.getResources().getString(msgID), context, duration);
		}
	}

	/**
	 * Static, so the throttle is shared by every instance; 0 means the message has not been shown
	 * yet.
	 */
	private static long lastShowTime ;

	/**
	 * 展示提示框。
	 * 
	 * @param msgID
	 *            展示内容
	 * @param context
	 *            上下文
	 */
	public void showToast(int msgID, Context context) {
		showToast(msgID, context, Toast.LENGTH_SHORT);
	}

	/**
	 * 弹出吐司
	 * @param context
	 * @param tbId
	 * @param errorMsg
	 */
	public void showToast(Context context, String tbId, String errorMsg) {
		// Builds tbId followed by the failed resource text, then a full-width comma and errorMsg:
		// tbId u1 and errorMsg timeout give u1, the failed text, the comma, then timeout. When
		// both are empty, an empty toast is still posted.
		if(!TextUtils.isEmpty(tbId)) {
			tbId += context.getString(R.string.aliwx_failed);
		}
		else
			tbId = "";
		if(!TextUtils.isEmpty(errorMsg)) {
			tbId = appendComma(tbId);
			tbId += errorMsg;
		}
		showToast(tbId, context, Toast.LENGTH_SHORT);
	}

	/**
	 * Adds the comma only after non-empty text, so an empty tbId yields just errorMsg.
	 */
	private static String appendComma(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			msg += "，";
		}
		return msg;
	}
}
