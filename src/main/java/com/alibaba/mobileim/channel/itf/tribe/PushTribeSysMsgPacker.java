/*
 * Fills one MessageItem from a pushed tribe system message in JSON; the item's sub type is fixed
 * in the constructor. unpackData reads the sender, send time, uuid and tribe type from the top
 * level and an optional changer id and name from msgContent. It then stores the whole raw JSON as
 * the item's content. Each call updates the same item instance, which getMsgItem returns.
 */
package com.alibaba.mobileim.channel.itf.tribe;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.Base64Util;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PushTribeSysMsgPacker implements JsonPacker{
	
	private MessageItem msgItem;
	
	public PushTribeSysMsgPacker(int msgType) {
		msgItem = new MessageItem();
		msgItem.setSubType(msgType);
	}
	
	@Override
	public String packData() {
		return null;
	}

	@Override
	public int unpackData(String reqData) {
		try {
            JSONObject o = new JSONObject(reqData);
            String fromId = Base64Util.fetchDecodeLongUserId(o.getString("fromId"));
            int sendTime = o.getInt("msgSendTime");
            long uuid = o.getLong("uuid");
 			// A zero uuid is swapped for a locally generated one before it becomes the message id.
 			if(uuid == 0){
 				uuid = WXUtil.getUUID();
 			}
 			
	        int tribeType = o.optInt("tribeType");
	        
            JSONObject object = o.getJSONObject("msgContent");
            // userId and userName are optional; when one is absent, the item keeps any changer
            // value it already had, for example from an earlier call.
            if(object.has("userId")){
            	String userId = Base64Util.fetchDecodeLongUserId(object.getString("userId"));
            	msgItem.setChangerId(userId);
            }

            if(object.has("userName")){
            	String userName = object.getString("userName");
            	msgItem.setChangerName(userName);
            }
            
            // These run only after the required fields have parsed, so on a JSONException none of
            // these five values change and 0 is still returned.
            msgItem.setAuthorId(fromId);
            msgItem.setTime(sendTime);
            msgItem.setMsgId(uuid);
            msgItem.setContent(reqData);
            msgItem.setTribeType(tribeType);
        } catch (JSONException e) {
            WxLog.e("WxException", e.getMessage(), e);
        }
        return 0;
	}

	public MessageItem getMsgItem() {
		return msgItem;
	}

}
