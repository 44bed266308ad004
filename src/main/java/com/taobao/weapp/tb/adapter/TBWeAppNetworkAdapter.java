/*
 * Adapts WeApp network requests to the mtop RemoteBusiness client. sendRequest stores the caller's
 * listener and passes the request's fields to startRequest, which builds an MtopRequest whose data
 * is one JSON object holding the session id plus each non-null custom parameter, then starts it
 * with this object registered as listener. Results come back through onError and onSuccess, which
 * show or hide the error view and convert the MtopResponse into a WeAppResponse before reporting
 * to the stored listener. On success the conversion runs in an AsyncTask and the listener is
 * called from its post-execute step. mRemoteBusiness holds only the most recently started request,
 * and cancelRequest, isRequestCanceled and destroy act on that one.
 */
package com.taobao.weapp.tb.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.api.Login;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tao.util.TaoHelper;
import com.taobao.weapp.adapter.WeAppNetworkRequestAdapter;
import com.taobao.weapp.data.network.WeAppRequest;
import com.taobao.weapp.data.network.WeAppRequestListener;
import com.taobao.weapp.data.network.WeAppResponse;
import com.taobao.weapp.tb.delegate.TBWeAppErrorViewDelegate;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * 淘宝的RemoteBusiness请求实现
 */
public class TBWeAppNetworkAdapter implements IRemoteListener, WeAppNetworkRequestAdapter, MtopCallback.MtopCacheListener {

    /**远程请求**/
    protected RemoteBusiness mRemoteBusiness;

    /**
     * Context used to build each RemoteBusiness; destroy sets it to null.
     */
    protected Application mApplication;

    /**
     * Activity handed to the error view delegate when a request fails; setContext sets it and
     * destroy clears it.
     */
    protected Activity mContext;
    
    /**错误视图适配器**/
    protected TBWeAppErrorViewDelegate mErrorViewAdapter;
    
    /**请求监听器**/
    protected WeAppRequestListener mRequestListener;

    public TBWeAppNetworkAdapter(Application context){
        this.mApplication = context;
    }

    /**
     * 设置引用当前TBWeAppContainer的Activity容器
     * @param context
     */
    public void setContext(Activity context){
        this.mContext = context;
    }

    public void setRemoteBusinessRequestListener(WeAppRequestListener remoteBusinessRequestListener) {
        this.mRequestListener = remoteBusinessRequestListener;
    }

    public void setErrorViewAdapter(TBWeAppErrorViewDelegate errorViewAdapter) {
        this.mErrorViewAdapter = errorViewAdapter;
    }

    protected boolean startRequest(String apiName, String apiVersion, boolean needLogin, boolean needCache, Object requestContext, int requestType,
                                   Class<?> responseClass, Map<String, Serializable> paramMap) {

        // A null or empty version falls back to "2.0" before it is set on the request.
        if(TextUtils.isEmpty(apiVersion))
            apiVersion = "2.0";

        MtopRequest request = new MtopRequest();
        request.setApiName(apiName);
        /**API版本号**/
        request.setVersion(apiVersion);
        /**是否资质检查**/
        request.setNeedEcode(needLogin);
        /**sessionCheck**/
        request.setNeedSession(Login.getSid() != null);

        /***
         * 全局请求参数
         *
         */
        JSONObject json = new JSONObject();
        // Base payload starts with the session id under "sid", so every request carries it whether
        // or not custom parameters follow.
        json.put("sid" , Login.getSid());
        request.setData(json.toString());
        /**************设置自定义参数****************/
        if(paramMap != null){
            // The base payload is parsed back so custom parameters merge into the same object; a
            // parameter named "sid" overwrites the session id, and each value is sent as its
            // toString text, e.g. Integer 5 becomes "5".
            JSONObject jsonObject = JSONObject.parseObject(request.getData());
            Iterator<Map.Entry<String, Serializable>> iterator = paramMap.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String, Serializable> entry = iterator.next();
                // Entries with null values are dropped rather than sent as null.
                if(entry.getValue() != null){
                    jsonObject.put(entry.getKey(), entry.getValue().toString());
                }
            }
            request.setData(jsonObject.toString());
        }

        /**
         * 创建请求
         */
        mRemoteBusiness = RemoteBusiness.build(mApplication, request, TaoHelper.getTTID())
                .reqContext(requestContext)
                .setBizId(70);
        ((MtopBuilder)mRemoteBusiness).setJsonType(JsonTypeEnum.ORIGINALJSON);

