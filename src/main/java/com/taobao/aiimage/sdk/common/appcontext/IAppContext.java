package com.taobao.aiimage.sdk.common.appcontext;

import android.app.Application;

/**
 * Implemented by the host app and installed through AppContext.setAppContext. Every AppContext
 * lookup is delegated here.
 */
public interface IAppContext {

    /**
     * 获取业务上下文中的application
     * @return Application
     */
    Application getApplication();

    /**
     * 获取业务上下文中的变量
     * @param namespace String
     * @param groupName String
     * @param name String
     * @return String
     */
    String getVariation(String namespace, String groupName, String name);
}
