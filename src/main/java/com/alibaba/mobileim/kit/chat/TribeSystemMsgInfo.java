/*
 * Builds the display text for a group-chat system message. When the message is a Message with a
 * nonzero system type and a resolvable author, a fixed Chinese template is chosen from that type
 * code. Otherwise the raw content is returned. getShowName resolves names: the logged-in user
 * becomes "你", and anyone else becomes a quoted name. That name is taken from the group nickname
 * when the showTribeMemberNick preference allows it, then from the contact profile, and finally
 * from the short user id.
 */
package com.alibaba.mobileim.kit.chat;

import android.text.TextUtils;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.wxlib.util.IMPrefsTools;

public class TribeSystemMsgInfo {
    
    private static final String TAG = "TribeSystemMsgInfo";
    

    /**
     * msg must be non-null. A Message with a nonzero type outside 1 to 10 and a non-empty author
     * name returns an empty string. For example, type 11 falls through the switch and leaves
     * msgInfo as "".
     */
    public static String getMessageInfo(long tribeId, YWMessage msg, IWxCallback callback){
        String msgInfo = "";
        if(msg instanceof Message){
            Message message = (Message)msg;
            // Both names are resolved before the switch, even for types that use only the author.
            // callback is passed on to the group nickname lookup.
            String authorShowName = getShowName(tribeId, message.getAuthorId(), callback);
            String changerShowName = getShowName(tribeId, message.getChangerId(), callback);
            // Type 0, or an author id that is empty, skips every template and shows the raw
            // content.
            if(message.getTribeSysMsgType()!=0 && !TextUtils.isEmpty(authorShowName)){
                switch(message.getTribeSysMsgType()){
                case 1:{
                    msgInfo = authorShowName+"退出了群聊";
                    break;
                }
                case 2:{
                    // Types 2, 7 and 8 name a second user. Without a changer name they fall back
                    // to the message content instead of printing a blank name.
                    if(!TextUtils.isEmpty(changerShowName)){
                        msgInfo = authorShowName+"请出了用户"+changerShowName;
                    }
                    else{
                        msgInfo = message.getContent();
                    }
                    break;
                }
                case 3:{
                    msgInfo = authorShowName+"修改群名称为\""+message.getTribeInfo()+"\"";
                    break;
                }
                case 4:{
                    msgInfo = authorShowName+"修改了群公告";
                    break;
                }
                case 5:{
                    msgInfo = authorShowName+"修改群验证模式为\""+message.getTribeInfo()+"\"";
                    break;
                }
                case 6:{
                    msgInfo = authorShowName+"修改群昵称为\""+message.getTribeInfo()+"\"";
                    break;
                }
                case 7:{
                    if(!TextUtils.isEmpty(changerShowName)){
                        msgInfo = changerShowName+"被群主"+authorShowName+"设置为管理员";
                    }
                    else{
                        msgInfo = message.getContent();
                    }
                    break;
                }
                case 8:{
                    if(!TextUtils.isEmpty(changerShowName)){
                        msgInfo = changerShowName+"被群主"+authorShowName+"取消管理员";
                    }
                    else{
                        msgInfo = message.getContent();
                    }
                    break;
                }
                case 9:{
                    msgInfo = "欢迎新成员"+authorShowName+"加入群";
                    break;
                }
                case 10:{
                    if(!TextUtils.isEmpty(authorShowName)){
                        msgInfo = authorShowName+"修改了群公告 修改群名称为\""+message.getTribeInfo()+"\"";
                    }
                    else{
                        msgInfo = message.getContent();
                    }
                    break;
                }
                }
            }else{
                msgInfo = message.getContent();
            }
        }else{
            msgInfo = msg.getContent();
        }
        return msgInfo;
    }
    
    /**
     * 获得显示在ui上的名称
     * @param tribeId
     * @param userId
     * @param callback
     * @return
     */
    private static String getShowName(long tribeId, String userId, IWxCallback callback) {
        String showNmae = null;
        // An empty id returns null. For the author, that sends getMessageInfo to its raw-content
        // branch.
        if(TextUtils.isEmpty(userId)) return showNmae;
        
        // The logged-in user's id gives the unquoted "你". For example, if you left the group, type
        // 1 yields "你退出了群聊".
        if(userId.equals(WXAPI.getInstance().getLongLoginUserId())) {
            showNmae  = "你";
        }
        else{
            // The group nickname is looked up only while this preference is true, and it defaults
            // to true when unset.
            if(IMPrefsTools.getBooleanPrefs(IMChannel.getApplication(), "showTribeMemberNick", true)){
                final ITribeManager service = WXAPI.getInstance().getWXTribeManger();
                if(service != null){
                    showNmae = service.getTribeShowName(tribeId, userId, callback);
                }
            }
            if (TextUtils.isEmpty(showNmae)) {
                IYWContactService contactService = WXAPI.getInstance().getContactService();
                // The contact is looked up by short id together with the app key derived from the
                // same full id.
                IYWContact contact = contactService.getContactProfileInfo(AccountUtils.getShortUserID(userId),
                		AccountInfoTools.getAppkeyFromUserId(userId));

                if (contact != null) {
                    showNmae = contact.getShowName();
                }
                if (TextUtils.isEmpty(showNmae)) {
                    // The last fallback is the short id, so a non-empty userId never ends with an
                    // empty name.
                    showNmae = AccountUtils.getShortUserID(userId);
                }
            }
            // Names of other users are wrapped in double quotes. For example, short id abc leaving
            // under type 1 gives "abc"退出了群聊.
            showNmae = "\""+showNmae+"\"";
        }
        return showNmae;
    }

}
