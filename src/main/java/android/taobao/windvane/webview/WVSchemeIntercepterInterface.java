package android.taobao.windvane.webview;

/**
 * 页面 url 的 scheme 处理：返回实际要打开的 url
 */
public interface WVSchemeIntercepterInterface {
    String dealUrlScheme(String url);
}
