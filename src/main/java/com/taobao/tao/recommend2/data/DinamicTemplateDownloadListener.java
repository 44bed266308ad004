/*
 * Refreshes the recommendation list when dynamic template downloads finish. The callback is bound
 * to one data repository at construction; on completion it asks that repository's context for its
 * business listener and reports the repository's whole range as changed.
 */
package com.taobao.tao.recommend2.data;

import android.support.annotation.NonNull;

import com.taobao.android.dinamic.tempate.DinamicTemplateDownloaderCallback;
import com.taobao.android.dinamic.tempate.DownloadResult;
import com.taobao.tao.recommend2.RecommendBusinessListener;
import com.taobao.tao.recommend2.util.RLog;

/**
 * Dynamic template downloading listener. <br/>
 * Listening on Dynamic downloading actions. If any templates are downloaded, update interface.
 *
 */
public class DinamicTemplateDownloadListener implements DinamicTemplateDownloaderCallback {
    @NonNull
    private RecommendDataRepository repository;
    public DinamicTemplateDownloadListener(@NonNull RecommendDataRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onDownloadFinish(DownloadResult downloadResult) {
        RLog.d("DinamicPlugin", "Dinamic templates downloading finished.");
        // Only a download that produced at least one template triggers a refresh. The range 0 to
        // getSize() covers every item, so the whole list is reported as changed.
        if (downloadResult.finishedTemplates.size() > 0) {
            RecommendBusinessListener listener = repository.getRecContext().getRecommendBusinessListener();
            listener.onDataSetChanged(0, repository.getSize(), repository);
        }
    }
}
