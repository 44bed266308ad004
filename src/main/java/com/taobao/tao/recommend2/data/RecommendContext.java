/*
 * Holds the state of one recommendation request session: request parameters converted from a map,
 * the channel, request sources, server control parameters, a weakly held listener and context, and
 * a page counter. assemble completes the parameters by stamping platform, OS version, channel
 * string and source after each replacement of the map. increasePageIndex records when the first
 * page arrives, and isTimeOut compares the elapsed time with the control parameters' expire delta.
 * Instances are built only through Builder.
 */
package com.taobao.tao.recommend2.data;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.recommend2.RecommendBusinessListener;
import com.taobao.tao.recommend2.RecommendChannelType;
import com.taobao.tao.recommend2.RecommendManager;
import com.taobao.tao.recommend2.model.remote.ControlParams;
import com.taobao.tao.recommend2.model.remote.RecommendParams;
import com.taobao.tao.recommend2.util.RLog;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class RecommendContext implements RecommendRuntime {
    @Nullable
    private RecommendParams recommendParams;
    @Nullable
    private RecommendManager.RequestSources requestSources;
    @Nullable
    private ControlParams recommendControlParams;
    //The customized BusinessListener.
    @NonNull
    private WeakReference<RecommendBusinessListener> recommendBusinessListenerHolder = new WeakReference<RecommendBusinessListener>(null);
    //The param' value is never null, but we need to distinguish whether it isn't stated,
    // when using in internal code.
    @Nullable
    private RecommendChannelType recommendChannelType;
    @Nullable
    private WeakReference<Context> contextWeakReference;
    private int currentPageIndex;

    /**
     * Set only when the page index goes from 0 to 1. Until then it stays 0, so isTimeOut with
     * control parameters measures from the epoch and returns true.
     */
    private long mFirstPageArrivedTime;
    private RecommendContext(Builder b) {
        this.recommendChannelType = b.recommendChannelType;
        // The channel must be set before the map is converted, and requestSources before assemble
        // runs, because assemble reads both. A conversion failure leaves recommendParams null, and
        // assemble then only logs.
        convertAndSetRequestParams(b.recommendParams);
        this.requestSources = b.requestSources;
        assemble();
    }

    public RecommendManager.RequestSources getRequestSources() {
        return requestSources;
    }

    @NonNull
    public RecommendChannelType getRecommendChannelType() {
        // An unset channel falls back to HOMEPAGE_R4U for callers, while internal checks such as
        // assemble and isUsing0613DataStructure still see null.
        return recommendChannelType == null ? RecommendChannelType.HOMEPAGE_R4U : recommendChannelType;
    }

    void setRecommendParamsMap(Map<String, Object> params) {
        // The parameters are replaced, then platform, platformVersion, channel and fromLocation
        // are filled in again by assemble().
        convertAndSetRequestParams(params);
        assemble();
    }

    @NonNull
    public RecommendBusinessListener getRecommendBusinessListener() {
        RecommendBusinessListener listener = recommendBusinessListenerHolder.get();
        // A no-op listener is returned when none was set or it has been collected, so callers can
        // notify without null checks.
        return listener == null ? new DummyBusinessListener() : listener;
    }

    //It is allowed to return null.
    @Nullable
    public RecommendParams getRecommendParams() {
        if (recommendParams != null) {
            // The params object is re-assembled on every read before being handed out.
            recommendParams.assemble();
        }
        return recommendParams;
    }

    @Nullable
    public ControlParams getControlParams() {
        if (recommendControlParams == null) {
            RLog.d("Using default control parameters:", new IllegalStateException("get null control parameters."));
            return null;
        }
        return recommendControlParams;
    }

    @NonNull
    public WeakReference<Context> getContextWeakReference() {
        // Created lazily, so the returned reference is never null, including after
        // setContextWeakReference(null); its referent may still be null.
        if (contextWeakReference == null) {
            contextWeakReference = new WeakReference<>(null);
        }
        return contextWeakReference;
    }

    @Override
    public long getCurrentUserId() {
        // Yields 0 when params are missing, the id is empty, or it does not parse as a long; for
        // example "abc" logs an error and returns 0.
        if (recommendParams == null || TextUtils.isEmpty(recommendParams.userId)) {
            return 0L;
        }
        long l = 0;
        try {
            l = Long.parseLong(recommendParams.userId);
        } catch (Exception e) {
            RLog.e("Something error in parameter userId: " + e);
        }
        return l;
    }

    @Override
    public String getLastResultVersion() {
        return recommendParams == null ? null : recommendParams.lastResultVersion;
    }

    @NonNull
    @Override
    public RecommendChannelType getChannel() {
        return getRecommendChannelType();
    }

    void setRecommendControlParams(@Nullable ControlParams params) {
        recommendControlParams = params;
    }

    void setRecommendParams(@Nullable RecommendParams params) {
        recommendParams = params;
    }

    private void convertAndSetRequestParams(@NonNull Map<String, Object> map) {
        try {
            // Round-trips the map through fastjson to bind its keys onto RecommendParams fields;
            // any exception leaves the params null.
            recommendParams = JSONObject.toJavaObject((JSON) JSON.toJSON(map), RecommendParams.class);
        } catch (Exception e) {
            RLog.e("Request parameter resolving fetal error.", e);
            recommendParams = null;
        }
    }

    //Assemble all necessary request parameters.
    private void assemble() {
        if (recommendParams == null || recommendChannelType == null) {
            RLog.e("error occurs when assemble request parameter:", new IllegalArgumentException("necessary request arguments get null"));
            return;
        }

        recommendParams.platform = "android";
        recommendParams.platformVersion = Build.VERSION.RELEASE;
        recommendParams.channel = recommendChannelType.getRequestStr();

        // Null request sources clear fromLocation.
        recommendParams.fromLocation = requestSources == null ? null : requestSources.getParamContent();
        recommendParams.assemble();
    }

    public void setRecommendBusinessListener(@Nullable RecommendBusinessListener listener) {
        recommendBusinessListenerHolder = new WeakReference<>(listener);
    }

    public void setContextWeakReference(@Nullable WeakReference<Context> contextWeakReference) {
        this.contextWeakReference = contextWeakReference;
    }

    boolean isTimeOut() {
        if (recommendControlParams != null) {
            long delta = System.currentTimeMillis() - mFirstPageArrivedTime;
            int controlDelta = recommendControlParams.getExpireTimeDelta();

            RLog.d("current passed ms:" + delta);
            RLog.d("expire time delta:" + controlDelta);

            // Example: with an expire delta of 60000 and the first page 61000 ms ago, this returns
            // true. With no control parameters, the context never times out.
            if (delta > controlDelta) {
                return true;
            }
        }
        return false;
    }

    void increasePageIndex() {
        // Only the first increment records the arrival time, so the expiry window runs from the
        // first page, not the latest.
        if (currentPageIndex == 0) {
            mFirstPageArrivedTime = System.currentTimeMillis();
        }
        currentPageIndex++;
    }


    boolean isUsing0613DataStructure() {
        // Uses the raw field, so an unset channel gives false even though getRecommendChannelType
        // reports HOMEPAGE_R4U.
        return recommendChannelType != null && recommendChannelType.isAfterPurchase();
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public static final class Builder {
        private RecommendChannelType recommendChannelType;
        private Map<String, Object> recommendParams;
        private RecommendManager.RequestSources requestSources;

        public Builder() {
        }

        public Builder withRecommendChannelType(RecommendChannelType val) {
            recommendChannelType = val;
            return this;
        }

        public Builder withRecommendParams(@NonNull Map<String, Object> val) {
            recommendParams = val;
            return this;
        }

        public Builder withRequestSources(@Nullable RecommendManager.RequestSources val) {
            requestSources = val;
            return this;
        }

        /**
         * Fields that were never set stay null and are handed to the constructor as they are.
         */
        public RecommendContext build() {
            return new RecommendContext(this);
        }
    }

    /**
     * Returned in place of a missing listener; every callback does nothing.
     */
    private static class DummyBusinessListener implements RecommendBusinessListener {
        @Override
        public void onSuccess(RecommendDataRecord dataSet) {
        }

        @Override
        public void onError() {
        }

        @Override
        public void onDataSetChanged(int startPosition, int decreaseCount, RecommendDataRecord newItems) {
        }
    }
}
