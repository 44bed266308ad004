package com.taobao.android.purchase.core.extplugin;

import java.io.Serializable;

/**
 * initiatorCls must be a fully qualified class name, because ExtPluginMounter loads it by
 * reflection.
 */
public class ExtPlugInfo implements Serializable {
    /**
     * Ext plugin info id
     */
    public String extId;
    /**
     * 初始化类
     */
    public String initiatorCls;
}
