/*
 * Callback contract that takes one local contact per call, with its index, the total size and
 * whether it is the last.
 */
package com.taobao.contacts.upload;

import com.taobao.contacts.data.member.ContactRawMember;

/**
* 回调每一个获取本地对象
*/
public interface ContactsLoopResultHookListener {
    public void onLoopResult(ContactRawMember member, int index, int size, boolean isLast);
}
