/*
 * Turns the parameter map built for a call into a network RequestImpl, choosing the base URL, the
 * HTTP method and the encoding. The base comes from the call's fullBaseUrl if one is set, else
 * from the global environment. The parameters are URL-encoded once as a form and placed in the
 * query string or in the body, depending on the method.
 */
package mtopsdk.mtop.transform.converter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import anet.channel.request.ByteArrayEntry;
import anetwork.channel.Request;
import anetwork.channel.entity.RequestImpl;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.global.SDKConfig;

/**
 * Builds the gateway request of a call: "&lt;base&gt;/&lt;api&gt;/&lt;v&gt;/", the base being the
 * call's full base URL or the gateway of the environment ("http://&lt;domain&gt;/gw"); a GET carries
 * the protocol parameters in the query, a POST as a form body.
 */
public class Api4NetworkConverter implements INetworkConverter {

    private static final String TAG = "mtopsdk.Api4NetworkConverter";
    private static final String CHARSET = "UTF-8";

    @Override
    public Request convert(MtopProxy mtopProxy, Map<String, String> params) {
        MtopRequest mtopRequest = mtopProxy.getMtopRequest();
        MtopNetworkProp property = mtopProxy.property;
        // Without a fullBaseUrl the scheme is plain http, whatever protocol was chosen.
        String base = StringUtils.isNotBlank(property.fullBaseUrl) ? property.fullBaseUrl
                : "http://" + gatewayDomain(SDKConfig.getInstance().getGlobalEnvMode()) + "/gw";
        // Only one trailing slash is removed, so the join below does not double it; a base ending
        // in two slashes keeps one.
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        // Example: API a.b and version 1.0 on a base ending in /gw give a URL ending in
        // /gw/a.b/1.0/, trailing slash included.
        String url = base + "/" + mtopRequest.getApiName() + "/" + mtopRequest.getVersion() + "/";
        String form = encode(params);
        RequestImpl request;
        // Only POST sends a body; any other method, including none, is sent as GET.
        if (property.method == MethodEnum.POST) {
            request = new RequestImpl(url);
            request.setMethod("POST");
            ByteArrayEntry body = new ByteArrayEntry(toBytes(form));
            body.setContentType("application/x-www-form-urlencoded;charset=" + CHARSET);
            request.setBodyEntry(body);
        } else {
            // With no parameters the URL gets no bare question mark.
            request = new RequestImpl(form.length() == 0 ? url : url + "?" + form);
            request.setMethod("GET");
        }
        request.setCharset(CHARSET);
        return request;
    }

    private static String gatewayDomain(EnvModeEnum envMode) {
        // PREPARE and the two test modes have their own gateways; ONLINE and every other mode use
        // the default one.
        if (envMode == EnvModeEnum.PREPARE) {
            return "api.wapa.taobao.com";
        }
        if (envMode == EnvModeEnum.TEST || envMode == EnvModeEnum.TEST_SANDBOX) {
            return "api.waptest.taobao.com";
        }
        return "api.m.taobao.com";
    }

    private static String encode(Map<String, String> params) {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Entries with a null key or value are skipped rather than sent as the text null.
            if (param.getKey() == null || param.getValue() == null) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            try {
                form.append(URLEncoder.encode(param.getKey(), CHARSET)).append('=')
                        .append(URLEncoder.encode(param.getValue(), CHARSET));
            } catch (UnsupportedEncodingException e) {
                TBSdkLog.e(TAG, "[encode] " + e);
            }
        }
        return form.toString();
    }

    private static byte[] toBytes(String form) {
        try {
            return form.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform's default charset.
            return form.getBytes();
        }
    }
}
