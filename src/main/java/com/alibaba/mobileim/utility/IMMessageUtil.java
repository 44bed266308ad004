/*
 * Sorts incoming push messages and classifies them by sub type and by JSON markers in their
 * content. getPushMessages splits a batch into displayable, dropped and transparent messages and
 * stores the transparent ones in the static mTransMsgs. getShopSystemMessages reads that store, so
 * it sees only the batch from the latest getPushMessages call. setMsgTimeIndexer marks which
 * messages in a time-ordered list show a timestamp, and isNotify decides whether a message should
 * raise a notification.
 */
package com.alibaba.mobileim.utility;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MsgFeatureUtil;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.MsgUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.xplugin.tribe.ITribeMsg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:负责在接收到pushMessage时对message消息的一些处理
 *
 */

public class IMMessageUtil {

	/**
	 * Cleared and refilled by every getPushMessages call and read by getShopSystemMessages.
	 */
	private  static List<IMsg> mTransMsgs = new ArrayList<IMsg>();
	private static final String TAG = "IMMessageUtil";
	
	/**
	 * 
	 * @param msgs 解密后push过来的msg
	 * @return 过滤之后的消息
	 */
	public static List<IMsg> getPushMessages(final List<IMsg> msgs) {
		List<IMsg> ret = new ArrayList<IMsg>();
		List<IMsg> deletedMsg = new ArrayList<IMsg>();
		mTransMsgs.clear();
		for(IMsg msg:msgs){
			// Transparent messages that are not private images go only into mTransMsgs: they are
			// neither returned nor removed from msgs.
			if(isTransParentMessage(msg) && !isPrivateImageMessage(msg)) {
				mTransMsgs.add(msg);
			} else if (!MsgUtil.shouldDropTheMessage(msg)){
				ret.add(msg);
			} else {
				deletedMsg.add(msg);
			}
		}
		// Dropped messages are removed from the caller's list after the loop, so msgs changes in
		// place; removing them inside the for-each loop would throw
		// ConcurrentModificationException.
		for(IMsg del : deletedMsg) {
			msgs.remove(del);
		}
		return ret;
	}
	
	public static List<IMsg> getShopSystemMessages() {
		List<IMsg> systemMsgs = new ArrayList<IMsg>();
		if(mTransMsgs.size() > 0) {
			for(IMsg msg : mTransMsgs) {
				if(isShopSystemMessage(msg)) {
					systemMsgs.add(msg);
				}
			}
		}
		return systemMsgs;
	}
	
	/**
	 * 设置消息间隔时间，间隔超过300s才显示
	 */
	public static void setMsgTimeIndexer(final List<Message> messages, final long currentTime) {
		long prev = 0;
		for (Message item : messages) {
			prev = setMsgTimeIndexerImpl(item, prev, currentTime);
		}
	}

	/**
	 * Times are in seconds, and they are multiplied by 1000 for formatting against currentTime. A
	 * message shows a label only when it is more than 300 seconds from prev, and prev moves only
	 * when a label is shown, so the gap is measured from the last labelled message. For example,
	 * times 1000, 1200 and 1600 label 1000 and 1600 but not 1200. The returned prev feeds the next
	 * call.
	 */
	public static long setMsgTimeIndexerImpl(Message msg, long prev, final long currentTime) {
		long currentIndexer = msg.getTime();
		if (Math.abs(currentIndexer - prev) > 300) {
			prev = currentIndexer;
			//消息间隔超过5分钟，才显示消息时间
			msg.setMessageTimeVisable(
					IMUtil.getFormatTimeNew(prev * 1000, currentTime));
		} else {
            // A null label clears any label set by an earlier pass.
            msg.setMessageTimeVisable(null);
		}
		return prev;
	}

	/**
	 * True only when the content is JSON whose customize object has msgType, describe and msg,
	 * with msgType 0 and describe equal to forward; content that is not JSON logs a warning and
	 * gives false.
	 */
	private static boolean isShopSystemMessage(IMsg msg) {
		String content = msg.getContent();
		if(!TextUtils.isEmpty(content)) {
			try {
				JSONObject contentJson = new JSONObject(content);
				if(contentJson.has("customize")) {
					JSONObject customize = contentJson.getJSONObject("customize");
					if(customize.has("msgType") && customize.has("describe") && customize.has("msg")) {
						int msgType = customize.getInt("msgType");
						String describe = customize.getString("describe");
						if(msgType == 0 && describe.equals("forward")) {
							return true;
						}
					}
				}
			} catch (JSONException e) {
				WxLog.w(TAG, e.toString());
			}
		}
		return false;
	}


	/**
	 * Sub types 66 and 17 count only when header.cstmMsgTrans parses to 1; sub type 114 always
	 * counts, and every other sub type gives false.
	 */
	public static boolean isTransParentMessage(IMsg msg) {
		WxLog.d("myg_test","isTransParentMessage, msgType = " + msg.getSubType());
		if(msg.getSubType() == 66 || msg.getSubType() == 17) {
			String content = msg.getContent();
			if(!TextUtils.isEmpty(content)) {
				try {
					JSONObject contentJson = new JSONObject(content);
					 if(contentJson.has("header")) {
						 JSONObject header = contentJson.getJSONObject("header");
						 if(header.has("cstmMsgTrans") && Integer.parseInt(header.getString("cstmMsgTrans")) == 1){
							 return true;
						 }
					 }
				} catch (JSONException e) {
					WxLog.w(TAG, e.toString());
				}
			}
		}else if(msg.getSubType() == 114){
			WxLog.d("myg_test","is tribe transparent msg");
			return true;
		}

		return false;
	}


	/**
	 * True for sub types 66 and 17 whose customize string holds JSON with customizeMessageType
	 * PrivateImage; getPushMessages keeps these out of mTransMsgs.
	 */
	public static boolean isPrivateImageMessage(IMsg msg) {
		if(msg.getSubType() == 66 || msg.getSubType() == 17) {
			String content = msg.getContent();
			if(!TextUtils.isEmpty(content)) {
				try {
					JSONObject contentJson = new JSONObject(content);
					if(contentJson.has("customize")) {
						String content2 = contentJson.getString("customize");
						JSONObject contentJson2 = new JSONObject(content2);
						if(contentJson2.has("customizeMessageType")) {
							Object value = contentJson2.get("customizeMessageType");
							if(!TextUtils.isEmpty((String)value) && ((String)value).equals("PrivateImage")) {
								return true;
							}
						}
					}
				} catch (JSONException e) {
					WxLog.w(TAG, e.toString());
				}
			}
		}
		return false;
	}

	/**
	 * Notifies only for a message from another account that is newer than lastTime, has none of
	 * the excluded sub types, is not an at-message acknowledgement, is not flagged no-read and has
	 * a read status other than 1.
	 */
	public static boolean isNotify(IMsg msg, long lastTime, String uid){
        return  !AccountUtils.equalAccount(msg.getAuthorId(), uid)
                && msg.getTime()>lastTime
                && msg.getSubType() != 7
                && !((ITribeMsg) msg).isAtMsgAck()
                && msg.getSubType() != 9
                && msg.getSubType() != WXType.WXTribeMsgType.updateMemberNick.getValue()
                && msg.getSubType() != 65360
                && !MsgFeatureUtil.isNoRead(msg)
                && msg.getMsgReadStatus() != 1;
	}

}
