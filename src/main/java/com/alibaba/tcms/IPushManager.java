package com.alibaba.tcms;

import android.content.Context;
import android.content.Intent;

/**
 * Tcms定义接口
 * 
 */
public interface IPushManager {
	/**
	 * 平台下发的消息类型
	 */
	public static final String MESSAGE_TYPE_MESSAGE = "tcms_msg";

	/**
	 * 取消上线
	 * 
	 * @return
	 */
	public TCMResult<Boolean> disablePush();

	/**
	 * 开启推送
	 * 
	 * @return
	 */
	public TCMResult<Boolean> enablePush();

	/**
	 * 客户端ID
	 * 
	 * @return
	 */
	public TCMResult<String> getClientId();

	/**
	 * 获取平台提供的消息内容
	 * 
	 * @param intent
	 * @return
	 */
	public String getMessage(final Intent intent);

	/**
	 * 获取推送消息的签名
	 */
	public String getMessageSign(final Intent intent);

	/**
	 * 获取到平台提供的消息类型
	 * 
	 * @param intent
	 * @return
	 */
	public String getMessageType(final Intent intent);

	/**
	 * SDK初始化方法
	 * 
	 * @param context
	 * @param appKey
	 *            appKey
	 * @param listener
	 *            上线监听器
	 */
	public void init(final Context context, final String appKey,
                     final PushListener listener);

	/**
	 * 设置状态栏小图标
	 * 
	 * @param resId
	 */
	public void setNoticeAppIcon(final int resId);

	/**
	 * 设置提示音
	 * 
	 * @param resId
	 */
	public void setNoticeSound(final int resId);

	/**
	 * 设置tag
	 * 
	 * @param tag
	 * @return
	 */
	public TCMResult<Boolean> setTag(final String tag);

	/**
	 * 删除tag
	 * 
	 * @param tag
	 * @return
	 */
	public TCMResult<Boolean> unsetTag(final String tag);
	
	/**
	 * 
	 * 获取服务端时间
	 * 
	 * @return
	 */
	public long getServiceTime();

}
