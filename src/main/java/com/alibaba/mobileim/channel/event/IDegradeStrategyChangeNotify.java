package com.alibaba.mobileim.channel.event;

/**
 * 降级策略变化的通知：SDK 和 APK 各自的降级状态
 */
public interface IDegradeStrategyChangeNotify {

	void onStrategyChangeNotify(int sdkStatus, int apkStatus);
}
