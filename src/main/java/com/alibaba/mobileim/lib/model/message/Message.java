/*
 * Models one chat message for local storage and display, combining the channel-level message
 * fields with a conversation id, a send state and a message body. Message(Cursor) reads a
 * messages-table row and getContentValues writes the same columns, so a field added to one must be
 * added to the other to survive a save and reload. Separate builders produce the @-message row,
 * one unread row per @-ed member, and a read-acknowledgment row. getMessageBody picks a typed body
 * view from subType on its first call and caches it, and the view reads this message's live
 * fields. File fields fall back to parsing the stored file description.
 */
package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.channel.itf.mimsc.FileTransferMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.channel.message.ICommonCoreMsg;
import com.alibaba.mobileim.channel.message.IFileTransferDetailMsg;
import com.alibaba.mobileim.channel.message.IGeoMsg;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IOfflineMsg;
import com.alibaba.mobileim.channel.message.ITribeSysMsg;
import com.alibaba.mobileim.channel.message.IVideoMsg;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWGeoMessageBody;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.YWVideoMessageBody;
import com.alibaba.mobileim.lib.model.datamodel.IAtMsgDBModel;
import com.alibaba.mobileim.lib.model.datamodel.IAtTargetDBModel;
import com.alibaba.mobileim.lib.model.datamodel.IDBModel;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.xplugin.tribe.ITribeMsg;
import com.alibaba.mobileim.xplugin.tribe.TribeAtMember;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地存储、界面展示用的消息：通道层消息的字段，加上会话、发送状态和消息体
 */
