package com.taobao.cainiao.service;

import android.content.Context;

import com.velrinix.wrieless.advertisenment.api.service.listener.GetAdInfoListener;

import java.util.List;

/**
 * The logistics pages' access to the ad service: the ads of a position (pit id), those at hand
 * returned at once, later ones through the listener.
 */
public interface AdvertisementService {

    void init(Context context);

    <T> List<T> getAdInfo(long pitId, String adType, long timestamp, String extra, GetAdInfoListener<T> listener);
}
