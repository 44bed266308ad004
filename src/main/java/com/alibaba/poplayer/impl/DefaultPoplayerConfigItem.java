/*
 * Plain data holder for one pop-layer config, with public fields that DefaultConfigManager's
 * checks read directly; the raw JSON handed to setJsonString is kept only so that toString can
 * return it.
 */
package com.alibaba.poplayer.impl;

import com.alibaba.poplayer.norm.IConfigItem;

public final class DefaultPoplayerConfigItem implements IConfigItem{
	public String uuid;
    public String uri;

	/**
	 * Checked for offline package support when mustPackageApp is set, and exposed through getUrl.
	 */
	public String url; 

    /**
     * 弹层展示的时间策略，如果appear=true，表示立即出现，那么startTime和endTime参数自动无效
     * 如果appear=false，表示不立即出现，要去匹配startTime和endTime参数。
     */
	public boolean appear; //false表示不是立即出现，而是根据startTime-endTime判定，true表示立即出现
	public String startTime; //yyyy-MM-dd HH:mm:ss
	public String endTime; //yyyy-MM-dd HH:mm:ss
	
	public boolean enableHardwareAcceleration; //硬件加速
	public boolean showCloseBtn; //是否显示关闭按钮
	public boolean mustPackageApp = false; //必须是离线包
	public String mustAppearIn = null; //必须在某个Activity出现，如果为null或者空字符串则表示无限制

	public String paramContains = null;
    /**
     * Null until setJsonString is called, so toString returns null before then.
     */
    private String json;

    /**
     * 次数限制，默认为0
     */
	public int times = 0;
	
	
	/**
	 * 浮层白屏控制阈值
	 * 单位为1.0即一屏高度，可以是小于1，也可以大于1
	 */
	public double modalThreshold;

    @Override
    public void setJsonString(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public double getModalThreshold() {
        return modalThreshold;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getUri() {
        return uri;
    }
}
