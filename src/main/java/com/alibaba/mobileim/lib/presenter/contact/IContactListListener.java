package com.alibaba.mobileim.lib.presenter.contact;

/**
 * 联系人更新的监听事件
 */
public interface IContactListListener {
	/**
	 * 更新资料库的联系人列表的监听事件
	 * @param result 更新的的结果类型
	 */
    void onChange(int result);

    /**
     * 联系人被删除
     * @param ids 被删除的联系人id
     */
    void onDeleteContact(String[] ids);

    /**
     * 联系人列表同步完成
     */
    void onSyncContactsComplete();
}
