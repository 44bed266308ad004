package com.alibaba.tcms.hwpush.interfacex;

public interface IHuaweiPushPluginFactory {

    IHuaweiPushManager createHuaweiPushManager();
}
