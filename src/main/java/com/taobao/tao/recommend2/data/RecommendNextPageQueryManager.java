package com.taobao.tao.recommend2.data;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;
import com.taobao.gateway.track.LogTrack;
import com.taobao.homepage.datasource.HomePageRuntime;
import com.taobao.tao.recommend2.model.remote.ControlParams;
import com.taobao.tao.recommend2.model.remote.RecommendClient;
import com.taobao.tao.recommend2.model.remote.RecommendParams;
import com.taobao.tao.recommend2.model.remote.RecommendResult;
import com.taobao.tao.recommend2.util.RLog;
import com.taobao.tao.util.TaoHelper;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * This class handles the next page request for the recommend grid.
 *
 */
public class RecommendNextPageQueryManager {
    // RecommendDataRepository has the RecommendContext, we need the current param and controlParam.
    private RecommendContext recContext;

    // The callbackListener will be notified when the next page request succeed.
    private NextPageQueryListener callerListener;

    // Once a next page request failed, we set this flag. This will prevent a automatic next page request,
    // a forced next page request is needed instead. This flag will be set to false
    // when the next force next page request is sent.
    private boolean isAutoNextPageRequestFailed;

    @Nullable
    private NextPageMTopListener responseListener; // The mTop listener

    RecommendNextPageQueryManager(NextPageQueryListener responseListener, RecommendContext recContext) {
        this.callerListener = responseListener;
        this.recContext = recContext;
    }

    /**
     * Call this method when you want to check if a next-page request is needed to be sent according to
     * the index. First check is there a window in Runtime is querying a next page. If not then check whether it could request automatically.
     *
     * @param inx index of the grid item.
     */
    void requestNextPageIfNeed(int inx, int size) {
        // After a failed request, automatic requests stay off until forceRequestNextPage gets past
        // its checks and clears the flag.
        if (isNeedRequestNextPage(recContext, inx, size) && !isAutoNextPageRequestFailed) {
            forceRequestNextPage();
        }
    }

    /**
     * This method force to send a request to nextPageInterface. There might be a fail request tried, or the user want
     * to force send a nextPage request manually, this method will handles the cases.
     */
    void forceRequestNextPage() {
        // Check if there is other window requesting, return immediately if true;
        if (HomePageRuntime.INSTANCE.isRequesting){
            return ;
        }
        // Check if remote data has next page, return immediately if false;
        if(!hasNextPage()){
            return;
        }
        isAutoNextPageRequestFailed = false;
        // isRequesting lives in HomePageRuntime.INSTANCE and is shared, so a request from any
        // window blocks this one. The mtop callbacks clear it.
        HomePageRuntime.INSTANCE.isRequesting = true;
        final RecommendParams recommendParams = recContext.getRecommendParams();
        // 清空priorItems字段
        if (recommendParams != null) {
            // Next-page requests are always sent with priorItems cleared.
            recommendParams.priorItems = null;
        }
        ControlParams controlParams = recContext.getControlParams();
        if (recommendParams == null) {
            HomePageRuntime.INSTANCE.isRequesting = false;
            RLog.e("Error occurred when requesting next page.",
                    new IllegalArgumentException("RecommendParams is null."));
        } else if (controlParams != null) {
            try {
                // Control params hold these counts as strings. A missing or non-numeric value
                // stops the request here.
                recommendParams.itemLastCount = Integer.parseInt(controlParams.itemLastCount);
                recommendParams.pageTotal = Integer.parseInt(controlParams.pageTotal);
            } catch (Throwable e) {
                RLog.e("Error server data when request next page.", e);
                HomePageRuntime.INSTANCE.isRequesting = false;
                return;
            }
            // pageNum advances before sending. onFailure steps it back so a retry asks for the
            // same page.
            recommendParams.pageNum++;

            responseListener = new NextPageMTopListener();
            // The client call runs on AsyncTask.THREAD_POOL_EXECUTOR, so it is not queued behind
            // serially executed AsyncTasks.
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Nullable
                @Override
                protected Void doInBackground(Void... voids) {
                    RecommendClient client = new RecommendClient();
                    String ttid = TaoHelper.getTTID();
                    client.execute(recommendParams, responseListener,ttid);
                    return null;
                }
            };

            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            RLog.dLine();
            Object paramJson = JSON.toJSON(recommendParams);
            RLog.d("Requesting next page......" + "\n---Requesting Page:" + recommendParams.pageNum + "---with parameters:" + paramJson.toString());
        } else {
            RLog.e("Error occurred when requesting next page.",
                    new IllegalArgumentException("ControlParams is null."));
        }
    }

    /**
     * This method determine if the current grid list should send a request to the next page. 提前10条加载.
     *
     * @param recContext The metadata holder
     * @param index      The current accessing index of the grid item
     * @param size       The size of the grid list
     * @return true if it should send request, false otherwise.
     */
    private boolean isNeedRequestNextPage(RecommendContext recContext, int index, int size) {
        ControlParams cParams = recContext.getControlParams();
        // Fires within the last 10 items: with size 40, index 30 triggers a request and index 29
        // does not. isLastPage must equal "n" exactly.
        return index >= size - 10 && cParams != null && cParams.isLastPage != null &&
                cParams.isLastPage.equals("n")
                && ! HomePageRuntime.INSTANCE.isRequesting;
    }

    /**
     * True if next page exists
     * @return
     */
    private boolean hasNextPage(){
        // No control params means no next page, unlike hasMoreData() in the repository.
        ControlParams cParams = recContext.getControlParams();
        return  cParams!= null && cParams.isLastPage != null &&
                cParams.isLastPage.equals("n");
    }

    private class NextPageMTopListener implements MtopRequestListener<RecommendResult> {
        @Override
        public void onSystemFailure(MtopResponse mtopResponse) {
            RLog.d("RecommendNextPageQueryManager.onSystemFailure() is called.");
            RLog.dLine();
            LogTrack.loge("RecommendNextPageQueryManager", "NextPageMTopListener.onSystemFailure");
            onFailure(mtopResponse);
        }

        @Override
        public void onSuccess(@NonNull RecommendResult response) {
            RLog.d("RecommendNextPageQueryManager.onSuccess() is called.");
            RLog.dLine();
            LogTrack.logi("RecommendNextPageQueryManager", "NextPageMTopListener.onSuccess");
            // The flags are cleared before the caller runs, so data-set callbacks that read items
            // can start the next request.
            isAutoNextPageRequestFailed = false;
            HomePageRuntime.INSTANCE.isRequesting = false;
            callerListener.onSuccess(response);
        }

        @Override
        public void onFailure(MtopResponse mtopResponse) {
            RLog.d("RecommendNextPageQueryManager.onFailure() is called.");
            RLog.dLine();
            LogTrack.loge("RecommendNextPageQueryManager", "NextPageMTopListener.onFailure");
            HomePageRuntime.INSTANCE.isRequesting = false;
            if (recContext.getRecommendParams() != null) {
                // Only when params exist is the page number rolled back, automatic requests paused
                // and the business listener told. onSystemFailure also ends here.
                recContext.getRecommendParams().pageNum--;
                isAutoNextPageRequestFailed = true;
                recContext.getRecommendBusinessListener().onError();
            }
        }
    }

    /**
     * Implemented by the repository, which appends each successful page.
     */
    interface NextPageQueryListener {
        void onSuccess(RecommendResult response);
    }
}
