/*
 * A static registry from names to plugin classes. createPlugin looks up the name; if it is
 * missing, it asks the IJsBridgeService classes declared as services in the app's manifest and
 * registers what they give. It then instantiates the class through its no-argument constructor and
 * calls the three-argument initialize. Registering a name again replaces its class, and the
 * concurrent map lets registration and lookup happen on different threads.
 */
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVWebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * JS API 插件注册表：名字到插件类
 */
public class WVPluginManager {
    private static final String TAG = "WVPluginManager";

    /**
     * ConcurrentHashMap rejects null keys and values, hence the null checks before each put, get,
     * remove and containsKey.
     */
    private static final Map<String, Class<? extends WVApiPlugin>> plugins = new ConcurrentHashMap<String, Class<? extends WVApiPlugin>>();

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> clazz) {
        registerPlugin(name, clazz, true);
    }

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> clazz, boolean isSingleton) {
        if (name == null || clazz == null) {
            TaoLog.w(TAG, "registerPlugin failed, name or class is null");
            return;
        }
        // Replaces any class already registered under this name.
        plugins.put(name, clazz);
    }

    /** Registers the plugin class of the given name, loaded through loader (a bundle's class loader). */
    @SuppressWarnings("unchecked")
    public static void registerPlugin(String name, String className, ClassLoader loader) {
        if (name == null || className == null) {
            TaoLog.w(TAG, "registerPlugin failed, name or class name is null");
            return;
        }
        try {
            // With a null loader, Class.forName uses this class's own loader.
            Class<?> clazz = loader != null ? loader.loadClass(className) : Class.forName(className);
            // A class that is not a WVApiPlugin makes asSubclass throw ClassCastException to the
            // caller; only a missing class is logged here.
            registerPlugin(name, (Class<? extends WVApiPlugin>) clazz.asSubclass(WVApiPlugin.class));
        } catch (ClassNotFoundException e) {
            TaoLog.e(TAG, "registerPlugin failed, no class " + className, e);
        }
    }

    public static void unregisterPlugin(String name) {
        if (name != null) {
            plugins.remove(name);
        }
    }

    public static boolean isRegistered(String name) {
        return name != null && plugins.containsKey(name);
    }

    /**
     * The plugin class that a bridge service of the app's manifest (an IJsBridgeService) gives
     * for name; it is registered once found.
     */
    private static Class<? extends WVApiPlugin> findBridgeClass(String name, Context context) {
        if (name == null || context == null) {
            return null;
        }
        ServiceInfo[] services;
        try {
            // Reads the service entries that the app's own manifest declares; an unknown package
            // name ends the search with null.
            services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        // services is null when the app declares no services.
        for (ServiceInfo service : services == null ? new ServiceInfo[0] : services) {
            try {
                // Passing false loads the class without running its static initializers while its
                // type is checked.
                Class<?> type = Class.forName(service.name, false, context.getClassLoader());
                if (IJsBridgeService.class.isAssignableFrom(type)) {
                    // Each candidate service is instantiated anew. The first one to give a
                    // non-null class wins and is registered, so later lookups skip this scan.
                    Class<? extends WVApiPlugin> clazz = ((IJsBridgeService) type.newInstance()).getBridgeClass(name);
                    if (clazz != null) {
                        registerPlugin(name, clazz);
                        return clazz;
                    }
                }
            } catch (Exception | LinkageError e) {
                TaoLog.w(TAG, "bridge service " + service.name + " can't be asked: " + e);
            }
        }
        return null;
    }

    public static WVApiPlugin createPlugin(String name, Context context, IWVWebView webView) {
        Class<? extends WVApiPlugin> clazz = name == null ? null : plugins.get(name);
        if (clazz == null) {
            // GlobalConfig.context is used only for the manifest scan; the plugin is still
            // initialized with the passed context, which may be null.
            clazz = findBridgeClass(name, context != null ? context : GlobalConfig.context);
        }
        if (clazz == null) {
            TaoLog.w(TAG, "no plugin registered as " + name);
            return null;
        }
        try {
            // Needs an accessible no-argument constructor; any failure while creating or
            // initializing is logged and gives null.
            WVApiPlugin plugin = clazz.newInstance();
            plugin.initialize(context, webView, null);
            return plugin;
        } catch (Exception e) {
            TaoLog.e(TAG, "create plugin " + name + " failed", e);
            return null;
        }
    }
}
