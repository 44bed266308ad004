/*
 * Plain mutable holder for one tribe's details, filled from server JSON by TribeInfoPacker and
 * TribeListPacker. No field is checked. Fields left unset keep Java defaults: 0 for numbers and
 * null for strings.
 */
package com.alibaba.mobileim.channel.itf.tribe;

public class Tribe {
    /**
     * TribeInfoPacker sends this id in its request, and both the info reply and the list reply set
     * it from "tid".
     */
    private long tid;
    private String name;
    /**
     * Of the packers here, only TribeListPacker fills this, from each entry's "recvFlag".
     */
    private int recvFlag;
    private String icon;
    private String masterId;
    /**
     * Maps to the JSON key "lastModified": TribeInfoPacker sends it in the request and overwrites
     * it from the reply.
     */
    private int infolastModified;
    private int bulletinLastModified;
    private String bulletin;
    private String sign;
    private int memberCount;
    /**
     * Stays 0 when a list entry has no "tribeType" key.
     */
    private int tribeType;
	public int getTribeType() {
		return tribeType;
	}
	public void setTribeType(int tribeType) {
		this.tribeType = tribeType;
	}
	public long getTid() {
		return tid;
	}
	public void setTid(long tid) {
		this.tid = tid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getRecvFlag() {
		return recvFlag;
	}
	public void setRecvFlag(int recvFlag) {
		this.recvFlag = recvFlag;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getMasterId() {
		return masterId;
	}
	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}
	public int getInfolastModified() {
		return infolastModified;
	}
	public void setInfolastModified(int infolastModified) {
		this.infolastModified = infolastModified;
	}
	public int getBulletinLastModified() {
		return bulletinLastModified;
	}
	public void setBulletinLastModified(int bulletinLastModified) {
		this.bulletinLastModified = bulletinLastModified;
	}
	public String getBulletin() {
		return bulletin;
	}
	public void setBulletin(String bulletin) {
		this.bulletin = bulletin;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public int getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
    
}
