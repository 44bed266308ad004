/*
 * Keeps a queue of waiting listeners for each template file name, and tells the caller whether it
 * was the first to ask. Both methods lock on the holder, so adding a listener and removing a whole
 * queue cannot interleave on the plain HashMap.
 */
package com.taobao.android.searchbaseframe.nx3.template;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.android.searchbaseframe.SCore;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 该类持有监听器
 */
public class TemplateListenerHolder {
    private final SCore mCore;
    @NonNull private Map<String, LinkedList<TemplateDownloadManager.TemplateDownloadListener>> mCurrentListener;

    public TemplateListenerHolder(SCore core) {
        mCore = core;
        mCurrentListener = new HashMap<>();
    }

    /**
     * 添加对应模板的下载完成的监听器
     * @param fileName：下载模板的文件名
     * @param listener：监听器
     * @return 如果已经在监听队列中则返回false，处于第一个位置则返回true
     */
    public synchronized boolean addListener(String fileName, TemplateDownloadManager.TemplateDownloadListener listener) {
        if (TextUtils.isEmpty(fileName)) {
            mCore.log().e("TemplateListenerHolder", "\u6587\u4ef6\u540d\u4e3a\u7a7a");
            return false;
        }

        if (listener == null) {
            mCore.log().e("TemplateListenerHolder", "listener\u4e3a\u7a7a");
            return false;
        }

        // An existing queue means a download is already in flight for this name. The listener
        // joins that queue, and returning false tells the caller not to start another download.
        LinkedList<TemplateDownloadManager.TemplateDownloadListener> listeners = mCurrentListener.get(fileName);
        if (listeners != null) {
            listeners.offer(listener);
            return false;
        }
        LinkedList<TemplateDownloadManager.TemplateDownloadListener> templates = new LinkedList<>();
        mCurrentListener.put(fileName, templates);
        templates.offer(listener);
        return true;
    }

    /**
     * 移除并返回该文件名对应的监听器
     * @param fileName：下载模板的文件名
     * @return 返回该文件名对应的监听器，如果为空，则返回null
     */
    @Nullable
    public synchronized LinkedList<TemplateDownloadManager.TemplateDownloadListener> removeListeners(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            mCore.log().e("TemplateListenerHolder", "\u6587\u4ef6\u540d\u4e3a\u7a7a");
            return null;
        }
        // Removes the whole queue in one step; after this, the next addListener for the name
        // returns true again. Returns null if nothing is queued under the name.
        return mCurrentListener.remove(fileName);
    }
}
