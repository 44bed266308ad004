package mtopsdk.mtop.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import anetwork.channel.Response;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.antiattack.ApiLockHelper;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKUtils;

/**
 * Turns the network's answer to a call into its MtopResponse: no answer or a failed connection is
 * a network error (response code -1); otherwise the status, headers and body, with the gateway's
 * api, v, ret and data read from the body. A throttled answer locks the API.
 */
public class MtopNetworkResultParser {

    public static MtopResponse parseNetworkRlt(Response response, MtopResponse responseObj, MtopProxy mtopProxy) {
        MtopRequest request = mtopProxy.getMtopRequest();
        MtopResponse result = responseObj != null ? responseObj : new MtopResponse();
        result.setApi(request.getApiName());
        result.setV(request.getVersion());
        result.setMtopStat(mtopProxy.stat);
        if (response == null || response.getStatusCode() < 0) {
            result.setRetCode(MtopResponse.NETWORK_ERROR);
            result.setRetMsg(MtopResponse.NETWORK_ERROR_MSG);
            result.setResponseCode(-1);
            return result;
        }
        result.setResponseCode(response.getStatusCode());
        result.setHeaderFields(response.getConnHeadFields());
        result.setBytedata(response.getBytedata());
        result.parseJsonByte();
        if (result.isApiLockedResult()) {
            ApiLockHelper.lock(request.getKey(), SDKUtils.getCorrectionTime());
        }
        return result;
    }

    /** A copy of the headers that the cache keeps, apart from the connection's own map. */
    public static Map<String, List<String>> cloneOriginMap(Map<String, List<String>> origin) {
        if (origin == null) {
            return null;
        }
        Map<String, List<String>> copy = new HashMap<String, List<String>>();
        for (Map.Entry<String, List<String>> entry : origin.entrySet()) {
            copy.put(entry.getKey(), entry.getValue() == null ? null : new ArrayList<String>(entry.getValue()));
        }
        return copy;
    }
}
