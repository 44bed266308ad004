package com.taobao.ranger.api;

import android.content.Context;
import android.os.IBinder;

import java.util.Map;

/**
 * Binder interface of the ranger service. Only a binder object in the same process passes the
 * instanceof check in RangerInitializer.
 */
public interface IRanger extends IBinder{
    /**
     * 获取改写的url
     *
     * @param url
     * @return
     */
    String getUrl(String url);

    /**
     * 获取改写的url
     * @param url
     * @param clientSrc
     * @param group
     * @return
     */
    @Deprecated
    String getUrl(String url,String clientSrc,String group);

    /**
     * 设置全局Context
     *
     * @param context
     */
    @Deprecated
    public void setGlobalContext(Context context);

    /**
     * 获取全局Context
     *
     * @return
     */
    Context getGlobalContext(Context context);

    /**
     * 执行A/B Test
     *
     * @param context
     * @param pageName
     * @param params
     * @return
     */
     public Map<String,String> executeABTest(Context context, String pageName, Map<String,String> params, RangerOptions options);

     /**
      * Must be called before any call that reads the global context, app version, user id or
      * utdid.
      */
     public void setCompat(IRangerCompat compat);

    /**
     * Intent action used to bind the service.
     */
    String ACTION_NAME = "com.taobao.ranger.action.RANGER";
}
