/*
 * One mutable bean that carries every kind of channel message: it implements IImageMsg, IAudioMsg,
 * ITribeSysMsg, IOfflineMsg, IGeoMsg and ITribeMsg, so the same object can be handed to code
 * expecting any of them. All state is plain fields with getters and setters, and nothing is
 * derived or validated. Fields a given message type does not use stay at 0, false or null.
 * getAtMsgAckUid, getAtMsgAckUUid and isAtMsgAck return fixed values instead of reading a field.
 */
package com.alibaba.mobileim.channel.message;

import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.xplugin.tribe.ITribeMsg;
import com.alibaba.mobileim.xplugin.tribe.TribeAtMember;

import java.util.List;
import java.util.Map;

/**
 * 通道层消息的实现：文本、图片、语音、群消息共用的字段都在这里
 */
public class MessageItem implements IImageMsg, IAudioMsg, ITribeSysMsg, IOfflineMsg, IGeoMsg, ITribeMsg {

	private long msgId;
	private long realMsgId;
	/**
	 * Separate from millisecondTime and msgSendTimeMillis; setting one of the three leaves the
	 * other two unchanged.
	 */
	private long time;
	private long millisecondTime;
	private String authorId;
	private String authorName;
	private String content;
	private int subType;
	private int customMsgSubType;
	private String from;
	private Map<String, String> msgExInfo;
	private int msgReadStatus;
	/**
	 * The only field with a non-zero default; every other field starts at 0, false or null until
	 * set.
	 */
	private YWEnum.MessageShowType showType = YWEnum.MessageShowType.DEFAULT;
	/**
	 * Written by both setImagePreviewUrl and setPreviewUrl; there is no setImagePreUrl.
	 */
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
	private boolean atMsgHasRead;
	private String tribeName;
	/**
	 * Independent of offline: isOffline reads only the boolean, and setting this flag does not
	 * change it.
	 */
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

	public MessageItem() {
	}

	/**
	 * Sets only the local id; every other field keeps its default.
	 */
	public MessageItem(long localMessageId) {
		msgId = localMessageId;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public long getRealMsgId() {
		return realMsgId;
	}

	/**
	 * Stays 0 until set, which matches IMsg's rule that 0 means no server id.
	 */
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

	/**
	 * Also serves as IImageMsg.setSubType, so changing it changes getSubType for every interface
	 * view of this object.
	 */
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

	/**
	 * Keeps the caller's map itself, so later changes to that map show through getMsgExInfo.
	 */
	public void setMsgExInfo(Map<String, String> msgExInfo) {
		this.msgExInfo = msgExInfo;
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

	/**
	 * Replaces the DEFAULT set at construction; null is stored as given.
	 */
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

	/**
	 * May stay null when never set, since this field has no default.
	 */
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

	/**
	 * security and securityTips are set separately; setting one leaves the other unchanged.
	 */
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

	public boolean isOffline() {
		return offline;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public int getAtFlag() {
		return atFlag;
	}

	/**
	 * atFlag and atMemberList are independent: setting the flag neither fills nor clears the list.
	 */
	public void setAtFlag(int atFlag) {
		this.atFlag = atFlag;
	}

	public List<TribeAtMember> getAtMemberList() {
		return atMemberList;
	}

	/**
	 * Keeps the caller's list itself, not a copy.
	 */
	public void setAtMemberList(List<TribeAtMember> atMemberList) {
		this.atMemberList = atMemberList;
	}

	/** 收到的@消息：回执者与回执状态由群的@回执另行同步，通道层的消息没有 */
	public String getAtMsgAckUid() {
		return null;
	}

	/**
	 * Always null, like getAtMsgAckUid; no field or setter backs it.
	 */
	public String getAtMsgAckUUid() {
		return null;
	}

	/**
	 * atMsgHasRead is stored, but isAtMsgAck is fixed, so setting atMsgHasRead never makes
	 * isAtMsgAck true.
	 */
	public boolean isAtMsgHasRead() {
		return atMsgHasRead;
	}

	public void setAtMsgHasRead(boolean atMsgHasRead) {
		this.atMsgHasRead = atMsgHasRead;
	}

	/**
	 * Always false, whatever the setters have stored.
	 */
	public boolean isAtMsgAck() {
		return false;
	}

	public String getChangerId() {
		return changerId;
	}

	/**
	 * changerId and changerName are separate fields, and ITribeSysMsg reads them as given.
	 */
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

	public byte[] getBlob() {
		return blob;
	}

	/**
	 * Keeps the given array reference, so later changes to that array are visible through getBlob.
	 */
	public void setBlob(byte[] blob) {
		this.blob = blob;
	}

	/** 预览图地址，与 getImagePreUrl 同一字段 */
	public void setImagePreviewUrl(String imagePreUrl) {
		this.imagePreUrl = imagePreUrl;
	}

	/**
	 * Same field as setImagePreviewUrl; whichever of the two is called last wins.
	 */
	public void setPreviewUrl(String previewUrl) {
		this.imagePreUrl = previewUrl;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * Stored as given, with no range check on latitude or longitude.
	 */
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


	public String getTribeName() {
		return tribeName;
	}

	public void setTribeName(String tribeName) {
		this.tribeName = tribeName;
	}
}
