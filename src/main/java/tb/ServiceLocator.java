package tb;

import com.taobao.wopccore.WopcServiceManager;

/**
 * The open platform's services by their type: the same registry as WopcServiceManager, so a
 * service registered under either name is found under both.
 */
public class ServiceLocator extends WopcServiceManager {
}
