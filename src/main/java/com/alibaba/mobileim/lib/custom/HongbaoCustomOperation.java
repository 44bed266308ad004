package com.alibaba.mobileim.lib.custom;

import android.app.Activity;
import android.content.Context;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.utility.UserContext;

/**
 * Hooks the host app can supply to replace the built-in red-packet page, payment action and link
 * opening.
 */
public interface HongbaoCustomOperation {
	/**
	 * 自定义打开我的红包页面
	 * 
	 * @param context
	 * @param userContext
	 * @return
	 */
	public boolean customStartMyHongbaoActivity(Context context, UserContext userContext);

	/**
	 * 自定义支付动作
	 * 
	 * @param pid
	 * @param activity
	 * @param callback
	 * @return
	 */
	public boolean alipay(String pid, Activity activity, IWxCallback callback);

	/**
	 * 自定义打开链接动作
	 * 
	 * @param context
	 * @param url
	 * @param from
	 */
	public void openUrl(Context context, String url, String from);
}
