/*
 * Builds a gateway request from a SearchMtopInfo, sends it while blocking the calling thread, and
 * folds the response into a SearchMtopResult with success, bytes, return code and lock flag.
 */
package com.taobao.search.common.network;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.Globals;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/** Makes a gateway call on the calling thread. */
public class SearchMtopUtil {

    public static SearchNetworkBaseResult syncRequest(SearchMtopInfo info) {
        MtopRequest request = new MtopRequest();
        request.setApiName(info.api);
        request.setVersion(info.version);
        request.setNeedEcode(info.needEcode);
        request.setNeedSession(info.needSession);
        // The params go in twice: into the data params map and, serialized, as the JSON data.
        request.getDataParams().putAll(info.params);
        request.setData(JSON.toJSONString(info.params));
        MtopResponse response = Mtop.instance(Globals.getApplication()).build(request, null).syncRequest();
        SearchMtopResult result = new SearchMtopResult();
        if (response == null) {
            // With no response, success stays false and data null; captureResult maps this code to
            // CODE_NETWORK_ERROR.
            result.retCode = MtopResponse.NETWORK_ERROR;
            return result;
        }
        // An API success that carries no bytes still counts as a failure.
        result.success = response.isApiSuccess() && response.getBytedata() != null;
        result.data = response.getBytedata();
        result.retCode = response.getRetCode();
        result.isApiLocked = response.isApiLockedResult();
        return result;
    }
}
