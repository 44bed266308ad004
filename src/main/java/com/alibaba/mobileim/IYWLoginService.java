package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * 登录服务
 */
public interface IYWLoginService {
	/** 登录，结果通过callback返回 */
	void login(YWLoginParam param, IWxCallback callback);

	/** 登出，完成后回调callback */
	void logout(IWxCallback callback);
}
