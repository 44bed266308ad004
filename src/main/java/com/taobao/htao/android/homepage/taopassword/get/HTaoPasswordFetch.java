/*
 * Looks up a shared password string with one blocking remote request and turns the response data
 * into an HTaoPasswordItem. One instance, built lazily with the application context, serves every
 * caller. getTaoPasswordParamsSync wraps the string in an HTaoQueryRequest and passes it to
 * startReqSync, which makes the call and maps the keys. The instance also holds a networkIsBad
 * flag that callers set and read, and keeps the last response data in a field that each call
 * overwrites.
 */
package com.taobao.htao.android.homepage.taopassword.get;

import android.content.Context;
import android.util.Log;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.utils.Global;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class HTaoPasswordFetch {

    private Context mContext;
    private boolean networkIsBad;

    private JSONObject result = null;

    private HTaoPasswordFetch(Context context) {
        mContext = context;
    }

    private static class SingletonHolder {
        /**
         * Created on the first call to instance(), because the JVM initializes the holder class
         * only then. Global.getApplication() is read at that moment and kept from then on.
         */
        static HTaoPasswordFetch instance = new HTaoPasswordFetch(Global.getApplication());
    }

    public static HTaoPasswordFetch instance() {
        return SingletonHolder.instance;
    }


    public boolean isNetworkIsBad() {
        return networkIsBad;
    }

    public void setNetworkIsBad(boolean networkIsBad) {
        this.networkIsBad = networkIsBad;
    }


    /**
     * Waits on the current thread until the request finishes, and returns null on any failure, as
     * startReqSync does.
     */
    public HTaoPasswordItem getTaoPasswordParamsSync(String passwordContent) {
        HTaoQueryRequest queryRequest = new HTaoQueryRequest();
        queryRequest.passwordContent = passwordContent;
        return startReqSync(mContext, queryRequest);
    }

    /**
     * Returns null when context is null, or when the response has no data or lacks one of the
     * four keys; otherwise returns the filled item.
     */
    protected HTaoPasswordItem startReqSync(Context context, IMTOPDataObject mtopReq) {
        HTaoPasswordItem hTaoPasswordItem = null;
        if (context != null) {
            // Throws IllegalStateException when the stored context is null, so no request is sent.
            checkState();
            MtopResponse mtopResponse = RemoteBusiness.build(mtopReq)
                    .addListener(new IRemoteBaseListener() {
                        @Override
                        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo,
                                              Object o) {

                        }


                        @Override
                        public void onError(int i, MtopResponse mtopResponse, Object o) {

                        }

                        @Override
                        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

                        }
                    })
                    .syncRequest();
            // Created before the try so the catch can reset it to null. A returned item therefore
            // has all four fields read from the response.
            hTaoPasswordItem = new HTaoPasswordItem();
            try {
                if (mtopResponse != null && mtopResponse.getDataJsonObject() != null) {
                    result = mtopResponse.getDataJsonObject();
                } else {
                    result = null;
                }

                Log.e("result：", "startReqSync: " + result);
                // When result is null or lacks a key, getString throws; the catch then drops the
                // item, so null is returned.
                hTaoPasswordItem.picUrl = result.getString("picUrl");
                hTaoPasswordItem.content = result.getString("content");
                hTaoPasswordItem.url = result.getString("url");
                hTaoPasswordItem.price = result.getString("price");
            } catch (Exception e) {
                hTaoPasswordItem = null;
            }
        }

        return hTaoPasswordItem;
    }


    /**
     * Checks mContext, not the context passed to startReqSync. Through getTaoPasswordParamsSync
     * both are the same object.
     */
    void checkState() {
        if (mContext == null) {
            throw new IllegalStateException("context is null, the business could be in cache");
        }
    }




}
