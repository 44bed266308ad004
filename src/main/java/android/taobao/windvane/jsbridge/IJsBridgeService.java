package android.taobao.windvane.jsbridge;

/**
 * A service that provides the JS API plugin class for a plugin name that is not registered.
 */
public interface IJsBridgeService {

    Class<? extends WVApiPlugin> getBridgeClass(String serviceName);
}
