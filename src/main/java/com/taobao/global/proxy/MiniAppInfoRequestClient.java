/*
 * Fetches mini-app metadata from a remote API for the app-info framework. requestAppInfo wraps the
 * framework's AppRequestParams in AppInfoRequestParams, stores it in mParams and calls execute.
 * The response bytes are decoded by configSuccessResponse or configFailureResponse. A non-empty
 * success list is returned under a channel name. A failure with a main app id becomes one failed
 * TriverAppModel carrying the error, and any other failure returns null. DataDO and ResultDO
 * mirror the data.result envelope that fastjson decodes.
 */
package com.taobao.global.proxy;

import android.text.TextUtils;

import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.appinfo.channel.AppInfoResult;
import com.alibaba.triver.appinfo.channel.RouterConfigModel;
import com.alibaba.triver.appinfo.channel.TriverAppModel;
import com.alibaba.triver.appinfo.channel.a;
import com.alibaba.triver.appinfo.core.AppInfoClient;
import com.alibaba.triver.appinfo.core.AppRequestParams;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.network.RequestResult;
import com.alibaba.triver.kit.api.network.AbsRequestClient;
import com.alibaba.triver.utils.CommonUtils;
import com.taobao.tao.Globals;
import com.taobao.tao.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.altbeacon.beacon.utils.ProcessUtils;

import tb.ComponentRegistry;

public class MiniAppInfoRequestClient extends AbsRequestClient<MiniAppInfoRequestClient.AppInfoRequestParams,
        List<TriverAppModel>, JSONObject> implements AppInfoClient {

    static {
        ComponentRegistry.register(-207300);
        ComponentRegistry.register(-1709941344);
    }

    @Override
    public AppInfoResult requestAppInfo(AppRequestParams appRequestParams) {
        String oriUrl = null;
        String appId = null;
        oriUrl = appRequestParams.oriUrl;
        if (appRequestParams.mainRequest != null) {
            // The first element of mainRequest is the main app id; with no main request, appId
            // stays null.
            appId = appRequestParams.mainRequest.first;
        }
        RouterConfigModel.ChannelModel channelModel = null;
        // A channel model is looked up only when all of these hold: there is no main app id,
        // notOnline is false, CommonUtils.isAppInfoChannelEnabled() holds, this is the main process, and more than one
        // app is requested.
        if (StringUtil.isEmpty(appId) && !appRequestParams.notOnline && CommonUtils.isAppInfoChannelEnabled() &&
                new ProcessUtils(Globals.getApplication()).isMainProcess() && hasMultipleRequests(appRequestParams)) {
            // When every condition above holds, appId is empty, so this lookup depends only on
            // oriUrl.
            channelModel = a.a().a(appId, oriUrl);
        }
        this.mParams = new AppInfoRequestParams(appRequestParams);
        RequestResult<List<TriverAppModel>, JSONObject> response = execute(this.mParams);
        // Success requires the flag, a non-null list and at least one model.
        if (response.success && response.successData != null && !response.successData.isEmpty()) {
            // The channel is "default" unless a channel model was found.
            String channel = channelModel
                    == null ? "default" : channelModel.name;
            return new AppInfoResult(channel, response.successData);
        } else if (appRequestParams.mainRequest == null) {
            // Without a main request there is no app id to attach an error to, so the failure
            // becomes null.
            return null;
        } else if (!TextUtils.isEmpty(appRequestParams.mainRequest.first)) {
            // For example, a failed request for main app "X" returns one model with success false,
            // the response's errorCode and errorMsg, the failure JSON in extInfo, and an
            // AppInfoModel holding only appId "X".
            List<TriverAppModel> appModelList = new ArrayList<>();
            TriverAppModel triverAppModel = new TriverAppModel();
            triverAppModel.success = false;
            triverAppModel.errorCode = response.errorCode;
            triverAppModel.errorMsg = response.errorMsg;
            triverAppModel.extInfo = response.failureData;
            AppInfoModel appInfo = new AppInfoModel();
            appInfo.setAppId(appRequestParams.mainRequest.first);
            triverAppModel.setAppInfoModel(appInfo);
            appModelList.add(triverAppModel);
            String channel = channelModel
                    == null ? "default" : channelModel.name;
            return new AppInfoResult(channel, appModelList);
        } else {
            return null;
        }
    }

    @Override
    public boolean needCache(AppRequestParams appRequestParams) {
        // A null request is treated as cacheable.
        if (appRequestParams == null) {
            return true;
        }
        return appRequestParams.needCache;
    }

    @Override
    protected List<TriverAppModel> configSuccessResponse(byte[] bArr) {
        // Expects a body shaped like {"data":{"result":[...]}}; a missing data object gives null.
        DataDO dataDO = (DataDO) JSONObject.parseObject(bArr, DataDO.class);
        if (dataDO == null || dataDO.data == null) {
            return null;
        }
        return dataDO.data.result;
    }

    @Override
    protected JSONObject configFailureResponse(byte[] bArr) {
        // The body is decoded with the platform default charset. The method returns its "data"
        // object, or null when the body parses to nothing.
        JSONObject parseObject = JSONObject.parseObject(new String(bArr));
        if (parseObject != null) {
            return parseObject.getJSONObject("data");
        }
        return null;
    }

    private boolean hasMultipleRequests(AppRequestParams appRequestParams) {
        if (appRequestParams == null) {
            return false;
        }
        List requests = appRequestParams.getRequests();
        // Only a list with two or more requests counts as multiple.
        if (requests == null || requests.size() <= 1) {
            return false;
        }
        return true;
    }

    /**
     * Adapts the framework's AppRequestParams to the remote call. It supplies the API name,
     * version, login requirement and the body map built by toMap.
     */
    public static class AppInfoRequestParams extends RequestParams {
        AppRequestParams mParams;

        static {
            ComponentRegistry.register(497308750);
        }

        AppInfoRequestParams(AppRequestParams appRequestParams) {
            // The app id passed to RequestParams is the first element of mainRequest, or null
            // when there is no main request.
            super(appRequestParams.mainRequest != null ? appRequestParams.mainRequest.first : null,
                    appRequestParams.startParams);
            this.mParams = appRequestParams;
            this.api = "mtop.global.platform.miniapp.appinfo.get";
            this.version = "1.0";
            // Login is required exactly when the request is for apps that are not online.
            this.needLogin = this.mParams.notOnline;
        }

        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> hashMap = new HashMap<>();
            // The whole request list is sent as one JSON string under "apps", next to a fixed
            // sdk_version.
            hashMap.put("apps", JSON.toJSONString(this.mParams.getRequests()));
            hashMap.put("sdk_version", "1.0.11");
            return hashMap;
        }
    }

    /**
     * fastjson target for the outer "data" object of a success response.
     */
    public static class DataDO implements Serializable {
        public ResultDO data;

        static {
            ComponentRegistry.register(-893131459);
            ComponentRegistry.register(1028243835);
        }
    }

    /**
     * fastjson target for the "result" list inside "data".
     */
    public static class ResultDO implements Serializable {
        public List<TriverAppModel> result;

        static {
            ComponentRegistry.register(-1430213904);
            ComponentRegistry.register(1028243835);
        }
    }
}
