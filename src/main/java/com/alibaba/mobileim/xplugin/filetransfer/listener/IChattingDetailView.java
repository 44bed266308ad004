/*
 * Callbacks into the chat detail screen. onNeedAuthCheck carries a timestamp, a device id and a
 * file id.
 */
package com.alibaba.mobileim.xplugin.filetransfer.listener;

public interface IChattingDetailView {
    public void setConversationName(String name);

    public void hidKeyBoard();

    public void onNeedAuthCheck(long ts,String delDeviceId,String delFileId);

}
