/*
 * Sends a request whose API name the caller chooses: startRequest builds a RemoteRequest, fills
 * the optional fields and asks the inherited request path to parse the reply as RemoteResponse.
 */
package com.taobao.taolivehome.recommend.business;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolivehome.business.BaseDetailBusiness;

public class RemoteBusiness extends BaseDetailBusiness {

    public RemoteBusiness(IRemoteBaseListener listener) {
        super(listener);
    }

    public void startRequest(String API, String version, JSONObject ext, String realAccoutScoreMap) {
        RemoteRequest request = new RemoteRequest();
        request.setApiName(API);

        // A null or empty version leaves whatever default RemoteRequest already holds.
        if (!TextUtils.isEmpty(version)) {
            request.setVersion(version);
        }

        // ext is sent as a JSON string; a null ext leaves the field unset.
        if (ext != null) {
            request.ext = ext.toJSONString();
        }

        request.realAccountScoreMap = realAccoutScoreMap;

        startRequest(0, request, RemoteResponse.class);
    }
}
