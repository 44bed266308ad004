/*
 * Drives recommendation requests over the older mtop path. request() builds a RecommendContext and
 * a RecommendDataRepository for a channel, wraps them in a RecRequest and runs it on AsyncTask's
 * thread pool. There a RecommendClient sends the request and reports to a
 * RecommendManagerMTopListener. The process-wide flag HomePageRuntime.INSTANCE.isRequesting lets a
 * request start only while the flag is clear; a remind-tip click first cancels the current
 * RecRequest and clears the flag. requestIfTimeout() replays an expired repository as a
 * BACK_TO_R4U request, and requestNextPage() hands paging to the repository itself.
 */
package com.taobao.tao.recommend2;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;
import com.taobao.homepage.datasource.HomePageRuntime;
import com.taobao.tao.recommend2.data.ListViewOutputDataArrangeStrategy;
import com.taobao.tao.recommend2.data.RecommendContext;
import com.taobao.tao.recommend2.data.RecommendDataRecord;
import com.taobao.tao.recommend2.data.RecommendDataRepository;
import com.taobao.tao.recommend2.model.remote.RecommendClient;
import com.taobao.tao.recommend2.model.remote.RecommendResult;
import com.taobao.tao.recommend2.model.remote.RecommendSDKParamBuilder;
import com.taobao.tao.recommend2.util.RLog;
import com.taobao.tao.recommend2.viewmodel.RecommendViewHelper;
import com.taobao.tao.util.TaoHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 对整个推荐请求流程进行控制。
 * 如果调用者传入了context reference，将该reference作为一个弱引用存入RecommendContext中。
 */
public class OldRecommendManager implements IRecommendManager {

    /**
     * Sized to the number of channel types. It holds one entry per channel, written by
     * setListenerReference and set to null by clearListenerReference.
     */
    @NonNull
    private final Map<RecommendChannelType, RecommendManagerMTopListener> LISTENER_REGISTER_MAP = new HashMap<RecommendChannelType, RecommendManagerMTopListener>(RecommendChannelType.values().length);
    /**
     * View helpers shared by all requests of a channel when isRetainViewType is true. Entries are
     * created on first use and are never removed in this class.
     */
    @NonNull
    private final Map<RecommendChannelType, RecommendViewHelper> VIEW_HELPER_RECORD = new HashMap<RecommendChannelType, RecommendViewHelper>(RecommendChannelType.values().length);

    /**
     * 请求类。专门针对RecommendManager设计的请求类，不允许外部持有。
     */
    private final class RecRequest {

        private RecommendDataRepository recommendDataRepository;
        private RecommendClient recommendClient;
        private MtopRequestListener<RecommendResult> listener;
        /**
         * Read and written under the RecRequest monitor together with recommendClient, so run()
         * and cancel() see the two fields in a matching state.
         */
        private boolean cancelled = false;

        /**
         * The client is created in run(); a cancel() before run() keeps run() from sending.
         */
        private RecRequest(RecommendDataRepository recommendDataRepository, MtopRequestListener<RecommendResult> listener) {
            this.recommendDataRepository = recommendDataRepository;
            this.listener = listener;
        }

        /**
         * Called on a pool thread by RequestTask. The client is created under the lock, but
         * execute runs outside it, so a cancel() made during execute can still take the lock and
         * reach the client.
         */
        public void run() {
            synchronized (this) {
                if (cancelled) {
                    return;
                }
                recommendClient = new RecommendClient();
            }
            recommendClient.execute(recommendDataRepository.getRecContext().getRecommendParams(), listener, TaoHelper.getTTID());
        }

        /**
         * Sets the flag for good; once run() has created the client, it also cancels that client.
         */
        public synchronized void cancel(){
            cancelled = true;
            if(recommendClient != null){
                recommendClient.cancel();
            }
        }
    }

    /**
     * The request most recently accepted, kept so that a remind-tip click can cancel it. It is
     * replaced on each accepted request and set to null by clearListenerReference.
     */
    private RecRequest recRequest = null;

    /**
     * Runs one RecRequest off the main thread; only the first argument is used.
     */
    private class RequestTask extends AsyncTask<RecRequest, Void, Void> {

        @Override
        @Nullable
        protected Void doInBackground(RecRequest... recRequests) {
            RecRequest request = recRequests[0];
            request.run();

            return null;
        }
    }

