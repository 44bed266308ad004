/*
 * Holds string tags for message traffic; the receive and send tags add a suffix to the message
 * tag, e.g. "@MESSAGE@SEND".
 */
package com.alibaba.mobileim.channel.util;

public class BusinessTag {

    //收发消息
    public static final String MESSAGE = "@MESSAGE";
    //收消息
    public static final String RECEIVE_MSG = MESSAGE + "@RECEIVE";
    //发送消息
    public static final String SEND_MSG = MESSAGE + "@SEND";

    //获取联系人列表和未读数量
    public static final String CONVERSATION = "@conversation";

}
