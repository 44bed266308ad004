/*
 * Fetches images over HTTP with a DegradableNetwork client. Both paths turn an unparsable URL into
 * result code -6 without a network call, and both build a request with cookies off, redirects
 * followed and the caller's bizId. The sync path blocks on syncSend, reports to the optional image
 * flow recorder, and returns the status code and full body. The async path hands a
 * NetworkResponseListener to asyncSend, which delivers a streaming ImageResponse.
 */
package com.taobao.phenix.impl;

import android.content.Context;
import android.os.RemoteException;

import anetwork.channel.Network;
import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.statist.StatisticData;

import com.taobao.phenix.intf.ILoader;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.toolbox.Logger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

/**
 * Loader implementation with loading image from http link
 */
public class HttpLoader implements ILoader {
    Network mHttpClient;
    /**
     * Package-private; one client is built per loader from the given context.
     */
    HttpLoader(Context context) {
        mHttpClient = new DegradableNetwork(context);
    }

    /**
     * Returns null on a syntax error after printing the trace; both load methods map null to
     * result code -6.
     */
    private URI getRequestURI(String url){
        URI requestURI = null;
        try {
            requestURI = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return requestURI;
    }
    @Override
    public ImageResponse loadImage(String url, int bizId, Map<String, String> pParam){
        URI requestURI = getRequestURI(url);
        if(requestURI == null)
            return new ImageResponse(-6, null);
        Logger.d("PHENIX.ALL", "[Load] sync download image url:%s", url);
        Request httpRequest = new RequestImpl(requestURI);
        httpRequest.setCookieEnabled(false);
        httpRequest.setFollowRedirects(true);
        httpRequest.setBizId(bizId);
        // Blocks until the whole body arrives; the response goes to the flow recorder before its
        // code and bytes are placed in an ImageResponse.
        Response response = mHttpClient.syncSend(httpRequest, null);
        if(Phenix.instance().getImageFlowRecorder() != null){
            Phenix.instance().getImageFlowRecorder().onCompleteConnection(response, url);
        }
        return new ImageResponse(response.getStatusCode(), response.getBytedata());
    }

    @Override
    public void asyncLoadImage(String imageUrl, int bizId, Map<String, String> pParam, ImageResponseCallback responseCallback){
        URI requestURI = getRequestURI(imageUrl);
        if(requestURI == null) {
            responseCallback.onResponse(new ImageResponse(-6, null));
            return;
        }
        Logger.d("PHENIX.ALL", "[Load] async download image url:%s", imageUrl);
        Request httpRequest = new RequestImpl(requestURI);
        httpRequest.setCookieEnabled(false);
        httpRequest.setFollowRedirects(true);
        httpRequest.setBizId(bizId);
        // 利用http stack的能力，使用异步方式获取图片
        mHttpClient.asyncSend(httpRequest, null, null, new NetworkResponseListener(responseCallback));
    }

    /**
     * Plain mutable Response holder; getConnHeadFields always returns null, and the other getters
     * return whatever was last set, or 0 or null if nothing was.
     */
    public static class AsyncHttpResponse implements Response {
        private int mStatusCode;
        private String mDesc;
        private byte[] mByteData;
        private Throwable mError;
        private StatisticData mStatisticData;

        public AsyncHttpResponse() {
        }

        @Override
        public int getStatusCode() {
            return mStatusCode;
        }

        @Override
        public String getDesc() {
            return mDesc;
        }

        @Override
        public byte[] getBytedata() {
            return mByteData;
        }

        @Override
        public Map<String, List<String>> getConnHeadFields() {
            return null;
        }

        @Override
        public Throwable getError() {
            return mError;
        }

        @Override
        public StatisticData getStatisticData() {
            return mStatisticData;
        }

        public void setStatusCode(int statusCode) {
            this.mStatusCode = statusCode;
        }

        public void setDesc(String desc) {
            this.mDesc = desc;
        }

        public void setByteData(byte[] byteData) {
            this.mByteData = byteData;
        }

        public void setError(Throwable error) {
            this.mError = error;
        }

        public void setStatisticData(StatisticData statisticData) {
            this.mStatisticData = statisticData;
        }
    }


    /**
     * Collects one async exchange into a single ImageResponse. onResponseCode records the status,
     * and onInputStreamGet wraps the body stream and always calls back, setting hasCalled so that
     * a later onFinished only attaches statistics. If no stream arrives, onFinished delivers the
     * response carrying the recorded code or the default 102.
     */
    static class NetworkResponseListener implements NetworkCallBack.FinishListener, NetworkCallBack.InputStreamListener, NetworkCallBack.ResponseCodeListener{
        ImageResponseCallback mResponseCallback;

        ImageResponse mImageResponse = new ImageResponse();
        public NetworkResponseListener(ImageResponseCallback finishListener){
            mResponseCallback = finishListener;
        }

        /**
         * Set once the callback has run; onFinished checks it, but onInputStreamGet does not.
         */
        boolean hasCalled;
        @Override
        public void onFinished(NetworkEvent.FinishEvent event, Object context) {
            if(event != null)
                mImageResponse.setStatisticData(event.getStatisticData());
            if(!hasCalled) {
                hasCalled = true;
                mResponseCallback.onResponse(mImageResponse);
            }
        }
        @Override
        public void onInputStreamGet(ParcelableInputStream pInputStream,
                                     Object context) {
            // Only the first stream is wrapped; a later call keeps that wrapper but still updates
            // the length and calls back again.
            if(mImageResponse.getInputStream() == null)
                mImageResponse.setInputStream(new ResponseInputStream(pInputStream));
            try {
                if (pInputStream != null) {
                    // The length comes from the stream's length(); if the stream is null or the
                    // remote call throws, it keeps its previous value, 0 by default.
                    mImageResponse.setContentLength(pInputStream.length());
                    Logger.d("PHENIX.ALL", "get content length from ParcelableInputStream success:%d", mImageResponse.getContentLength());
                } else {
                    Logger.w("PHENIX.ALL", "get content length from http header failed");
                }
            } catch (RemoteException e) {
                Logger.e("PHENIX.ALL", "get content length from ParcelableInputStream error:%s", e.getMessage());
            }

            hasCalled = true;
            mResponseCallback.onResponse(mImageResponse);
        }
        @Override
        public boolean onResponseCode(int responseCode,
                                      Map<String, List<String>> headers, Object context){
            // Replaces the default 102, so the delivered response carries the server status.
            mImageResponse.setResultCode(responseCode);
            return true;
        }
    }

}
