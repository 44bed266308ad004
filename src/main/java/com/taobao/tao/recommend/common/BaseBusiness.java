/*
 * Runs one mtop request on a background AsyncTask and reports the outcome to a listener on the
 * main thread. request creates a new ApiTask per call. doInBackground builds the request from the
 * BaseRequest, sends it synchronously and parses the UTF-8 body into the subclass's class from
 * getResponseCalzz. onPostExecute then calls onSuccess with the parsed data or onError with the
 * mtop response. Subclasses supply only that response class, and the context field gives the
 * Android context and ttid used for every call.
 */
package com.taobao.tao.recommend.common;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public abstract class BaseBusiness {

    /**
     * Shared response handed to onError when no response or no body came back.
     */
    public final static MtopResponse ERROR = new MtopResponse("ANDROID_SYS_NETWORK_ERROR", "网络请求异常");

    protected Context context;

    public BaseBusiness(Context context) {
        this.context = context;
    }

    /**
     * An AsyncTask can be executed only once, which is why request builds a new ApiTask for each
     * call.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    protected class ApiTask extends AsyncTask<BaseRequest, Void, BaseResponse> {
        // 业务listener
        private IBusinessListener listenerWeakReference = null;

        // 设置listener
        public ApiTask setBusinessListener(IBusinessListener businessListener) {
            this.listenerWeakReference = businessListener;
            return this;
        }

        @Override
        protected void onPostExecute(BaseResponse businessResult) {
            super.onPostExecute(businessResult);
            // Success here means the API flag was set and data was non-null, as decided in
            // doInBackground; with a null listener the result is dropped.
            if (businessResult.isApiSuccess) {
                if (listenerWeakReference != null) {
                    listenerWeakReference.onSuccess(businessResult.data);
                }
            } else {
                if (listenerWeakReference != null) {
                    listenerWeakReference.onError(businessResult.mtopResponse);
                }
            }

        }

        @Override
        protected BaseResponse doInBackground(BaseRequest... params) {
            // Only the first request passed to execute is used; its post and wua flags choose the
            // HTTP method and whether the builder calls useWua.
            MtopRequest mtopRequest = params[0].toMtopRequest();
            MtopBuilder builder = Mtop.instance(context.mContext)
                    .build(mtopRequest, context.ttid).reqMethod(
                            params[0].post ? MethodEnum.POST :
                                    MethodEnum.GET);
            // 如果使用wua
            if (params[0].wua) {
                builder = builder.useWua();
            }
            // 同步的方式
            MtopResponse mtopResponse = builder.syncRequest();
            BaseResponse baseModel = new BaseResponse();
            baseModel.mtopResponse = mtopResponse;
            // A missing response or body is treated as a network failure and reported with ERROR
            // instead of the raw response.
            if (mtopResponse == null || mtopResponse.getBytedata() == null) {
                baseModel.isApiSuccess = false;
                baseModel.mtopResponse = ERROR;
            } else {
                baseModel.isApiSuccess = mtopResponse.isApiSuccess();
                try {
                    String json = new String(mtopResponse.getBytedata(), "UTF-8");
                    // The parsed object replaces baseModel, so the mtopResponse is set on it again
                    // below.
                    baseModel = JSON.parseObject(json, getResponseCalzz());
                } catch (Exception e) {
                    // A parse failure is only logged; baseModel keeps the object built before
                    // parsing, and the checks below still decide the result.
                    Log.e("Recommend", "BaseBusiness parse JSON", e);
                }
                // A null parse result becomes a failed response.
                if (baseModel == null) {
                    baseModel = new BaseResponse();
                    baseModel.isApiSuccess = false;
                } else {
                    baseModel.isApiSuccess = mtopResponse.isApiSuccess();
                    // Even when the API reports success, a response without data is turned into a
                    // failure, so this path does not call onSuccess with null data.
                    if (baseModel.getData() == null) {
                        baseModel.isApiSuccess = false;
                    } else {
                        baseModel.data = baseModel.getData();
                    }
                }
                baseModel.mtopResponse = mtopResponse;
            }
            return baseModel;
        }
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    protected void request(BaseRequest baseRequest, IBusinessListener businessListener) {
        // AsyncTask runs onPostExecute on the main thread, so the listener is called there.
        new ApiTask().setBusinessListener(businessListener).execute(baseRequest);
    }

    protected abstract Class<? extends BaseResponse> getResponseCalzz();
}
