/*
 * Stores a single intercepter in a static field; registering again replaces the previous one, and
 * passing null unregisters it.
 */
package android.taobao.windvane.webview;

/**
 * 持有应用注册的 scheme 处理器；未注册时为空
 */
public class WVSchemeInterceptService {
    private static WVSchemeIntercepterInterface intercepter;

    public static void registerWVSchemeIntercepter(WVSchemeIntercepterInterface schemeIntercepter) {
        intercepter = schemeIntercepter;
    }

    public static WVSchemeIntercepterInterface getWVSchemeIntercepter() {
        return intercepter;
    }
}
