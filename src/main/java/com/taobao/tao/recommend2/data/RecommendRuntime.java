package com.taobao.tao.recommend2.data;

import android.support.annotation.NonNull;

import com.taobao.tao.recommend2.RecommendChannelType;

/**
 * Runtime information for recommend: channel, current user and last result version.
 *
 */
public interface RecommendRuntime {

    long getCurrentUserId();

    /**
     * Implementations must never return null here.
     */
    @NonNull
    RecommendChannelType getChannel();

    String getLastResultVersion();
}