    /**
     * 实施数据请求过程，
     * 注意，RecommendContext在这里只作为一个存储实体而存在，不提供任何行为实现。
     * RecommendViewHelper的引用由这里进行托管和分发
     * @param channelType *Example:CHANNEL_A_SHOPPING
     * @param requestParams *Example: Map<String,Object> param = new RecommendSDKParamBuilder().withScene("guessyoulike").withChannel("bh").build();
     * @param listener
     * @param context
     * @param requestSources
     */
    @Override
    public void request(@NonNull RecommendChannelType channelType, @Nullable Map<String, Object> requestParams,
                        @Nullable RecommendBusinessListener listener, @Nullable Context context, @Nullable RecommendManager.RequestSources requestSources,
                        boolean isRetainViewType, @Nullable RecommendDataArrangeType arrangeType) {

        // A null channel is logged and dropped before the isRequesting flag is touched.
        if (channelType == null) {
            RLog.e("Key parameter is null, aborted.", new IllegalArgumentException("channelType is null."));
            return;
        }

        // A remind-tip click cancels whatever is in flight and clears the flag, which makes it the
        // one source that always gets past the check below.
        if (requestSources == RecommendManager.RequestSources.R4U_REMIND_TIP_CLICK) {
            // 取消正在进行的推荐请求，并重置请求状态
            if(recRequest != null){
                recRequest.cancel();
                recRequest = null;
            }
            HomePageRuntime.INSTANCE.isRequesting = false;
        }

        // Any other call made while a request is in flight returns here with no callback to the
        // listener.
        if(HomePageRuntime.INSTANCE.isRequesting){
            return;
        }
         // 进程内互斥的标志位
        HomePageRuntime.INSTANCE.isRequesting = true;
        /**
         * 1、处理请求参数
         */
        Map<String, Object> paramMap = handleParams(requestParams, channelType);

        // The context carries the channel, source, params and business listener. RecRequest reads
        // the params back from it when it runs.
        RecommendContext recContext = new RecommendContext.Builder().withRecommendChannelType(channelType).withRequestSources(requestSources).withRecommendParams(paramMap).build();
        recContext.setRecommendBusinessListener(listener);

        RecommendDataRepository dataRepository = new RecommendDataRepository(recContext);
        dataRepository.setRecommendContext(recContext);
        // Without an arrange type, the repository keeps whatever strategy it set itself.
        if(arrangeType != null){
            dataRepository.setDataArrangeStrategy(arrangeType.getStrategy());
        }
        // Retained view types reuse the channel's cached helper, creating and caching one on first
        // use; otherwise each request gets a fresh helper.
        if(isRetainViewType) {
            RecommendViewHelper viewHelper = VIEW_HELPER_RECORD.get(channelType);
            if(viewHelper == null){
                viewHelper = RecommendViewHelper.newInstance(channelType);
                VIEW_HELPER_RECORD.put(channelType, viewHelper);
            }
            dataRepository.setRecommendViewHelper(viewHelper);
        } else {
            dataRepository.setRecommendViewHelper(RecommendViewHelper.newInstance(channelType));
        }

        // Held through a weak reference, so the request does not keep the Context reachable; a
        // later read can return null.
        if(context != null){
            recContext.setContextWeakReference(new WeakReference<Context>(context));
        }

        RecommendManagerMTopListener mTopListener = new RecommendManagerMTopListener(dataRepository);

        setListenerReference(channelType, mTopListener);

        // Becomes the request that a later remind-tip click would cancel.
        recRequest = new RecRequest(dataRepository, mTopListener);

        RequestTask task = new RequestTask();
        // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queueing it
        // behind the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recRequest);

        RLog.d("Requesting....\n---with parameters:" + JSON.toJSONString(recContext.getRecommendParams()));
    }

