/*
 * Runs one blocking Mtop call and turns the reply into a CommonResponse. The constructor stores
 * the params and fills an MtopRequest through configMtopRequest, which reads the params and the
 * subclass's API name and version. It then builds the MtopBusiness on either the default Mtop with
 * the global ttid or an "OPEN" Mtop instance, forces original-JSON output, and lets
 * configRemoteBusiness adjust the result. execute sends the request and passes the reply to
 * buildResponse, which hands the body text to the subclass's configMtopResponse.
 */
package com.taobao.wopccore.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.wopccore.WopcServiceManager;
import com.taobao.wopccore.service.IGlobalService;
import com.taobao.wopccore.utils.LogUtils;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.Mtop;

public abstract class SyncMtopRequestClient<E extends MtopRequestParams, T> {
    private static final String TAG = "SyncMtopRequestClient";
    protected MtopBusiness mRemoteBusiness;
    protected E mParams;

    public SyncMtopRequestClient(E params) {
        mParams = params;
        MtopRequest request = new MtopRequest();
        // mParams is assigned first because configMtopRequest reads it. Overrides run from this
        // super constructor, so subclass field initializers have not run yet and mRemoteBusiness
        // is still null.
        configMtopRequest(request);
        IGlobalService globalService = WopcServiceManager.getService(IGlobalService.class);
        // A missing global service, or the app group "AliApp", selects the default Mtop with the
        // global ttid. Any other group uses the "OPEN" instance bound to the service's
        // Application.
        if (globalService == null || TextUtils.equals("AliApp", globalService.getAppGroup())) {
            mRemoteBusiness = MtopBusiness.build(request, SDKConfig.getInstance().getGlobalTtid());
        } else {
            mRemoteBusiness = MtopBusiness.build(Mtop.instance("OPEN", globalService.getApplication()), request);
        }
        //必须设置JsonTypeEnum.ORIGINALJSON
        mRemoteBusiness.setJsonType(JsonTypeEnum.ORIGINALJSON);
        configRemoteBusiness(mRemoteBusiness);
    }

    /**
     * 同步执行请求
     */
    public CommonResponse<T> execute() {
        // Returns null when the request throws, so callers must handle null as well as a result
        // whose success is false.
        CommonResponse<T> response = null;
        if (mRemoteBusiness != null) {
            try {
                MtopResponse mtopResponse = mRemoteBusiness.syncRequest();
                response = buildResponse(mtopResponse);
            } catch (Exception e) {
                LogUtils.e(TAG, "execute error", e);
            }
        }
        return response;
    }

    /**
     * 通过MtopResponse得到CommonResponse
     */
    protected CommonResponse<T> buildResponse(MtopResponse response) {
        CommonResponse<T> result = new CommonResponse<>();
        // A null reply gives the code MTOP_RESPONSE_NULL. An API success with no body falls to the
        // else branch and reports the reply's own ret code and message.
        if (response == null) {
            result.success = false;
            result.errorCode = "MTOP_RESPONSE_NULL";
            result.errorMsg = "网络请求异常";
        } else if (response.isApiSuccess() && response.getBytedata() != null) {
            result.success = true;
            // The body is decoded with the platform default charset. data is set only on success,
            // so failed results carry null data.
            String jsonStr = new String(response.getBytedata());
            LogUtils.d(getClass().getSimpleName(), "response dataStr:" + jsonStr);
            result.data = configMtopResponse(jsonStr);
        } else {
            result.success = false;
            result.errorCode = response.getRetCode();
            result.errorMsg = response.getRetMsg();
        }
        return result;
    }


    /**
     * 配置Mtop接口请求，子类重写如有特殊需求可自行配置
     */
    protected void configMtopRequest(MtopRequest request) {
        request.setData(JSONObject.toJSONString(mParams.toMap()));
        request.setApiName(getApiName());
        request.setVersion(getApiVersion());
        request.setNeedEcode(mParams.needEncode);
        request.setNeedSession(mParams.needLogin);
    }

    /**
     * 配置RemoteBusiness，不可为null，子类重写
     */
    protected void configRemoteBusiness(MtopBusiness remoteBusiness) {
        // Sets the default business id 60; an override that does not call super has to set its
        // own.
        remoteBusiness.setBizId(60);
    }

    protected abstract String getApiName();

    protected abstract String getApiVersion();

    /**
     * 将服务器返回的String转换为对应的封装对象
     */
    protected abstract T configMtopResponse(String jsonStr);
}
