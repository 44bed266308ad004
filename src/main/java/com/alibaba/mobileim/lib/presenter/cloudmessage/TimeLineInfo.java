package com.alibaba.mobileim.lib.presenter.cloudmessage;

/**
 * 时间轴上的一个端点：一段已同步区间的大端（flag 1，较晚的时间）或小端（flag 0）
 */
public class TimeLineInfo {

	private final long time;
	private final int flag;

	public TimeLineInfo(long time, int flag) {
		this.time = time;
		this.flag = flag;
	}

	public long getTime() {
		return time;
	}

	public int getFlag() {
		return flag;
	}

	/** 区间的大端（较晚的时间） */
	public boolean isBigTimeType() {
		return flag == 1;
	}
}
