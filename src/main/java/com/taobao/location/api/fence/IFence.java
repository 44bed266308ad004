package com.taobao.location.api.fence;

/**
 * A fence: its name and how strongly it is sensed now.
 */
public interface IFence {
    String getName();

    int getIntensity();
}
