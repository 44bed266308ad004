package com.taobao.tao.recommend2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.tao.recommend2.data.RecommendDataRecord;

import java.util.Map;

/**
 * The interface of the recommend manager which would be exposed to manager the recommend behaviors.
 * For recommend, there always are such methods as request data, request next page, try refreshing to get the newest data.
 */
public interface IRecommendManager {

    /**
     * The request api for recommend system.
     * @param channelType
     * @param requestParams
     * @param listener
     * @param context
     * @param requestSources
     * @param isRetainViewType
     * @param arrangeType
     */
    void request(@NonNull RecommendChannelType channelType, @Nullable Map<String, Object> requestParams,
                 @Nullable RecommendBusinessListener listener, @Nullable Context context, @Nullable RecommendManager.RequestSources requestSources,
                 boolean isRetainViewType, @Nullable RecommendDataArrangeType arrangeType);

    /**
     * Try requesting the recommend data if timeout was detected.
     * @param dataRecord A RecommendDataRecord object that contains the expired data reference.
     * @param requestParams The request parameters.
     * @param listener The listener to reconstruct after refreshing is done.
     *
     * @return true if timeout action established, false otherwise.
     */
    boolean requestIfTimeout(@Nullable RecommendDataRecord dataRecord, @Nullable Map<String, Object> requestParams, @Nullable RecommendBusinessListener listener);

    /**
     * Request next page data spec by the given data record.
     * @param dataRecord @NonNull
     * @param listener @NonNull
     */
    void requestNextPage(@NonNull RecommendDataRecord dataRecord, @NonNull RecommendBusinessListener listener);
}
