package com.taobao.android.purchase.core.extplugin;

import java.io.Serializable;

/**
 * 初始化类，负责获取所有的数据
 */
public interface IPurchaseInitiatorPlugin extends Serializable {

    /**
     * 初始化执行方法 , 在此方法中读取相关接口和 订阅消息的实现
     * @param initiator
     */
    void init(IExtInitiator initiator);
}
