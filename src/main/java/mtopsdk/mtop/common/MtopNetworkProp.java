package mtopsdk.mtop.common;

import mtopsdk.mtop.domain.MethodEnum;

/**
 * 单个 mtop 请求的网络属性：HTTP 方法与自定义网关地址
 */
public class MtopNetworkProp {

    public MethodEnum method = MethodEnum.GET;

    public mtopsdk.mtop.domain.ProtocolEnum protocol = mtopsdk.mtop.domain.ProtocolEnum.HTTPSECURE;
    public String fullBaseUrl;
    /** 业务回调所在线程的 Handler；为空时在主线程回调 */
    public android.os.Handler handler;
    /** Extra HTTP headers of the request. */
    public java.util.Map<String, String> requestHeaders;
    /** The channel id the request is counted for. */
    public String ttid;
    /** Extra parameters of the request's URL. */
    public java.util.Map<String, String> queryParameterMap;
    /** The gateway kind the request is dispatched to (null: the plain gateway). */
    public mtopsdk.mtop.dispatch.DispatchConfig.DomainTypeEnum domainType;
    /** The config centre's settings of the API, if it has any. */
    public mtopsdk.mtop.domain.ApiConfig apiConfig;

    public void setMethod(MethodEnum method) {
        if (method != null) {
            this.method = method;
        }
    }
}
