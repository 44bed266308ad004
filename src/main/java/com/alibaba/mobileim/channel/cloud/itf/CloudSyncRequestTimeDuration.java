/*
 * Mutable pair of start and end times. The no-argument constructor leaves both at zero, and
 * nothing here checks that start does not exceed end.
 */
package com.alibaba.mobileim.channel.cloud.itf;

/**
 * 一段已从云端同步过消息的时间区间 [startTime, endTime]
 */
public class CloudSyncRequestTimeDuration {

	private long startTime;
	private long endTime;

	public CloudSyncRequestTimeDuration() {
	}

	public CloudSyncRequestTimeDuration(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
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
}
