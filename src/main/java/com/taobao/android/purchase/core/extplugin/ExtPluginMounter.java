/*
 * Mounts extension plug-ins. Each listed class name is loaded by reflection and instantiated, and
 * its init is handed this mounter's single ExtInitiator so it can register subscribers in the
 * shared map. getSubscribers then exposes that map, so initPurchaseExt runs before subscribers are
 * read.
 */
package com.taobao.android.purchase.core.extplugin;

import com.taobao.android.purchase.core.event.base.IPurchaseSubscriber;
import com.taobao.android.purchase.core.utils.BeanReflectionUtils;

import java.util.List;
import java.util.Map;

/**
 * 挂件流程管理器
 */

public class ExtPluginMounter implements IExtInfoGetter {

    private ExtInitiator initiator;

    public ExtPluginMounter() {
        initiator = new ExtInitiator();
    }

    /**
     * 启动时挂载所有的模块
     *
     * @param purchaseExtInfoList 挂件列表
     */
    public void initPurchaseExt(List<ExtPlugInfo> purchaseExtInfoList) {
        if (purchaseExtInfoList != null) {
            for (ExtPlugInfo purchaseExtInfo : purchaseExtInfoList) {
                // Only initiatorCls is used. The plug-in that launchPlugin returns is not kept.
                launchPlugin(purchaseExtInfo.initiatorCls);
            }
        }
    }

    /**
     * 给插件装上引擎
     *
     * @param clsName 类名
     */
    private IPurchaseInitiatorPlugin launchPlugin(String clsName) {
        IPurchaseInitiatorPlugin plugin;
        try {
            Class cls = Class.forName(clsName);
            plugin = (IPurchaseInitiatorPlugin) BeanReflectionUtils.newInstance(cls);
            plugin.init(initiator);
        } catch (Throwable e) {
            plugin = null;
        }
        return plugin;
    }

    public Map<String, IPurchaseSubscriber> getSubscribers() {
        return initiator.getSubscribers();
    }
}
