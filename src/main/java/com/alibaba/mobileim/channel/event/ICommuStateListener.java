package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.constant.WXType;

/**
 * 网络类型与信号变化监听
 */
public interface ICommuStateListener {

    void onCommuTypeChange(WXType.WXCommuType type);

    /** The signal strength; a listener that only follows the network type leaves it. */
    default void onCommuStrengthChange(int strength) {
    }
}
