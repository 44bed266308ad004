/*
 * Assembles the flat parameter map of one gateway call from the call's request, its network
 * properties and the global SDKConfig, and signs the map when it can.
 */
package mtopsdk.mtop.protocol.builder;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.security.ISign;

/**
 * The gateway's protocol parameters of a call: api, v, data, t (seconds, corrected to the server's
 * time), ttid, appKey, utdid, the extra URL parameters, and the signature when a signer is set.
 */
public class ProtocolParamBuilderImpl implements ProtocolParamBuilder {

    @Override
    public Map<String, String> buildParams(MtopProxy mtopProxy) {
        MtopRequest request = mtopProxy.getMtopRequest();
        MtopNetworkProp property = mtopProxy.property;
        SDKConfig config = SDKConfig.getInstance();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", request.getApiName());
        params.put("v", request.getVersion());
        // Blank or missing business data is sent as an empty JSON object.
        params.put("data", StringUtils.isBlank(request.getData()) ? "{}" : request.getData());
        params.put("t", String.valueOf(SDKUtils.getCorrectionTime()));
        // The call's own ttid wins even when it is blank, in which case no ttid is sent at all
        // rather than the global one.
        putIfNotBlank(params, "ttid", property.ttid != null ? property.ttid : config.getGlobalTtid());
        String appKey = config.getGlobalAppKey();
        putIfNotBlank(params, "appKey", appKey);
        putIfNotBlank(params, "utdid", config.getGlobalUtdid());
        if (property.queryParameterMap != null) {
            // These are added after the standard entries, so a query parameter with the same name,
            // such as t, replaces the standard one and is what gets signed.
            params.putAll(property.queryParameterMap);
        }
        ISign sign = config.getGlobalSign();
        // The signer gets a copy of every entry so far, so sign never covers itself; with no app
        // key or a blank result, the request goes unsigned.
        if (sign != null && appKey != null) {
            putIfNotBlank(params, "sign", sign.getMtopSignApi4(new HashMap<String, String>(params), appKey));
        }
        return params;
    }

    private static void putIfNotBlank(Map<String, String> params, String key, String value) {
        if (StringUtils.isNotBlank(value)) {
            params.put(key, value);
        }
    }
}