    /**
     * Return false if it is not a valid timeout action caused invoking, true otherwise(This does not mean anything about the final request sending behaviour).
     * @param  dataRecord The stored expired data reference.
     * @param requestParams The parameters used in request. Can be empty when calling requestIfTimeOut().
     * @param listener The listener to deal with UI refreshing actions.
     * @return
     */
    @Override
    public boolean requestIfTimeout(@Nullable RecommendDataRecord dataRecord, @Nullable Map<String, Object> requestParams, @Nullable RecommendBusinessListener listener){
        boolean triggered = false;
        RLog.d("RecommendManager.requestIfTimeout()");

        if(dataRecord == null){
            RLog.e("Caller called requestIfTimeout() with empty data record.", new NullPointerException(""));
            return triggered;
        }

        // Only a RecommendDataRepository created by this manager can be replayed; any other record
        // type is logged and returns false.
        if(!(dataRecord instanceof RecommendDataRepository)){
            RLog.e("Caller called requestIfTimeout() without original data reference given.", new IllegalArgumentException(""));
            return triggered;
        }

        RecommendDataRepository dataRepository = (RecommendDataRepository) dataRecord;
        // Data that has not timed out yet sends nothing and returns false.
        if(!dataRepository.isTimeOut()){
            triggered = false;
        } else {
            // The stored listener is taken and detached from the old context before the replay.
            // Passing a null listener then falls back to the stored one.
            RecommendBusinessListener storedListener = dataRepository.getRecContext().getRecommendBusinessListener();
            dataRepository.getRecContext().setRecommendBusinessListener(null);

            RecommendContext recContext = dataRepository.getRecContext();

            // Null params mean the stored param builder is used again; if no builder is stored,
            // the method returns false.
            if(requestParams == null) {
                // requestParams == null 表示调用者想使用recommendParams构建进行重试
                if(recContext.getRecommendParams() == null){
                    RLog.e("Unexpected null parameters in requestIfTimeOut().", new IllegalArgumentException("Request parameters should not be null."));
                    return triggered;
                }
                requestParams = recContext.getRecommendParams().build();
            }

            RecommendBusinessListener lis;
            if(listener == null){ // 如果传入的listener为null，则尝试在recContext里再寻找
                lis = storedListener;
            } else {
                lis = listener;
            }

            // Replays with retained view types, so the channel's cached view helper is reused.
            // Only the list-view strategy carries over; any other strategy maps to null, and the
            // new repository keeps its own strategy. The Context comes from the weak reference and
            // may be null.
            this.request(recContext.getRecommendChannelType()
                    , requestParams
                    , lis, // Listener
                    recContext.getContextWeakReference().get()
                    , RecommendManager.RequestSources.BACK_TO_R4U
                    , true
                    , dataRepository.getDataArrangeStrategy() instanceof ListViewOutputDataArrangeStrategy ? RecommendDataArrangeType.LIST_VIEW_OUTPUT : null);
            triggered = true;
        }

        return triggered;
    }

    @Override
    public void requestNextPage(@NonNull RecommendDataRecord dataRecord, @NonNull RecommendBusinessListener listener){
        // Records of other types are ignored. The new listener replaces the one on the context
        // before paging starts, so page results go to it.
        if(dataRecord instanceof RecommendDataRepository){
            RecommendDataRepository dataRepository = (RecommendDataRepository) dataRecord;
            dataRepository.getRecContext().setRecommendBusinessListener(listener);
            dataRepository.requestNextPage();
        }
    }

    private void setListenerReference(RecommendChannelType type, RecommendManagerMTopListener listener) {
        // 保存MTopRequestListener的强引用，同一渠道的旧listener会被替换
        LISTENER_REGISTER_MAP.put(type, listener);
    }

    /**
     * Also forgets the current RecRequest without cancelling it, so a later remind-tip click has
     * nothing to cancel.
     */
    public void clearListenerReference(RecommendChannelType type) {
        // Puts null instead of removing the entry, so the channel key stays in the map.
        LISTENER_REGISTER_MAP.put(type, null);
        //清空request
        recRequest = null;
    }

    /**
     * 购买后渠道的参数会被序列化后放入extendMap
     * @param paramMap
     * @param channelType
     * @return
     */
    private Map<String, Object> handleParams(Map<String, Object> paramMap, RecommendChannelType channelType) {
        // With null params, default SDK params are used. For other channels, the caller's map is
        // passed through as it is. Example: an after-purchase channel with {orderId:1} gets the
        // default params plus extendMap set to the string {"orderId":1}.
        Map<String, Object> result = null;
        if(paramMap == null){
            result = RecommendSDKParamBuilder.prepareParamsBuilder().build();
        } else {
            if(channelType.isAfterPurchase()){
                // 当请求的渠道为购买后渠道，进行相关的参数转换
                RecommendSDKParamBuilder b = RecommendSDKParamBuilder.prepareParamsBuilder();
                Map<String, Object> newMap = b.build();
                String value = null;
                try {
                    value = JSON.toJSONString(paramMap);
                } catch (Exception e){
                    // If serialization fails, value stays null, and extendMap is still put, with a
                    // null value.
                    RLog.e("Json string parse met error.", e);
                }
                newMap.put("extendMap", value);
                result = newMap;
            } else {
                result = paramMap;
            }
        }
        return result;
    }

}
