/*
 * Holds one dynamic template message as a flat bean. It keeps the template's raw strings (tmp,
 * data, layout, action), most of the header values that Business also holds, display extras, the
 * parsed BaseTemplateMsg, and the author, id, time and conversation of the message that carried
 * it. Every method gets or sets a single field, except getTimeInMillisecond, which scales the
 * stored seconds.
 */
package com.alibaba.mobileim.gingko.model.message.dynamic;

import com.alibaba.mobileim.gingko.model.message.template.BaseTemplateMsg;

/**
 * 动态（FlexGrid）模板：模板数据、header 字段，以及所属消息的发送者、时间、会话
 */
public class Template {
	/**
	 * Numeric template id, 0 until set.
	 */
	private int tmpid;
	private String tmp;
	private String data;
	private String layout;
	private String action;
	private String title;
	private String summary;
	private String icon;
	private String groupid;
	/**
	 * groupType and expiretime stay 0 and wd stays 0.0 until set, while every String field here
	 * stays null. Business works differently: its strings start as empty strings.
	 */
	private int groupType;
	private int expiretime;
	private String degreeType;
	private String degreeText;
	private String usertrackArgs;
	private String bgLeft;
	private String bgCenter;
	private String bgRight;
	private double wd;
	private String extraTips;
	private String content;
	/** 按版式解析出的内容 */
	private BaseTemplateMsg mTemplateMsg;

	/**
	 * These fields identify the message that carried the template. Nothing ties them to the
	 * payload fields above, so whoever fills this object must set both groups.
	 */
	private String mAuthorId;
	private String authorUserId;
	private String authorUserName;
	private String authorAppkey;
	/**
	 * Message id, 0 until set.
	 */
	private long mMsgId;
	/** 消息时间，单位秒 */
	private long mTime;
	private String mCvsId;

	public int getTmpid() {
		return tmpid;
	}

	public void setTmpid(int tmpid) {
		this.tmpid = tmpid;
	}

	public String getTmp() {
		return tmp;
	}

	public void setTmp(String tmp) {
		this.tmp = tmp;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public int getExpiretime() {
		return expiretime;
	}

	public void setExpiretime(int expiretime) {
		this.expiretime = expiretime;
	}

	public String getDegreeType() {
		return degreeType;
	}

	public void setDegreeType(String degreeType) {
		this.degreeType = degreeType;
	}

	public String getDegreeText() {
		return degreeText;
	}

	public void setDegreeText(String degreeText) {
		this.degreeText = degreeText;
	}

	public String getUsertrackArgs() {
		return usertrackArgs;
	}

	public void setUsertrackArgs(String usertrackArgs) {
		this.usertrackArgs = usertrackArgs;
	}

	public String getBgLeft() {
		return bgLeft;
	}

	public void setBgLeft(String bgLeft) {
		this.bgLeft = bgLeft;
	}

	public String getBgCenter() {
		return bgCenter;
	}

	public void setBgCenter(String bgCenter) {
		this.bgCenter = bgCenter;
	}

	public String getBgRight() {
		return bgRight;
	}

	public void setBgRight(String bgRight) {
		this.bgRight = bgRight;
	}

	public double getWd() {
		return wd;
	}

	public void setWd(double wd) {
		this.wd = wd;
	}

	/** 卡片下方的提示文字 */
	public String getExtraTips() {
		return extraTips;
	}

	public void setExtraTips(String extraTips) {
		this.extraTips = extraTips;
	}

	/** 所属消息的原始内容 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Null until a parsed layout has been stored with setmTemplateMsg.
	 */
	public BaseTemplateMsg getmTemplateMsg() {
		return mTemplateMsg;
	}

	public void setmTemplateMsg(BaseTemplateMsg mTemplateMsg) {
		this.mTemplateMsg = mTemplateMsg;
	}

	public String getmAuthorId() {
		return mAuthorId;
	}

	public void setmAuthorId(String mAuthorId) {
		this.mAuthorId = mAuthorId;
	}

	public String getAuthorUserId() {
		return authorUserId;
	}

	public void setAuthorUserId(String authorUserId) {
		this.authorUserId = authorUserId;
	}

	public String getAuthorUserName() {
		return authorUserName;
	}

	public void setAuthorUserName(String authorUserName) {
		this.authorUserName = authorUserName;
	}

	public String getAuthorAppkey() {
		return authorAppkey;
	}

	public void setAuthorAppkey(String authorAppkey) {
		this.authorAppkey = authorAppkey;
	}

	public long getmMsgId() {
		return mMsgId;
	}

	public void setmMsgId(long mMsgId) {
		this.mMsgId = mMsgId;
	}

	public long getmTime() {
		return mTime;
	}

	public void setmTime(long mTime) {
		this.mTime = mTime;
	}

	/**
	 * Converts the stored seconds to milliseconds, for example 1500 gives 1500000. The multiply is
	 * done in long, so large second values do not overflow.
	 */
	public long getTimeInMillisecond() {
		return mTime * 1000;
	}

	public String getmCvsId() {
		return mCvsId;
	}

	public void setmCvsId(String mCvsId) {
		this.mCvsId = mCvsId;
	}
}
