/*
 * Holds one load result together with a result code, network statistics and content length. The
 * result is either a full byte array from the two-argument constructor, or an InputStream set on
 * an instance built with the no-argument constructor.
 */
package com.taobao.phenix.impl;

import anetwork.channel.statist.StatisticData;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Network response for holding image data with original format or {@link InputStream}
 *
 */
public class ImageResponse {
    StatisticData mStatisticData;
    int mResultCode;
    byte[] mData;
    InputStream mIs;
    int mContentLength;

    public ImageResponse(int result, byte[] data){
        mResultCode = result;
        mData = data;
    }

    public ImageResponse(){
        // Default code until setResultCode records a real status.
        mResultCode = 102;
    }

    public void setInputStream(InputStream input){
        mIs = input;
    }

    public InputStream getInputStream(){
        return mIs;
    }
    public int getResultCode(){
        return mResultCode;
    }
    public void setResultCode(int resultCode){
        mResultCode = resultCode;
    }
    public byte[] getData(){
        return mData;
    }
    public boolean isAvailable(){
        // True for either form; a data array of length 0 still counts.
        return mData != null || mIs != null;
    }
    public void setData(byte[] data){
        mData = data;
    }
    public boolean isNetworkOk(){
        // Only code 200 passes, so -1, -6 and the default 102 all count as failure.
        return mResultCode == HttpURLConnection.HTTP_OK;
    }

    public StatisticData getStatisticData(){
        return mStatisticData;
    }

    public void setStatisticData(StatisticData statistic){
        mStatisticData = statistic;
    }

    /**
     * Only {@link InputStream} mode result has this member filled
     */
    public int getContentLength() {
        return mContentLength;
    }

    public void setContentLength(int length) {
        mContentLength = length;
    }
}
