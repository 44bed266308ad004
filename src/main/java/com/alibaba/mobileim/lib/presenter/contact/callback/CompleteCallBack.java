package com.alibaba.mobileim.lib.presenter.contact.callback;

/**
 * 拉取联系人、分组的请求结束（成功或失败）时回调
 */
public interface CompleteCallBack {

	void onFinish();
}
