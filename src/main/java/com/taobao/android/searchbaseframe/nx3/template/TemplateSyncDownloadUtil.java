/*
 * Blocks the calling thread until every missing template has downloaded or a timeout passes. It
 * asks TemplateManager which templates are absent from both memory and disk, and starts a download
 * for each through TemplateDownloadManager. Each listener's success or failure callback counts
 * down a latch. The result is the number of downloads started, not the number that succeeded or
 * finished in time.
 */
package com.taobao.android.searchbaseframe.nx3.template;

import android.support.annotation.WorkerThread;

import com.taobao.android.searchbaseframe.SCore;
import com.taobao.android.searchbaseframe.chitu.ChituConfigTools;
import com.taobao.android.searchbaseframe.nx3.bean.TemplateBean;
import com.taobao.android.searchbaseframe.track.WeexTemplateDownloadTrackEvent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 本类完成将模板内容同步下载到本地功能
 *
 */
public class TemplateSyncDownloadUtil {

    public static int syncDownloadTemplate(Map<String, TemplateBean> templates, SCore core) {
        // The configured MD5 setting is turned off when core.chituSwitch() is enabled and
        // ChituConfigTools.isDisableMd5Check returns true.
        boolean md5Check = core.config().misc().MD5_CHECK;
        if (core.chituSwitch().enabled() && ChituConfigTools.isDisableMd5Check(core)) {
            md5Check = false;
        }
        return syncDownloadTemplate(templates, md5Check, true, core);
    }

    @WorkerThread
    public static int syncDownloadTemplate(Map<String, TemplateBean> templates, boolean md5Check, boolean isUseNewThread, SCore core) {
        if (templates == null) {
            core.log().d("TemplateSyncDownloadUtil", "syncDownloadTemplate:templates is null");
            return 0;
        }
        // Only templates found neither in memory nor on disk are downloaded. The others are
        // reported through tracking events inside filterExistTemplate.
        List<TemplateBean> targetTemplates = core.templateManager().filterExistTemplate(templates.values());
        if (targetTemplates == null || targetTemplates.size() == 0) {
            core.log().d("TemplateSyncDownloadUtil", "syncDownloadTemplate:no template download needs");
            return 0;
        }
        final int size = targetTemplates.size();
        final long beginTime = System.currentTimeMillis();
        core.log().d("TemplateSyncDownloadUtil", "syncDownloadTemplate:template to download: " + targetTemplates.size());
        //等待所有任务结束后再结束线程
        CountDownLatch downloadCountDown = new CountDownLatch(size);
        for (final TemplateBean targetTemplate : targetTemplates) {
            core.templateDownloadManager().downloadTemplate(targetTemplate, new TemplateDownloadManager.TemplateDownloadListener() {
                @Override
                public void onComplete(double totalTime) {
                    core.log().d("TemplateSyncDownloadUtil", "syncDownloadTemplate:template download succ");
                    downloadCountDown.countDown();
                    // The latch is released before the tracking event is posted, so the waiting
                    // thread may resume while events are still being sent.
                    core.eventBus().post(WeexTemplateDownloadTrackEvent.succ(targetTemplate.getFileName(), totalTime, targetTemplate.binary));
                }

                @Override
                public void onError(String errorMsg) {
                    core.log().e("TemplateSyncDownloadUtil", "syncDownloadTemplate:template download failed:" + errorMsg);
                    downloadCountDown.countDown();
                    core.eventBus().post(WeexTemplateDownloadTrackEvent.fail(targetTemplate.getFileName(), errorMsg, targetTemplate.binary));
                }
            }, md5Check);
        }
        try {
            int timeout = core.config().net().TEMPLATE_DOWNLOAD_TIMEOUT;
            core.log().d("TemplateSyncDownloadUtil", "syncDownloadTemplate:timeout is " + timeout + "ms");
            //控制线程同步，当前线程需要等待各个下载任务完成或超时后方可继续执行，这里采用计数器方式
            downloadCountDown.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            core.log().e("TemplateSyncDownloadUtil", "syncDownloadTemplate:template download interrupted", e);
            e.printStackTrace();
            // Restores the interrupt flag so the caller can still see the interruption after this
            // method returns.
            Thread.currentThread().interrupt();
        }
        core.log().d("TemplateSyncDownloadUtil", "syncDownloadTemplate: template donwload time:" + (System.currentTimeMillis() - beginTime) + "ms");
        return size;
    }
}
