package com.alibaba.tcms.vconn;

import android.content.Context;

/**
 * 虚拟连接（tcms通道）的管理
 */
public interface IVConnManager {

    void init(Context ctx, String appKey, ChannelConnectionListener listener);
}
