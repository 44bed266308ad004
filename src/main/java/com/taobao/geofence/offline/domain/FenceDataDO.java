/*
 * Has the same fields as FenceDO, but data is a HashSet of strings and geohash5 is a Set of
 * strings, so one record can hold several payload entries and several geohash cells. It extends
 * FenceBaseDO and is marked as an MTOP data object.
 */
package com.taobao.geofence.offline.domain;

import java.util.HashSet;
import java.util.Set;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class FenceDataDO extends FenceBaseDO implements IMTOPDataObject{
	private int     channelType;
	private String  citycode        = null;
	/**
	 * The setter stores the caller's set reference, so later changes to that set show through this
	 * object, and the getter hands back the same instance.
	 */
	private HashSet<String> data	= null;
	private long    startTime       = 0;
    private long    endTime         = 0;
	private String    lifeCycle     = null;
	/**
	 * Typed as the Set interface, unlike data, so any Set implementation may be stored.
	 */
	private Set<String> geohash5    = null;
	private int     status          = 0;
	public int getChannelType() {
		return channelType;
	}
	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}
	public String getCitycode() {
		return citycode;
	}
	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}
	public HashSet<String> getData() {
		return data;
	}
	public void setData(HashSet<String> data) {
		this.data = data;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public String getLifeCycle() {
		return lifeCycle;
	}
	public void setLifeCycle(String lifeCycle) {
		this.lifeCycle = lifeCycle;
	}
	public Set<String> getGeohash5() {
		return geohash5;
	}
	public void setGeohash5(Set<String> geohash5) {
		this.geohash5 = geohash5;
	}
	
	@Override
	public String toString() {
		// Both sets print through their own toString; a HashSet does not fix element order, so two
		// equal records can print their data in different orders.
		return "FenceDataDO [channelType=" + channelType + ", citycode="
				+ citycode + ", data=" + data + ", geohash5=" + geohash5
				+ ", status=" + status + ", startTime=" + startTime
				+ ", endTime=" + endTime + ", lifeCycle=" + lifeCycle + ", id="
				+ id + ", broadcastType=" + broadcastType + ", type=" + type
				+ ", name=" + name + ", source=" + source + ", tag=" + tag
				+ ", extData=" + extData + "]";
	}
	
    
	
	
}
