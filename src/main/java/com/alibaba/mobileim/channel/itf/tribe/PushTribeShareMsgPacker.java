/*
 * Turns one pushed tribe message in JSON into a single MessageItem kept in a list. unpackData
 * clears the list and reads the sender, send time, uuid and tribe type from the outer object. It
 * then parses msgContent.content as a second JSON document, whose type picks a profile card or a
 * share message, and hands that document's own "content" string to the matching packer.
 * getMsgItems returns the same list instance every time, so a later unpackData empties what an
 * earlier caller holds. packData returns null.
 */
package com.alibaba.mobileim.channel.itf.tribe;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.message.profilecard.ProfileMessageItem;
import com.alibaba.mobileim.channel.message.profilecard.TribeProfileCardMessagePacker;
import com.alibaba.mobileim.channel.message.share.ShareMsg;
import com.alibaba.mobileim.channel.message.share.ShareMsgPacker;
import com.alibaba.mobileim.channel.util.Base64Util;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushTribeShareMsgPacker implements JsonPacker{
	
	/**
	 * Created once in the constructor and reused; after unpackData it holds zero items or one.
	 */
	private List<MessageItem> msgItems;
	
	public PushTribeShareMsgPacker() {
        msgItems = new ArrayList<MessageItem>();
    }

    @Override
    public String packData() {
        return null;
    }

	@Override
	public int unpackData(String reqData) {
		// Cleared first so a reused packer never returns an item from an earlier push; if parsing
		// fails below, the list stays empty.
		msgItems.clear();
        try {
            JSONObject o = new JSONObject(reqData);
            String fromId = Base64Util.fetchDecodeLongUserId(o.getString("fromId"));
            int sendTime = o.getInt("msgSendTime");
            long originalUuid = o.getLong("uuid");
		    // A uuid of 0 is replaced by WXUtil.getUUID() before it becomes the item's id.
		    long tempUuid = originalUuid;
	 		if(tempUuid == 0){
	 			tempUuid = WXUtil.getUUID();
	 		}
            
            int tribeType = o.optInt("tribeType");
            
            JSONObject msgContentJsonObject = o.getJSONObject("msgContent");
            String contentString = msgContentJsonObject.getString("content");
            // The content field is itself a JSON string, so it is parsed a second time; its inner
            // "content" string is what the profile or share packer receives.
            JSONObject jsonContent = new JSONObject(contentString);
            String jsonContentStr = jsonContent.getString("content");
            
            int subType = jsonContent.optInt("type");
            // Only type 52 gives a profile card; any other value, including a missing type that
            // optInt reads as 0, becomes a share message with sub type 55.
            if(subType == 52){// profile card
            	ProfileMessageItem item = new ProfileMessageItem(tempUuid++); //每个消息的id依次加1
            	item.setTime(sendTime);
            	item.setAuthorId(fromId);
            	item.setSubType(52);
	    		TribeProfileCardMessagePacker packer = new TribeProfileCardMessagePacker(item);
	    		// If the inner packer returns 0, no blob is kept; any other result stores the raw
	    		// inner content bytes, encoded in the platform default charset, as the blob.
	    		if(packer.unpackData(jsonContentStr) == 0){
	    			item.setBlob(null);
	    		}else{
	    			item.setBlob(jsonContentStr.getBytes());
	    		}
	           	item.setTribeType(tribeType);
		    	msgItems.add(item);
            }else{
            	ShareMsg message = new ShareMsg(tempUuid++); //每个消息的id依次加1
            	message.setTime(sendTime);
            	message.setAuthorId(fromId);
            	message.setSubType(55);
            	ShareMsgPacker packer = new ShareMsgPacker(message);
	    		if(packer.unpackData(jsonContentStr) == 0){
	    			message.setBlob(null);
	    		}else{
	    			message.setBlob(jsonContentStr.getBytes());
	    		}
	           	message.setTribeType(tribeType);
	    		msgItems.add(message);
            }
        } catch (JSONException e) {
            WxLog.e("WxException", e.getMessage(), e);
        }
        // Returns 0 whether or not parsing succeeded; a failure shows only as an empty list.
        return 0;
	}

	public List<MessageItem> getMsgItems() {
        return msgItems;
    }
}
