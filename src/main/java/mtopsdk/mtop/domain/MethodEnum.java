/*
 * getMethod gives the verb as sent, "GET" or "POST"; network properties default to GET.
 */
package mtopsdk.mtop.domain;

/**
 * mtop 请求的 HTTP 方法
 */
public enum MethodEnum {
    GET("GET"),
    POST("POST");

    private final String method;

    MethodEnum(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
