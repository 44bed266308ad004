package com.alibaba.mobileim.xplugin.tribe.interfacex;

import android.content.Context;
import android.content.Intent;

/**
 * 群插件提供的页面入口
 */
public interface IXTribeKit {
	/**
	 * @return 打开“@我的消息”列表页的Intent
	 */
	Intent getAtMsgListActivityIntent(Context context);
}
