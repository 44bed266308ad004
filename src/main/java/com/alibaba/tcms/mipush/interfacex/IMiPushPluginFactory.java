package com.alibaba.tcms.mipush.interfacex;

public interface IMiPushPluginFactory {

    IMiPushManager createMiPushManager();
}
