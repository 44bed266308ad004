/*
 * Starts background template downloads and sends the result to every listener waiting on the same
 * file name. downloadTemplate validates the bean and registers the listener in
 * TemplateListenerHolder under the file name. Only the first registration for a name starts a
 * download; later callers join the waiting list. When the background task ends, the whole list for
 * that name is removed, and each listener receives onComplete or onError on the background thread.
 * A request for the same name after that removal starts a fresh download.
 */
package com.taobao.android.searchbaseframe.nx3.template;

import android.support.annotation.NonNull;
import android.util.Log;

import com.taobao.android.searchbaseframe.SCore;
import com.taobao.android.searchbaseframe.net.HttpUtil;
import com.taobao.android.searchbaseframe.nx3.bean.TemplateBean;

import java.util.LinkedList;

/**
 * 该类含有一个TemplateDownloader类和TemplateListenerHolder类，下载具体模板逻辑含在TemplateDownloader类中
 *
 */
public class TemplateDownloadManager {
    @NonNull private SCore mCore;
    @NonNull private TemplateDownloader mDownloader;
    @NonNull private TemplateListenerHolder mListenerHolder;

    /**
     * 构造函数
     * @param core：核心组件
     */
    public TemplateDownloadManager(@NonNull SCore core) {
        mCore = core;
        mDownloader = new TemplateDownloader(mCore);
        mListenerHolder = new TemplateListenerHolder(mCore);
    }

    /**
     * 下载模板方法
     * @param template：需要下载的模板的内容
     * @param listener：下载结果的回调接口
     * @param md5Check：MD5校验
     */
    public void downloadTemplate(TemplateBean template, TemplateDownloadListener listener, boolean md5Check) {
        // An invalid bean fails synchronously on the caller's thread, before any listener is
        // stored.
        if (mCore.weexUtil().templateInvalid(template)) {
            mCore.log().e("TemplateDownloadManager", "\u6a21\u677f\u4fe1\u606f\u4e0d\u5b8c\u6574");
            if (listener != null) {
                listener.onError("\u6a21\u677f\u4fe1\u606f\u4e0d\u5b8c\u6574");
            }
            return;
        }
        //添加监听器，只有该文件首次添加监听时才发起下载
        boolean hasInserted = mListenerHolder.addListener(template.getFileName(), listener);
        // addListener returns false in two cases: a download for this name is already pending, or
        // the listener is null. So a call with a null listener starts no download.
        if (hasInserted) {
            doDownload(template, md5Check);
        }
    }

    /**
     * 根据模板的内容和是否进行MD5校验，在后台线程中下载模板，该方法为具体的模板下载方法
     * @param template：模板的具体信息
     * @param md5Check：是否进行MD5校验
     */
    private void doDownload(final TemplateBean template, final boolean md5Check) {
        HttpUtil.runInBackground(mCore.config().net().BG_EXECUTOR, new Runnable() {
            @Override
            public void run() {
                // Wall-clock milliseconds are measured from just before the blocking download to
                // just after saving, and stored as a double. For example, a start at 1000 and a
                // finish at 1350 give 350.0.
                double downloadStartTime = System.currentTimeMillis();
                String downloadResult = mDownloader.downloadFile(template, md5Check);
                double downloadCostTime = System.currentTimeMillis() - downloadStartTime;
                // Only the exact status "true" counts as success. Every other status string, such
                // as download_error:md5error, is passed to listeners unchanged as the error
                // message.
                if ("true".equals(downloadResult)) {
                    handleSuccess(template.getFileName(), downloadCostTime);
                } else {
                    handleFailure(template.getFileName(), downloadResult);
                }
            }
        });
    }

    /**
     * 监听器成功回调
     * @param fileName：文件名
     * @param totalTime：下载该模板所用时间
     */
    private void handleSuccess(String fileName, double totalTime) {
        // Removing the list in one locked step hands it to this thread, so each waiting listener
        // is called once. A null result means nothing was registered under this name.
        LinkedList<TemplateDownloadListener> listeners = mListenerHolder.removeListeners(fileName);
        if (listeners == null) {
            Log.e("SearchWeexDownloader", "listener\u4e3a\u7a7a");
            return;
        }
        for (TemplateDownloadListener listener : listeners) {
            if (listener != null) {
                listener.onComplete(totalTime);
            }
        }
    }

    /**
     * 监听器失败回调
     * @param fileName：文件名
     * @param errorMsg：错误信息
     */
    private void handleFailure(String fileName, String errorMsg) {
        LinkedList<TemplateDownloadListener> listeners = mListenerHolder.removeListeners(fileName);
        if (listeners == null) {
            Log.e("SearchWeexDownloader", "listener\u4e3a\u7a7a");
            return;
        }
        for (TemplateDownloadListener listener : listeners) {
            if (listener != null) {
                listener.onError(errorMsg);
            }
        }
    }

    /**
     * Both callbacks run on the background executor thread, not on the thread that called
     * downloadTemplate.
     */
    public interface TemplateDownloadListener {
        void onComplete(double totalTime);
        void onError(String errorMsg);
    }
}
