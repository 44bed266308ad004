package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.constant.WXType;

/**
 * 网络类型与信号变化监听
 */
public interface ICommuStateListener {

    void onCommuTypeChange(WXType.WXCommuType type);

    void onCommuStrengthChange(int strength);
}
