package com.alibaba.tcms.network;

/**
 * 网络类型变化监听
 */
public interface NetworkChangedListener {

    void changeNetwork(CommuType commu);
}
