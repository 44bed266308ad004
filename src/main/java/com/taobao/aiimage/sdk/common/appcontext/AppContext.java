package com.taobao.aiimage.sdk.common.appcontext;

import android.app.Application;

/**
 * Static holder for the host-supplied IAppContext. Both getters return null until one is
 * installed.
 */
public class AppContext {

    private static IAppContext iAppContext = null;

    /**
     * 设置业务的appContext
     * @param appContext 业务上下文
     */
    public static void setAppContext(IAppContext appContext, boolean isCover) {
        // The first call always stores the argument. Later calls replace it only when isCover is
        // true.
        if (iAppContext == null) {
            iAppContext = appContext;
        } else {
            if (isCover) {
                iAppContext = appContext;
            }
        }
    }

    /**
     * 获取业务上下文中的application
     * @return Application
     */
    public static Application getApplication() {
        return iAppContext == null ? null : iAppContext.getApplication();
    }

    /**
     * 获取业务上下文中的变量
     * @param namespace String
     * @param groupName String
     * @param name String
     * @return String
     */
    public static String getVariation(String namespace, String groupName, String name) {
        return iAppContext == null ? null : iAppContext.getVariation(namespace, groupName, name);
    }

}
