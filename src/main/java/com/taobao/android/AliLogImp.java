/*
 * Implements AliLogInterface by delegating each call to static logging methods, through one
 * instance that is created eagerly behind a private constructor. Calls that take a tag with
 * varargs content, with one content string, or with a Throwable go to AdapterForTLog. Calls that
 * also take a module go straight to TLog.
 */
package com.taobao.android;

import com.taobao.tao.log.TLog;
import com.taobao.tlog.adapter.AdapterForTLog;

public class AliLogImp implements AliLogInterface {

    /**
     * getInstance is public and static, so
     * AliConfigServiceFetcher.getAliInfrastructureService(AliLogInterface.class) resolves to
     * com.taobao.android.AliLogImp and returns this instance.
     */
    private static final AliLogImp sInstance = new AliLogImp();

    private AliLogImp() {
    }

    public static AliLogImp getInstance() {
        return sInstance;
    }

    @Override
    public void logd(String tag, String... content) {
        // The varargs array is passed on as is, so logd(tag) with no content hands over an empty
        // array.
        AdapterForTLog.logd(tag, content);
    }

    @Override
    public void logi(String tag, String... content) {
        AdapterForTLog.logi(tag, content);
    }

    @Override
    public void logw(String tag, String... content) {
        AdapterForTLog.logw(tag, content);
    }

    @Override
    public void loge(String tag, String... content) {
        AdapterForTLog.loge(tag, content);
    }

    @Override
    public void logd(String tag, String content) {
        AdapterForTLog.logd(tag, content);
    }

    @Override
    public void logi(String tag, String content) {
        AdapterForTLog.logi(tag, content);
    }

    @Override
    public void logw(String tag, String content) {
        AdapterForTLog.logw(tag, content);
    }

    @Override
    public void loge(String tag, String content) {
        AdapterForTLog.loge(tag, content);
    }

    @Override
    public void logw(String tag, String content, Throwable throwable) {
        AdapterForTLog.logw(tag, content, throwable);
    }

    @Override
    public void loge(String tag, String content, Throwable throwable) {
        AdapterForTLog.loge(tag, content, throwable);
    }

    @Override
    public void logd(String module, String tag, String content) {
        TLog.logd(module, tag, content);
    }

    @Override
    public void logi(String module, String tag, String content) {
        TLog.logi(module, tag, content);
    }

    @Override
    public void logw(String module, String tag, String content) {
        TLog.logw(module, tag, content);
    }

    @Override
    public void loge(String module, String tag, String content) {
        TLog.loge(module, tag, content);
    }
}
