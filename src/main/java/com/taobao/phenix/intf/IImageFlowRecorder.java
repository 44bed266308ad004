/*
 * Callbacks that trace one image through memory lookup, disk cache lookup, cache or network
 * dispatch, connection, decode and scaling, each with a start and a completion call. Completion
 * calls report outcomes through the DecodedError and DiskCacheResult enums, while cancel marks an
 * abandoned URL. Most calls pass the image URL.
 */
package com.taobao.phenix.intf;

import anetwork.channel.Response;

/**
 * 用来观察图片从加载到解码的过程
 */
public interface IImageFlowRecorder {

    /**
     * 解码状态
     */
    enum DecodedError{
        SUCCESS,
        OOM_ERROR,
        EMPTY_DATA_ERROR,
        UNLINK_SO_ERROR,
        UNKNOWN_ERROR,
        WEBP_FORMAT_ERROR;
    }

    /**
     * 磁盘cache比对结果。 同样的url，我们尽可能采用更大的图尺寸来提供给图片加载，最优就是相同的，越大质量越高
     */
    enum DiskCacheResult{
        NON,
        EXPIRED,
        EXACT_SIZE,
        HIGH_SIZE,
        LOW_SIZE;
    }


    /**
     * 内存查询结果
     */
    void onCompleteLookupMem(boolean found, String url, Object drawable);

    void onStartLookupCache(String url);

    /**
     * Unlike its neighbours, it takes a free-form context string rather than a URL.
     */
    void onCompleteLookupCache(DiskCacheResult result, String context);

    void onStartDispatchCache(String url);

    void onCompleteDispatchCache(String url);

    void onStartDispatchNet(String url);

    void onCompleteDispatchNet(String url);

    void onStartConnection(String url);

    void onCompleteConnection(Response response, String url);

    void onStartDecode(String url);

    void onCompleteDecode(DecodedError error, String url);

    void onStartScale(String url);

    void onCompleteScale(String url);

    void cancel(String url);
}
