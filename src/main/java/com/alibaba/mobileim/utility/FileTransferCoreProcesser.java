/*
 * Builds and recognises file-transfer messages, identified by subType 113.
 * buildFileTransferMessage makes a fresh message with a new UUID from a file meta string.
 * buildCoreFileTransferMessage fills a message from an existing IFileTransferMsg through MsgPacker
 * and then sets its file meta. Both reject an empty file meta with IllegalArgumentException.
 */
package com.alibaba.mobileim.utility;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.message.IFileTransferMsg;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.message.MsgPacker;
import com.alibaba.util.FileTransferWxSdkProcesser;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

/**
 * 文件传输-内核层处理类
 *
 * @see FileTransferWxSdkProcesser
 */
public class FileTransferCoreProcesser extends FileTransferWxSdkProcesser {
    /**
     * 构建文件传输消息
     *
     * @param nodeName
     * @return
     */
    public static YWMessage buildFileTransferMessage(String nodeName) {
        if (TextUtils.isEmpty(nodeName)) {
            throw new IllegalArgumentException("文件传输消息应该包含文件传输的内容:buildFileTransferMessage");
        }
        Message message = new Message();
        // Each call gets a new id from WXUtil.getUUID, so two messages built from the same
        // nodeName are distinct messages.
        message.setMsgId(WXUtil.getUUID());
        message.setSubType(113);// 文件传输消息的subType是113
        message.setFileMeta(nodeName);

        return message;
    }


    /**
     * 构建文件传输消息
     *
     * @param imMessage
     * @param conversationID
     * @param mMsgPacker
     * @return
     */
    public static Message buildCoreFileTransferMessage(IFileTransferMsg imMessage, String conversationID, MsgPacker mMsgPacker) {
        // imMessage must be non-null. No subType is set here, so it comes from initMessage.
        if (TextUtils.isEmpty(imMessage.getFileMeta())) {
            throw new IllegalArgumentException("文件传输消息应该包含文件传输的内容:buildFileTransferMessage");
        }
        Message message = new Message();
        mMsgPacker.initMessage(message, imMessage, conversationID);
        // Set after initMessage, so this file meta is the final value even if initMessage set one.
        message.setFileMeta(imMessage.getFileMeta());

        return message;
    }


    public static String getFileTransferNotificationString() {
        return SysUtil.getApplication().getString(R.string.aliyw_chat_file_msg);
    }

    public static boolean isFileTransferMsg(YWMessage msg)  {
        // msg must be non-null; matches the subType that buildFileTransferMessage sets.
        return msg.getSubType() == 113;
    }

}
