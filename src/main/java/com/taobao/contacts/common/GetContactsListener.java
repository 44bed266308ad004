package com.taobao.contacts.common;

import com.taobao.contacts.data.member.ContactRawMember;

import java.util.ArrayList;

/**
 * 获取通讯录回调
 *
 */
public interface GetContactsListener {
    /**
     * 获取通讯录回调
     * @param contactsList 通讯录列表结果
     */
    public void onGetContactsFinish(ArrayList<ContactRawMember> contactsList);
}
