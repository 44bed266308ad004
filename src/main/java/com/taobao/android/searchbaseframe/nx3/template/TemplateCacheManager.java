/*
 * Sends template file saves and loads to a FileCacheAdapter set through setAdapter, and keeps no
 * template data itself. Each save or load checks its arguments, asks the adapter to make sure its
 * cache is initialized, and then delegates to the adapter. Any failure is logged and returned as
 * false or null, so callers never receive an exception from the adapter. The adapter must be set
 * before the first save or load; until then the init step fails and every call returns false or
 * null.
 */
package com.taobao.android.searchbaseframe.nx3.template;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.android.searchbaseframe.SCore;

/**
 * 模板缓存管理类，该类不缓存模板，只负责模板存取操作
 * 具体的存取方式由设置的适配器实现
 *
 */
public class TemplateCacheManager {
    //框架核心工具类
    private final SCore mCore;
    //文件存取适配器
    private FileCacheAdapter mAdapter;

    /**
     * 构造函数
     * @param core：核心组件 SCore
     */
    public TemplateCacheManager(SCore core) {
        mCore = core;
    }

    /**
     * 保存模板，当模板下载完成之后需要保存至本地
     * @param fileName：文件名
     * @param content：模板内容，字节数组形式
     * @return true表示保存成功，false表示保存失败
     */
    public boolean saveTemplate(String fileName, byte[] content) {
        if (TextUtils.isEmpty(fileName)) {
            mCore.log().e("TemplateCacheManager", "save empty file name");
            return false;
        }
        // Only null is rejected here. A zero-length array passes this check and goes on to the
        // adapter.
        if (content == null) {
            mCore.log().e("TemplateCacheManager", "save empty content");
            return false;
        }
        //初始化模板缓存
        if (!ensureCacheInited()) {
            mCore.log().e("TemplateCacheManager", "save cache init error");
            return false;
        }
        // Exceptions thrown by the adapter, runtime ones included, end here as false and do not
        // propagate to the downloader that called this.
        try {
            //保存模板文件
            return mAdapter.saveTemplate(fileName, content);
        } catch (Exception e) {
            //抛出异常，返回false
            mCore.log().e("TemplateCacheManager", "saving error:" + fileName, e);
            return false;
        }
    }

    /**
     * 读取模板文件
     * @param fileName：文件名
     * @return 读取的文件内容
     */
    @Nullable
    public byte[] loadTemplate(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            mCore.log().e("TemplateCacheManager", "load empty file name");
            return null;
        }
        if (!ensureCacheInited()) {
            mCore.log().e("TemplateCacheManager", "load init cache error");
            return null;
        }
        try {
            return mAdapter.loadTemplate(fileName);
        } catch (Exception e) {
            mCore.log().e("TemplateCacheManager", "load error: " + fileName, e);
            return null;
        }
    }

    /**
     * 通过适配器确保缓存已初始化
     * @return true表示初始化成功，false表示初始化失败
     */
    private synchronized boolean ensureCacheInited() {
        // Runs under this manager's lock, so concurrent saves and loads from download threads
        // reach the adapter's init one at a time. Whether repeated calls are cheap depends on the
        // adapter. With no adapter set the call throws, and that exception is caught here and
        // reported as false.
        try {
            return mAdapter.ensureCacheInited();
        } catch (Exception e) {
            mCore.log().e("TemplateCacheManager", "ensureCacheInited error", e);
            return false;
        }
    }

    /**
     * 文件存取适配器设置方法
     * @param adapter：存取适配器
     */
    public void setAdapter(FileCacheAdapter adapter) {
        // Replaces the adapter used by every later save and load.
        mAdapter = adapter;
    }

    /**
     * 文件存取适配器
     * 该接口实现后可以用来对文件进行存取操作
     */
    public interface FileCacheAdapter {
        //初始化模板文件缓存
        boolean ensureCacheInited();
        //保存模板文件，适配器需要实现模板缓存操作
        boolean saveTemplate(String fileName, byte[] content);
        //读取模板文件
        @Nullable
        byte[] loadTemplate(@NonNull String fileName);
        //判断文件是否存在，如果存在返回true，否则返回false
        boolean isFileExist(@NonNull String fileName);
    }
}
