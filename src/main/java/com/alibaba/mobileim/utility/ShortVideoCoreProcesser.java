/*
 * Builds message objects for short videos and supplies the text shown for them in notifications.
 * One builder makes an outgoing message from a local recorded file and its metadata. The other
 * turns a received video message into the core Message model: a MsgPacker fills the shared fields,
 * then the video fields are copied over.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.channel.message.IVideoMsg;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.message.MsgPacker;
import com.alibaba.util.ShortVideoProtocalProcesser;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

public class ShortVideoCoreProcesser extends ShortVideoProtocalProcesser{
    
    /**
     * Each call gets a fresh UUID as message id, so calling twice for the same file yields two
     * distinct messages; isupload is stored as the keep-local-media flag.
     */
    public static YWMessage buildShortVideoMessage(String filePath,String thumbFile ,int duration,int size,int width, int height,boolean isupload){
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        msg.setSubType(3);
        msg.setContent(filePath);
        msg.setPic(thumbFile);
        msg.setFileSize(size);
        msg.setMimeType("mp4");
        msg.setPlayTime(duration);
        msg.setWidth(width);
        msg.setHeight(height);
        msg.setKeepMediaLocalData(isupload);
        return msg;
    }
    
    public static Message buildCoreShortVideoMessage(IVideoMsg msg, String conversationId, MsgPacker msgPacker ){
        Message message = new Message();
        // The packer runs first, so any of the fields set below that it also fills end up with the
        // video message's own values.
        msgPacker.initMessage(message, msg, conversationId);
        message.setPic(msg.getPic());
        message.setSize(msg.getSize());
        message.setResource(msg.getResource());
        message.setPicW(msg.getPicW());
        message.setPicH(msg.getPicH());
        message.setDuration(msg.getDuration());
        message.setService(msg.getService());
        message.setDegrade_text(msg.getDegrade_text());
        return message;
    }
    
    public static String getShortVideoNotificationString(){
        return  SysUtil.getApplication().getString(R.string.aliyw_chat_video_msg);
    }
}