public class Message extends YWMessage implements IImageMsg, IAudioMsg, ITribeSysMsg, ITribeMsg, IVideoMsg, IImageMessage, IFileMessage,
		IGeoMsg, IOfflineMsg, ICommonCoreMsg, IFileTransferDetailMsg, IDBModel, IAtMsgDBModel, IAtTargetDBModel {

	/**
	 * Copied into the messages row, the @-message row and both kinds of @-target row, tying each
	 * of them to one conversation.
	 */
	private String conversationId;
	private String authorAppkey;
	/**
	 * Starts as init. It is stored as its int value in HAS_SEND and mapped back through valueOf
	 * when read from a cursor.
	 */
	private YWMessageType.SendState hasSend = YWMessageType.SendState.init;
	/**
	 * Cache filled by getMessageBody or set directly. Once it is non-null it is returned as is,
	 * whatever subType later becomes.
	 */
	private YWMessageBody messageBody;

	public Message() {
	}

	/**
	 * Sets only the local id; every other field keeps its default, such as hasSend init, hasRead
	 * unread and hasDownload init.
	 */
	public Message(long localMessageId) {
		msgId = localMessageId;
	}

	/** 从消息表的一行读出 */
	public Message(Cursor cursor) {
		// Columns are looked up by name, so their order in the query does not matter, but every
		// column read here must be present in the cursor. Fields outside these columns, such as
		// atMemberList, fileMeta or pic, come back at their defaults.
		msgId = cursor.getLong(cursor.getColumnIndex(Constract.Messages.MESSAGE_ID));
		authorId = cursor.getString(cursor.getColumnIndex(Constract.Messages.SEND_ID));
		authorName = cursor.getString(cursor.getColumnIndex(Constract.Messages.AUTHOR_NAME));
		conversationId = cursor.getString(cursor.getColumnIndex(Constract.Messages.CONVERSATION_ID));
		time = cursor.getLong(cursor.getColumnIndex(Constract.Messages.TIME));
		millisecondTime = cursor.getLong(cursor.getColumnIndex(Constract.Messages.MILLISECOND_TIME));
		// MIME_TYPE holds the numeric subType that getMessageBody switches on. The mimeType string
		// itself is not stored in any column.
		subType = cursor.getInt(cursor.getColumnIndex(Constract.Messages.MIME_TYPE));
		content = cursor.getString(cursor.getColumnIndex(Constract.Messages.CONTENT));
		imagePreUrl = cursor.getString(cursor.getColumnIndex(Constract.Messages.PREVIEW_PATH));
		// Image, audio and video messages share these size and time columns; any of them a type
		// does not set is stored as 0.
		width = cursor.getInt(cursor.getColumnIndex(Constract.Messages.WIDTH));
		height = cursor.getInt(cursor.getColumnIndex(Constract.Messages.HEIGHT));
		fileSize = cursor.getInt(cursor.getColumnIndex(Constract.Messages.SIZE));
		playTime = cursor.getInt(cursor.getColumnIndex(Constract.Messages.PLAY_TIME));
		// The three state columns hold the ints written by getValue in getContentValues, and each
		// enum's valueOf turns them back into states.
		hasSend = YWMessageType.SendState.valueOf(cursor.getInt(cursor.getColumnIndex(Constract.Messages.HAS_SEND)));
		hasRead = YWMessageType.ReadState.valueOf(cursor.getInt(cursor.getColumnIndex(Constract.Messages.HAS_READ)));
		hasDownload = YWMessageType.DownloadState.valueOf(cursor.getInt(cursor.getColumnIndex(Constract.Messages.HAS_DOWNLOAD)));
		atFlag = cursor.getInt(cursor.getColumnIndex(Constract.Messages.AT_FLAG));
		direction = cursor.getInt(cursor.getColumnIndex(Constract.Messages.DIRECTION));
		msgReadStatus = cursor.getInt(cursor.getColumnIndex(Constract.Messages.READ_STATUS));
		originalMsgType = cursor.getInt(cursor.getColumnIndex(Constract.Messages.ORIGINAL_MSG_TYPE));
	}

	/** 消息表里的一行，键与 Message(Cursor) 读的列相同 */
	@Override
	public ContentValues getContentValues() {
		// Writes exactly the columns Message(Cursor) reads. Fields such as realMsgId, pic,
		// mimeType or msgExInfo are not saved here, so a message reloaded from this row lacks
		// them.
		ContentValues values = new ContentValues();
		values.put(Constract.Messages.MESSAGE_ID, msgId);
		values.put(Constract.Messages.SEND_ID, authorId);
		values.put(Constract.Messages.AUTHOR_NAME, authorName);
		values.put(Constract.Messages.CONVERSATION_ID, conversationId);
		values.put(Constract.Messages.TIME, time);
		values.put(Constract.Messages.MILLISECOND_TIME, millisecondTime);
		values.put(Constract.Messages.MIME_TYPE, subType);
		values.put(Constract.Messages.CONTENT, content);
		values.put(Constract.Messages.PREVIEW_PATH, imagePreUrl);
		values.put(Constract.Messages.WIDTH, width);
		values.put(Constract.Messages.HEIGHT, height);
		values.put(Constract.Messages.SIZE, fileSize);
		values.put(Constract.Messages.PLAY_TIME, playTime);
		// getValue is called on each of the three states, so their setters must never be given
		// null.
		values.put(Constract.Messages.HAS_SEND, hasSend.getValue());
		values.put(Constract.Messages.HAS_READ, hasRead.getValue());
		values.put(Constract.Messages.HAS_DOWNLOAD, hasDownload.getValue());
		values.put(Constract.Messages.AT_FLAG, atFlag);
		values.put(Constract.Messages.DIRECTION, direction);
		values.put(Constract.Messages.READ_STATUS, msgReadStatus);
		values.put(Constract.Messages.ORIGINAL_MSG_TYPE, originalMsgType);
		return values;
	}

	/** @消息表里的一行：已读、未读人数 */
	@Override
	public ContentValues getAtMsgContentValues() {
		// Holds only the message identity plus the read and unread counts; the member list goes to
		// the @-target table through getAtMsgTargetsValues.
		ContentValues values = new ContentValues();
		values.put(Constract.AtMessageRelated.MSG_ID, msgId);
		values.put(Constract.AtMessageRelated.CONVERSATION_ID, conversationId);
		values.put(Constract.AtMessageRelated.SENDER_ID, authorId);
		values.put(Constract.AtMessageRelated.CONTENT, content);
		values.put(Constract.AtMessageRelated.TIME, time);
		values.put(Constract.AtMessageRelated.READ_COUNT, readCount);
		values.put(Constract.AtMessageRelated.UNREAD_COUNT, unreadCount);
		return values;
	}

	/** 被@的每个成员一行，未读 */
	public ContentValues[] getAtMsgTargetsValues() {
		// With no member list the result is an empty array, so callers can loop over it without a
		// null check.
		if (atMemberList == null) {
			return new ContentValues[0];
		}
		// One row per member, in list order. For example, members A and B give two rows that share
		// conversationId and msgId, each with its own UID and SHOW_NAME and a READ_STATE of 0.
		ContentValues[] values = new ContentValues[atMemberList.size()];
		for (int i = 0; i < values.length; i++) {
			ContentValues value = new ContentValues();
			value.put(Constract.AtUserList.AT_MSG_CVS_ID, conversationId);
			value.put(Constract.AtUserList.AT_MSG_ID, msgId);
			value.put(Constract.AtUserList.UID, atMemberList.get(i).getUserId());
			value.put(Constract.AtUserList.SHOW_NAME, atMemberList.get(i).getTribeNick());
			value.put(Constract.AtUserList.READ_STATE, 0);
			values[i] = value;
		}
		return values;
	}

	/** 本条是@消息的回执：回执的发送者已读了 atMsgAckUUid 那条@消息 */
	@Override
	public ContentValues getAtMsgTargetAckValues() {
		// Unlike getAtMsgTargetsValues, the message id here is atMsgAckUUid, the acknowledged @
		// message, and the member is this message's author. SHOW_NAME is left out and READ_STATE
		// is 1.
		ContentValues value = new ContentValues();
		value.put(Constract.AtUserList.AT_MSG_CVS_ID, conversationId);
		value.put(Constract.AtUserList.AT_MSG_ID, atMsgAckUUid);
		value.put(Constract.AtUserList.UID, authorId);
		value.put(Constract.AtUserList.READ_STATE, 1);
		return value;
	}

	@Override
	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	/**
	 * Each branch below runs only while messageBody is null, so at most one body is built, and the
	 * subType at the first call fixes the body's type for good.
	 */
	@Override
	public YWMessageBody getMessageBody() {
		// 图片（1）和 gif（4）消息：图片消息体，地址、尺寸、大小、类型和下载状态即这条消息的
		if (messageBody == null && (subType == 1 || subType == 4)) {
			// The anonymous body keeps a reference to this message, so width, height, fileSize and
			// hasDownload are read at call time rather than copied when the body is built.
			messageBody = new YWImageMessageBody() {
				@Override
				public String getContent() {
					return Message.this.getContent();
				}

				@Override
				public String getOriContent() {
					return Message.this.getContent();
				}

				@Override
				public String getContent(YWEnum.ShowImageResolutionType type) {
					// A thumbnail request returns the preview URL when one is set. An empty
					// preview, or any other resolution type, returns the full content address.
					if (type == YWEnum.ShowImageResolutionType.THUMNAIL_IMAGE && !TextUtils.isEmpty(imagePreUrl)) {
						return imagePreUrl;
					}
					return Message.this.getContent();
				}

				@Override
				public int getWidth() {
					return width;
				}

				@Override
				public int getHeight() {
					return height;
				}

				@Override
				public boolean hasOriginalImageAtServer() {
					// True only when the image was marked as sent at original resolution; a null
					// resolution type gives false.
					return sendImageResolutionType == YWEnum.SendImageResolutionType.ORIGINAL_IMAGE;
				}

				@Override
				public String getMimeType() {
					// mimeType is not read from the database, so for a message rebuilt from a
					// cursor this returns null unless it was set again.
					return mimeType;
				}

				@Override
				public int getFileSize() {
					return fileSize;
				}

				@Override
				public int getDownloadProgress() {
					// Progress is read from this message on each call, so updates through
					// setDownloadProgress show without rebuilding the body.
					return Message.this.getDownloadProgress();
				}

				@Override
				public YWMessageType.DownloadState getDownloadState() {
					return hasDownload;
				}

				@Override
				public void setHasDownload(YWMessageType.DownloadState state) {
					// Download state changes go back to this message, so the next getContentValues
					// saves them.
					Message.this.setHasDownload(state);
				}
			};
		}
		// 语音（2）消息：语音消息体，地址、时长、大小、播放与下载状态即这条消息的
		if (messageBody == null && subType == 2) {
			messageBody = new YWAudioMessageBody() {
				@Override
				public String getContent() {
					return Message.this.getContent();
				}

				@Override
				public int getPlayTime() {
					return playTime;
				}

				@Override
				public YWMessageType.ReadState getHasRead() {
					return hasRead;
				}

				@Override
				public void setHasRead(YWMessageType.ReadState read) {
					// Marking the audio read updates this message's hasRead, which
					// getContentValues persists in HAS_READ.
					Message.this.setHasRead(read);
				}

				@Override
				public int getFileSize() {
					return fileSize;
				}

				@Override
				public int getDownloadProgress() {
					return Message.this.getDownloadProgress();
				}

				@Override
				public YWMessageType.DownloadState getDownloadState() {
					return hasDownload;
				}

				@Override
				public void setHasDownload(YWMessageType.DownloadState state) {
					Message.this.setHasDownload(state);
				}
			};
		}
		// 短视频（3）消息：视频消息体，地址、大小与下载状态即这条消息的，首帧图为封面图（收到的为预览地址）
		if (messageBody == null && subType == 3) {
			messageBody = new YWVideoMessageBody() {
				@Override
				public String getContent() {
					return Message.this.getContent();
				}

				@Override
				public String getFramePic() {
					return TextUtils.isEmpty(pic) ? imagePreUrl : pic;
				}

				@Override
				public int getFileSize() {
					// A recorded fileSize of 0 falls back to size. For example, fileSize 0 with
					// size 2048 gives 2048, while fileSize 1000 gives 1000.
					return fileSize == 0 ? size : fileSize;
				}

				@Override
				public int getDownloadProgress() {
					return Message.this.getDownloadProgress();
				}

				@Override
				public YWMessageType.DownloadState getDownloadState() {
					return hasDownload;
				}

				@Override
				public void setHasDownload(YWMessageType.DownloadState state) {
					Message.this.setHasDownload(state);
				}
			};
		}
		// 地理位置（8）消息：位置消息体，地址即这条消息的内容（收到时经纬度已从内容里拆出）
		if (messageBody == null && subType == 8) {
			messageBody = new YWGeoMessageBody() {
				@Override
				public String getContent() {
					return Message.this.getContent();
				}

				@Override
				public String getAddress() {
					return Message.this.getContent();
				}
			};
		}
		// 自定义消息（66）：自定义消息体，其内容即消息的内容（JSON，语音聊天邀请等按它识别）
		if (messageBody == null && subType == 66) {
			messageBody = new YWCustomMessageBody() {
				@Override
				public String getContent() {
					return Message.this.getContent();
				}
			};
		}
		// 文本等没有单独消息体的消息：消息体的内容和摘要即消息的内容
		if (messageBody == null) {
			// A new Message has subType 0, so unless a body was set it lands here.
			messageBody = new YWMessageBody() {
				@Override
				public String getContent() {
					return Message.this.getContent();
				}

				@Override
				public String getSummary() {
					return Message.this.getContent();
				}
			};
		}
		return messageBody;
	}

	/**
	 * Replaces the cached body, so later getMessageBody calls return it instead of building one
	 * from subType. Passing null lets the next call build a body again.
	 */
	public void setMessageBody(YWMessageBody messageBody) {
		this.messageBody = messageBody;
	}

	@Override
	public String getAuthorAppkey() {
		return authorAppkey;
	}

	public void setAuthorAppkey(String authorAppkey) {
		this.authorAppkey = authorAppkey;
	}

	@Override
	public String getAuthorUserId() {
		// Derived from authorId through AccountUtils on every call; nothing extra is stored.
		return AccountUtils.getShortUserID(getAuthorId());
	}

	@Override
	public String getAuthorUserName() {
		return getAuthorName();
	}

	@Override
	public YWMessageType.SendState getHasSend() {
		return hasSend;
	}

	public void setHasSend(YWMessageType.SendState hasSend) {
		this.hasSend = hasSend;
	}

	@Override
	public long getTimeInMillisecond() {
		// Same value as getMillisecondTime; the separate time field backs the TIME column.
		return getMillisecondTime();
	}

	/**
	 * msgId is the local id stored in MESSAGE_ID; realMsgId lives in memory only.
	 */
	private long msgId;
	private long realMsgId;
	private long time;
	private long millisecondTime;
	private String authorId;
	private String authorName;
	private String content;
	private int subType;
	private int customMsgSubType;
	private String from;
	/**
	 * Null until a map is assigned or the key-value setter first runs.
	 */
	private Map<String, String> msgExInfo;
	private int msgReadStatus;
	/**
	 * Defaults to DEFAULT and is not written to any row.
	 */
	private YWEnum.MessageShowType showType = YWEnum.MessageShowType.DEFAULT;
	private String imagePreUrl;
	private int width;
	private int height;
	private int fileSize;
	private String mimeType;
	private YWEnum.SendImageResolutionType sendImageResolutionType;
	private int playTime;
	private String fileHash;
	private String ftsip;
	private int ftsport;
	private String ssession;
	private int security;
	private List<String> securityTips;
	private int tribeType;
	private int offlineMsgFlag;
	private boolean offline;
	private int atFlag;
	private List<TribeAtMember> atMemberList;
	private String changerId;
	private String changerName;
	private String md5;
	private long msgSendTimeMillis;
	private byte[] blob;
	private double latitude;
	private String masterId;
	private double longitude;



	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public long getRealMsgId() {
		return realMsgId;
	}

	public void setRealMsgId(long realMsgId) {
		this.realMsgId = realMsgId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getMillisecondTime() {
		return millisecondTime;
	}

	public void setMillisecondTime(long millisecondTime) {
		this.millisecondTime = millisecondTime;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public int getCustomMsgSubType() {
		return customMsgSubType;
	}

	public void setCustomMsgSubType(int customMsgSubType) {
		this.customMsgSubType = customMsgSubType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public Map<String, String> getMsgExInfo() {
		return msgExInfo;
	}

	public void setMsgExInfo(Map<String, String> msgExInfo) {
		this.msgExInfo = msgExInfo;
	}

	/** 在扩展信息里放一个键值 */
	public void setMsgExInfo(String key, String value) {
		if (msgExInfo == null) {
			msgExInfo = new HashMap<String, String>();
		}
		msgExInfo.put(key, value);
	}

	public int getMsgReadStatus() {
		return msgReadStatus;
	}

	public void setMsgReadStatus(int msgReadStatus) {
		this.msgReadStatus = msgReadStatus;
	}

	public YWEnum.MessageShowType getShowType() {
		return showType;
	}

	public void setShowType(YWEnum.MessageShowType showType) {
		this.showType = showType;
	}

	public String getImagePreUrl() {
		return imagePreUrl;
	}

		public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public YWEnum.SendImageResolutionType getSendImageResolutionType() {
		return sendImageResolutionType;
	}

	public void setSendImageResolutionType(YWEnum.SendImageResolutionType sendImageResolutionType) {
		this.sendImageResolutionType = sendImageResolutionType;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public String getFileHash() {
		return fileHash;
	}

	public void setFileHash(String fileHash) {
		this.fileHash = fileHash;
	}

	public String getFtsip() {
		return ftsip;
	}

	public void setFtsip(String ftsip) {
		this.ftsip = ftsip;
	}

	public int getFtsport() {
		return ftsport;
	}

	public void setFtsport(int ftsport) {
		this.ftsport = ftsport;
	}

	public String getSsession() {
		return ssession;
	}

	public void setSsession(String ssession) {
		this.ssession = ssession;
	}

	public int getSecurity() {
		return security;
	}

	public void setSecurity(int security) {
		this.security = security;
	}

	public List<String> getSecurityTips() {
		return securityTips;
	}

	public void setSecurityTips(List<String> securityTips) {
		this.securityTips = securityTips;
	}

	public int getTribeType() {
		return tribeType;
	}

	public void setTribeType(int tribeType) {
		this.tribeType = tribeType;
	}

	public int getOfflineMsgFlag() {
		return offlineMsgFlag;
	}

	public void setOfflineMsgFlag(int offlineMsgFlag) {
		this.offlineMsgFlag = offlineMsgFlag;
	}

	/**
	 * offline and offlineMsgFlag are separate fields; setting one leaves the other unchanged.
	 */
	public boolean isOffline() {
		return offline;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public int getAtFlag() {
		return atFlag;
	}

	public void setAtFlag(int atFlag) {
		this.atFlag = atFlag;
	}

	/**
	 * The list is held by reference, so later changes made through it show in the next
	 * getAtMsgTargetsValues call.
	 */
	public List<TribeAtMember> getAtMemberList() {
		return atMemberList;
	}

	public void setAtMemberList(List<TribeAtMember> atMemberList) {
		this.atMemberList = atMemberList;
	}

	public String getChangerId() {
		return changerId;
	}

	public void setChangerId(String changerId) {
		this.changerId = changerId;
	}

	public String getChangerName() {
		return changerName;
	}

	public void setChangerName(String changerName) {
		this.changerName = changerName;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public long getMsgSendTimeMillis() {
		return msgSendTimeMillis;
	}

	public void setMsgSendTimeMillis(long msgSendTimeMillis) {
		this.msgSendTimeMillis = msgSendTimeMillis;
	}

	/**
	 * The array is stored by reference and is not part of any database row built here.
	 */
	public byte[] getBlob() {
		return blob;
	}

	public void setBlob(byte[] blob) {
		this.blob = blob;
	}

	/** 预览图地址，与 getImagePreUrl 同一字段 */
	public void setImagePreviewUrl(String imagePreUrl) {
		this.imagePreUrl = imagePreUrl;
	}

	/**
	 * A third way to write imagePreUrl, with the same effect as setImagePreviewUrl.
	 */
	public void setPreviewUrl(String previewUrl) {
		this.imagePreUrl = previewUrl;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getMasterId() {
		return masterId;
	}

	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}


	/**
	 * These non-null defaults let getContentValues call getValue on a new message without setting
	 * any state first.
	 */
	private YWMessageType.ReadState hasRead = YWMessageType.ReadState.unread;
	private YWMessageType.DownloadState hasDownload = YWMessageType.DownloadState.init;
	private int downloadProgress;
	/**
	 * unreadCount and readCount are saved only in the @-message row, not in the messages row.
	 */
	private int unreadCount;
	private int readCount;
	private String messageTimeVisable;
	private String tribeInfo;
	private String tribeExtraInfo;
	private String tribeName;
	/** 机器人消息给出的建议菜单（JSON 数组） */
	private String suggestions;
	/** 新收到、要带动画显示的消息：显示动画时不显示时间 */
	private boolean needAnimation;
	private int tribeSysMsgType;
	private String atMsgAckUid;
	/**
	 * atMsgAckUUid names the acknowledged @ message and becomes AT_MSG_ID in the acknowledgment
	 * row. atMsgAckUid does not go into any row built here.
	 */
	private String atMsgAckUUid;
	private boolean atMsgHasRead;
	private boolean atMsgAck;
	private String pic;
	private String resource;
	private int direction;
	private String localMessageFromType;
	private int originalMsgType;
	private Rect oriImageSize;
	private String memTempString;
	private boolean keepMediaLocalData;
	private boolean hasBannedWord;
	/**
	 * Null unless setFileMeta has run; in that case getFileMeta falls back to content for subType
	 * 113.
	 */
	private String fileMeta;
	private boolean cloud;
	private String nodeName;
	private long nodeSize;
	/**
	 * picW, picH, duration, size, service and degrade_text are kept in memory only;
	 * getContentValues saves none of them.
	 */
	private int picW;
	private int picH;
	private int duration;
	private int size;
	private String service;
	private String degrade_text;

	/** 消息体由会话层拼装，与 setMessageBody 同一字段 */
	public void setInternalMessageBody(YWMessageBody body) {
		this.messageBody = body;
	}

	public YWMessageType.ReadState getHasRead() {
		return hasRead;
	}

	public void setHasRead(YWMessageType.ReadState hasRead) {
		this.hasRead = hasRead;
	}

	/**
	 * Reads the same field as getHasDownload, serving the IFileMessage interface.
	 */
	@Override
	public YWMessageType.DownloadState getDownloadState() {
		return hasDownload;
	}

	public YWMessageType.DownloadState getHasDownload() {
		return hasDownload;
	}

	public void setHasDownload(YWMessageType.DownloadState hasDownload) {
		this.hasDownload = hasDownload;
	}

	public int getDownloadProgress() {
		return downloadProgress;
	}

	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	/** 聊天列表里这条消息上方显示的时间文字，null 表示不显示 */
	public String getMessageTimeVisable() {
		return messageTimeVisable;
	}

	public void setMessageTimeVisable(String messageTimeVisable) {
		this.messageTimeVisable = messageTimeVisable;
	}

	/** 群系统消息里改动后的群名称、验证模式等 */
	public String getTribeInfo() {
		return tribeInfo;
	}

	public void setTribeInfo(String tribeInfo) {
		this.tribeInfo = tribeInfo;
	}

	public String getTribeName() {
		return tribeName;
	}

	public void setTribeName(String tribeName) {
		this.tribeName = tribeName;
	}

	public String getSuggestions() {
		return suggestions;
	}

	public void setSuggestions(String suggestions) {
		this.suggestions = suggestions;
	}

	public boolean isNeedAnimation() {
		return needAnimation;
	}

	public void setNeedAnimation(boolean needAnimation) {
		this.needAnimation = needAnimation;
	}

	/** 群系统消息的附加信息，如申请入群的理由、推荐人 */
	public String getTribeExtraInfo() {
		return tribeExtraInfo;
	}

	public void setTribeExtraInfo(String tribeExtraInfo) {
		this.tribeExtraInfo = tribeExtraInfo;
	}

	public int getTribeSysMsgType() {
		return tribeSysMsgType;
	}

	public void setTribeSysMsgType(int tribeSysMsgType) {
		this.tribeSysMsgType = tribeSysMsgType;
	}

	@Override
	public String getAtMsgAckUid() {
		return atMsgAckUid;
	}

	public void setAtMsgAckUid(String atMsgAckUid) {
		this.atMsgAckUid = atMsgAckUid;
	}

	@Override
	public String getAtMsgAckUUid() {
		return atMsgAckUUid;
	}

	public void setAtMsgAckUUid(String atMsgAckUUid) {
		this.atMsgAckUUid = atMsgAckUUid;
	}

	@Override
	public boolean isAtMsgHasRead() {
		return atMsgHasRead;
	}

	@Override
	public void setAtMsgHasRead(boolean atMsgHasRead) {
		this.atMsgHasRead = atMsgHasRead;
	}

	@Override
	public boolean isAtMsgAck() {
		return atMsgAck;
	}

	public void setAtMsgAck(boolean atMsgAck) {
		this.atMsgAck = atMsgAck;
	}

	/** 短视频消息的封面图地址 */
	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/** 短视频消息的视频地址 */
	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	/** 1：收到的消息 */
	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getLocalMessageFromType() {
		return localMessageFromType;
	}

	public void setLocalMessageFromType(String localMessageFromType) {
		this.localMessageFromType = localMessageFromType;
	}

	public int getOriginalMsgType() {
		return originalMsgType;
	}

	public void setOriginalMsgType(int originalMsgType) {
		this.originalMsgType = originalMsgType;
	}

	/**
	 * generateImageSize does not fill this; a caller that wants its result kept must store it
	 * here.
	 */
	public Rect getOriImageSize() {
		return oriImageSize;
	}

	public void setOriImageSize(Rect oriImageSize) {
		this.oriImageSize = oriImageSize;
	}

	/** 图片的宽高：有记录的宽高用记录的，否则读本地文件 path 的头信息 */
	public Rect generateImageSize(String path) {
		// A recorded size wins only if both sides are positive. For example, width 640 with height
		// 0 falls through to reading the file.
		if (getWidth() > 0 && getHeight() > 0) {
			return new Rect(0, 0, getWidth(), getHeight());
		}
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight from the file header without
		// allocating pixels, so the returned bitmap is ignored.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A missing or undecodable file leaves the bounds non-positive, and null is returned
		// instead of an empty Rect.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		return new Rect(0, 0, options.outWidth, options.outHeight);
	}

	/** 只在内存里带着的临时参数，不入库 */
	public String getMemTempString() {
		return memTempString;
	}

	public void setMemTempString(String memTempString) {
		this.memTempString = memTempString;
	}

	public boolean isKeepMediaLocalData() {
		return keepMediaLocalData;
	}

	public void setKeepMediaLocalData(boolean keepMediaLocalData) {
		this.keepMediaLocalData = keepMediaLocalData;
	}

	/** 服务端提示消息含违禁词 */
	public void setHasBannedWord() {
		// A one-way flag that nothing here clears.
		this.hasBannedWord = true;
	}

	public boolean isHasBannedWord() {
		return hasBannedWord;
	}

	/** 文件消息的文件描述（json）：也是它在通道上的内容，所以收到的和库里读出的文件消息（subType 113）从内容里取 */
	public String getFileMeta() {
		// For example, fileMeta null with subType 113 gives content, while fileMeta null with any
		// other subType gives null.
		return fileMeta == null && getSubType() == 113 ? getContent() : fileMeta;
	}

	public void setFileMeta(String fileMeta) {
		// Also overwrites content, keeping the two equal, so getContentValues saves the
		// description and a reloaded file message finds it again through getFileMeta.
		this.fileMeta = fileMeta;
		setContent(fileMeta);
	}

	/** 来自漫游（云端）的消息 */
	public boolean isCloud() {
		return cloud;
	}

	public void setCloud(boolean cloud) {
		this.cloud = cloud;
	}

	/** 文件名：未设置时取文件描述里的 */
	public String getNodeName() {
		// While nodeName is null, every call parses the description into a new FileTransferMsg; a
		// set name, even an empty one, skips the parsing.
		return nodeName == null && getFileMeta() != null ? new FileTransferMsg(getFileMeta()).getNodeName() : nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	/** 文件大小（字节）：未设置时取文件描述里的 */
	public long getNodeSize() {
		// Zero counts as unset, so a file that really is 0 bytes still triggers parsing of the
		// description on each call.
		return nodeSize == 0 && getFileMeta() != null ? new FileTransferMsg(getFileMeta()).getNodeSize() : nodeSize;
	}

	public void setNodeSize(long nodeSize) {
		this.nodeSize = nodeSize;
	}

	@Override
	public int getPicW() {
		return picW;
	}

	public void setPicW(int picW) {
		this.picW = picW;
	}

	@Override
	public int getPicH() {
		return picH;
	}

	public void setPicH(int picH) {
		this.picH = picH;
	}

	@Override
	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	@Override
	public String getDegrade_text() {
		return degrade_text;
	}

	public void setDegrade_text(String degrade_text) {
		this.degrade_text = degrade_text;
	}
}
