// Stand-in for the message SDK's message box service (com.taobao.message.biz.contacts.MessageBoxService): the unread
// state of the user's message box, whose count of unread tips the mini app's message bridge answers.
package com.taobao.message.biz.contacts;

public interface MessageBoxService {
    UnreadInfo getUnreadInfo();

    interface UnreadInfo {
        int getTipNumber();
    }
}
