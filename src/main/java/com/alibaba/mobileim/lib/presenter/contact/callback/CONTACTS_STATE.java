package com.alibaba.mobileim.lib.presenter.contact.callback;

/**
 * 联系人（分组）从服务端拉取的状态
 */
public enum CONTACTS_STATE {
	STATE_INIT, STATE_SUCCESS, STATE_FAILED
}
