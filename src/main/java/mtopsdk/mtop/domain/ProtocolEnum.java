/*
 * Each protocol carries its URL scheme prefix, which getProtocol returns for building a request
 * address.
 */
package mtopsdk.mtop.domain;

/**
 * mtop 请求的协议：HTTP 或 HTTPS
 */
public enum ProtocolEnum {
    HTTP("http://"),
    HTTPSECURE("https://");

    private final String protocol;

    ProtocolEnum(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocol() {
        return protocol;
    }
}
