package mtopsdk.mtop.protocol.builder;

import java.util.Map;

import mtopsdk.mtop.MtopProxy;

/**
 * 协议参数构建器
 *
 */
public interface ProtocolParamBuilder {

    /**
     *  构建协议参数
     *
     * @param mtopProxy 请求代理
     * @return 参数Map
     */
    Map<String, String> buildParams(MtopProxy mtopProxy);
}