        /**********************设置缓存*****************************/
        if(needCache)
            ((MtopBuilder)mRemoteBusiness).useCache();

        /**监听返回**/
        mRemoteBusiness.addListener(this);
        // Registers this object as both the IRemoteListener and the MtopListener for cache events,
        // then starts the call; requestType and the request context come back in onError and
        // onSuccess so the caller can tell requests apart.
        mRemoteBusiness.registeListener((MtopListener)this).startRequest(requestType, responseClass);

        // Reports true whenever the request was built and started without throwing.
        return true;
    }

    //取消请求
    public void cancelRequest(){
        if(mRemoteBusiness != null)
            mRemoteBusiness.cancelRequest();
    }

    public void retryRequest(){
    }

    public boolean isRequestCanceled(){
        // With no request started yet, the adapter counts as canceled.
        return mRemoteBusiness != null ? mRemoteBusiness.isTaskCanceled() : true;
    }

    /**
     * Cancels any running request and drops the listener, Application and Activity references; the
     * error view delegate is kept.
     */
    public void destroy(){
        if(mRemoteBusiness != null)
            mRemoteBusiness.cancelRequest();
        this.mRequestListener = null;
        this.mApplication = null;
        this.mContext = null;
    }

    @Override
    public void onError(int requestType, final MtopResponse response, Object context) {

        // The error view is shown before the listener hears of the failure, using whatever
        // Activity setContext last stored.
        if (mErrorViewAdapter != null)
            mErrorViewAdapter.showErrorView(mContext, response);

        if (mRequestListener != null) {
            // On error the conversion runs on the calling thread, unlike onSuccess.
            WeAppResponse war = toWeAppResponse(response);
            mRequestListener.onError(requestType, context, war);
        }
    }

    @Override
    public void onSuccess(final int requestType, final MtopResponse response, BaseOutDo baseOutDo, final Object context) {

        if (mErrorViewAdapter != null) {
            mErrorViewAdapter.hideErrorView();
        }

        if (mRequestListener != null) {
            // Conversion copies bytes and serializes the JSON data off the calling thread; the
            // listener is checked again in onPostExecute because destroy may have cleared it while
            // the task ran.
            new AsyncTask<Object, Object, WeAppResponse>(){

                @Override
                protected WeAppResponse doInBackground(Object... params) {
                    return toWeAppResponse(response);
                }
                @Override
                protected void onPostExecute(WeAppResponse result) {
                    if(mRequestListener != null) {
                        mRequestListener.onSuccess(requestType, context, result);
                    }
                }
			}.execute();
        }
    }

    @Override
    public void onCached(MtopCacheEvent mtopCacheEvent, Object context) {
        mtopCacheEvent.getMtopResponse();
    }

    /**
     * A null response gives an empty WeAppResponse; the HTTP code is stored as text, e.g. 200
     * becomes "200", and JSON data is set only when the response has a data object.
     */
    private WeAppResponse toWeAppResponse(MtopResponse response){
        WeAppResponse war = new WeAppResponse();
        if (response != null) {
            war.setByteData(response.getBytedata());
            war.setHttpCode("" + response.getResponseCode());
            war.setErrorCode(response.getRetCode());
            war.setErrorMsg(response.getRetMsg());
            if (response.getDataJsonObject() != null) {
                String jsonStr = response.getDataJsonObject().toString();
                war.setJsonData(jsonStr);
            }
        }
        return war;
    }

    @Override
    public boolean sendRequest(WeAppRequestListener remoteBusinessRequestListener, WeAppRequest remoteBusinessRequest) {
        // A null request returns false and leaves the current listener unchanged.
        if(remoteBusinessRequest == null)
            return false;
        // The new listener replaces the old one for all later callbacks.
        mRequestListener = remoteBusinessRequestListener;
        return (startRequest(
                remoteBusinessRequest.apiName,
                remoteBusinessRequest.apiVersion,
                remoteBusinessRequest.needLogin,
                remoteBusinessRequest.needCache,
                remoteBusinessRequest.requestContext,
                remoteBusinessRequest.requestType,
                remoteBusinessRequest.responseClass,
                remoteBusinessRequest.paramMap));
    }

    public int getRequestType(String requestApi){
        // Null or empty API names map to 0; other names map to String.hashCode, which can be
        // negative and can match for different names.
        return TextUtils.isEmpty(requestApi) ? 0 : requestApi.hashCode();
    }

}
