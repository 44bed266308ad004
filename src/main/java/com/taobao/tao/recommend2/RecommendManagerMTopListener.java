/*
 * Routes the answer into the repository it was built with. On success, the result is added and the
 * repository is passed to the business listener found through the repository's context. On
 * failure, that listener only gets onError. In each callback, the shared requesting flag on
 * HomePageRuntime is cleared before any listener is called.
 */
package com.taobao.tao.recommend2;

import android.support.annotation.NonNull;

import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;
import com.taobao.gateway.track.LogTrack;
import com.taobao.homepage.datasource.HomePageRuntime;
import com.taobao.tao.recommend2.data.RecommendDataRepository;
import com.taobao.tao.recommend2.model.remote.RecommendResult;
import com.taobao.tao.recommend2.util.RLog;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The answer of a first-page request of OldRecommendManager: it fills the request's repository and
 * hands it to the caller's listener, or tells the listener of the failure. Either way the
 * process-wide requesting flag is cleared.
 */
class RecommendManagerMTopListener implements MtopRequestListener<RecommendResult> {

    private final RecommendDataRepository dataRepository;

    RecommendManagerMTopListener(@NonNull RecommendDataRepository dataRepository) {
        this.dataRepository = dataRepository;
    }

    @Override
    public void onSuccess(RecommendResult result) {
        LogTrack.logi("RecommendManager", "RecommendManagerMTopListener.onSuccess");
        HomePageRuntime.INSTANCE.isRequesting = false;
        // The listener is looked up when the answer arrives rather than held, so it may be null;
        // each call to it is guarded.
        RecommendBusinessListener listener = dataRepository.getRecContext().getRecommendBusinessListener();
        // A null result counts as an error: the repository is left unchanged and the listener gets
        // onError instead of onSuccess.
        if (result == null) {
            RLog.e("Recommend answer without data.", new NullPointerException("result is null"));
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        dataRepository.add(result);
        if (listener != null) {
            listener.onSuccess(dataRepository);
        }
    }

    @Override
    public void onFailure(MtopResponse response) {
        LogTrack.loge("RecommendManager", "RecommendManagerMTopListener.onFailure");
        HomePageRuntime.INSTANCE.isRequesting = false;
        RecommendBusinessListener listener = dataRepository.getRecContext().getRecommendBusinessListener();
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    public void onSystemFailure(MtopResponse response) {
        // A system failure takes the same path as an ordinary failure; the response itself is
        // never inspected.
        onFailure(response);
    }
}
