/*
 * Carries the fields of a template message as plain values. TemplateMsgPacker fills them through
 * the setter interface, and readers use the getter interface. MsgConverter creates instances for
 * subType 65 segments and hands them straight to TemplateMsgPacker.unpackData with the segment's
 * UTF-8 text. No setter checks, converts or derives anything, so each getter returns exactly what
 * was last stored. Inherited MessageItem state such as content, author and time is set separately
 * by the caller.
 */
package com.alibaba.mobileim.channel.message.template;

import com.alibaba.mobileim.channel.message.MessageItem;

/**
 * 模板（版式）消息：TemplateMsgPacker 通过 ITemplatePackerMsg 填写，界面通过 ITemplateMsg 读取
 */
public class TemplateMsg extends MessageItem implements ITemplateMsg, ITemplatePackerMsg {

	/**
	 * Every field below stays at its Java default of null, 0 or 0.0 until a setter runs. That
	 * default is also what a reader sees for any key the packer did not fill.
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
	private int expiretime;
	private String degreeType;
	private String degreeText;
	private int groupType;
	private String usertrackArgs;
	private String bgLeft;
	private String bgCenter;
	private String bgRight;
	private double wd;

	public TemplateMsg() {
	}

	/**
	 * MsgConverter passes msgId plus the segment's index here, so the second segment of message
	 * 100 gets local id 101.
	 */
	public TemplateMsg(long localMessageId) {
		super(localMessageId);
	}

	@Override
	public int getTmpid() {
		return tmpid;
	}

	@Override
	public void setTmpid(int tmpid) {
		this.tmpid = tmpid;
	}

	@Override
	public String getTmp() {
		return tmp;
	}

	@Override
	public void setTmp(String tmp) {
		this.tmp = tmp;
	}

	@Override
	public String getData() {
		return data;
	}

	@Override
	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String getLayout() {
		return layout;
	}

	@Override
	public void setLayout(String layout) {
		this.layout = layout;
	}

	@Override
	public String getAction() {
		return action;
	}

	@Override
	public void setAction(String action) {
		this.action = action;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getSummary() {
		return summary;
	}

	@Override
	public void setSummary(String summary) {
		this.summary = summary;
	}

	@Override
	public String getIcon() {
		return icon;
	}

	@Override
	public void setIcon(String icon) {
		this.icon = icon;
	}

	@Override
	public String getGroupid() {
		return groupid;
	}

	@Override
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	@Override
	public int getExpiretime() {
		return expiretime;
	}

	@Override
	public void setExpiretime(int expiretime) {
		this.expiretime = expiretime;
	}

	@Override
	public String getDegreeType() {
		return degreeType;
	}

	@Override
	public void setDegreeType(String degreeType) {
		this.degreeType = degreeType;
	}

	@Override
	public String getDegreeText() {
		return degreeText;
	}

	@Override
	public void setDegreeText(String degreeText) {
		this.degreeText = degreeText;
	}

	@Override
	public int getGroupType() {
		return groupType;
	}

	@Override
	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	@Override
	public String getUsertrackArgs() {
		return usertrackArgs;
	}

	@Override
	public void setUsertrackArgs(String usertrackArgs) {
		this.usertrackArgs = usertrackArgs;
	}

	/**
	 * The three background strings and wd are exposed through these getters. Their setters are
	 * part of the packer interface, so a packer can fill them.
	 */
	public String getBgLeft() {
		return bgLeft;
	}

	@Override
	public void setBgLeft(String bgLeft) {
		this.bgLeft = bgLeft;
	}

	public String getBgCenter() {
		return bgCenter;
	}

	@Override
	public void setBgCenter(String bgCenter) {
		this.bgCenter = bgCenter;
	}

	public String getBgRight() {
		return bgRight;
	}

	@Override
	public void setBgRight(String bgRight) {
		this.bgRight = bgRight;
	}

	/**
	 * wd is the only floating-point field, and it defaults to 0.0 when unset.
	 */
	public double getWd() {
		return wd;
	}

	@Override
	public void setWd(double wd) {
		this.wd = wd;
	}

}
