package com.velrinix.wrieless.advertisenment.api.service.biz;

import com.velrinix.wrieless.advertisenment.api.request.model.AdRequest;
import com.velrinix.wrieless.advertisenment.api.response.model.BaseAdsBean;
import com.velrinix.wrieless.advertisenment.api.response.model.StationAdsBean;
import com.velrinix.wrieless.advertisenment.api.service.db.table.AdUTArgs;
import com.velrinix.wrieless.advertisenment.api.service.listener.GetAdInfoJsonListener;
import com.velrinix.wrieless.advertisenment.api.service.listener.GetAdInfoListener;
import com.velrinix.wrieless.advertisenment.api.service.listener.GetStationAdInfoListener;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Stand-in for the ad SDK's query callback (ads are not rebuilt): keeps a query's listener and the
 * bean class its answers are read into (`listener`, from the listener's type argument), and hands
 * a failure to that listener.
 */
@SuppressWarnings("rawtypes")
public class AdQueryCallback {

    public Class listener;
    private GetAdInfoListener mAdListener;
    private GetAdInfoJsonListener mJsonListener;
    private GetStationAdInfoListener mStationListener;
    private long mId;
    public boolean cacheFlag;
    public List<AdUTArgs> utArgs;

    public AdQueryCallback(GetAdInfoListener<? extends BaseAdsBean> listener) {
        mAdListener = listener;
        this.listener = beanClass(listener, BaseAdsBean.class);
    }

    public AdQueryCallback(GetAdInfoListener<? extends BaseAdsBean> listener, AdRequest request) {
        this(listener);
        if (request != null) {
            mId = request.pit;
        }
    }

    public AdQueryCallback(GetAdInfoListener<? extends BaseAdsBean> listener, boolean cacheFlag) {
        this(listener);
        this.cacheFlag = cacheFlag;
    }

    public AdQueryCallback(GetAdInfoJsonListener listener, boolean cacheFlag) {
        mJsonListener = listener;
        this.cacheFlag = cacheFlag;
    }

    public AdQueryCallback(GetStationAdInfoListener listener, long boothId, boolean cacheFlag) {
        mStationListener = listener;
        this.listener = beanClass(listener, StationAdsBean.class);
        mId = boothId;
        this.cacheFlag = cacheFlag;
    }

    public AdQueryCallback(List<AdUTArgs> utArgs) {
        this.utArgs = utArgs;
    }

    public boolean hasListener() {
        return mAdListener != null || mJsonListener != null || mStationListener != null;
    }

    public void onFail(int api, int errCode, String errMsg) {
        int errId = mId != 0 ? (int) mId : api;
        if (mAdListener != null) {
            mAdListener.onFail(errId, errCode, errMsg);
        } else if (mJsonListener != null) {
            mJsonListener.onFail(errId, errCode, errMsg);
        } else if (mStationListener != null) {
            mStationListener.onFail(errId, errCode, errMsg);
        }
    }

    private static Class beanClass(Object listener, Class fallback) {
        if (listener == null) {
            return fallback;
        }
        for (Type type : listener.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class) arg;
                }
            }
        }
        return fallback;
    }
}
