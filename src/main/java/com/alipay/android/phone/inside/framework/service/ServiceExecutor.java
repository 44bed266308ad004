/*
 * Finds a service by name across the plugins and runs it. Plugins are loaded lazily from the
 * PLUGINS class names on the first lookup and kept for the life of the process. Lookups search the
 * plugins in list order, and the first non-null service wins.
 */
package com.alipay.android.phone.inside.framework.service;

import com.alipay.android.phone.inside.framework.plugin.IInsidePlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * 按服务名找到插件里的服务并执行。插件在第一次使用时按PLUGINS里的类名加载注册。
 */
public class ServiceExecutor {
    private static final String[] PLUGINS = {
            "com.alipay.android.phone.inside.barcode.plugin.BarcodePlugin"
    };
    private static List<IInsidePlugin> sPlugins;

    private static synchronized List<IInsidePlugin> plugins() {
        // Loading happens once under the class lock; a class that fails to load or instantiate is
        // skipped and never retried, because the list is non-null from then on.
        if (sPlugins == null) {
            sPlugins = new ArrayList<IInsidePlugin>();
            for (String name : PLUGINS) {
                try {
                    IInsidePlugin plugin = (IInsidePlugin) Class.forName(name).newInstance();
                    plugin.onRegisted(null);
                    sPlugins.add(plugin);
                } catch (Exception e) {
                    // 插件不在包里
                }
            }
        }
        return sPlugins;
    }

    @SuppressWarnings("unchecked")
    private static IInsideService<Object, Object> find(String name) {
        for (IInsidePlugin plugin : plugins()) {
            IInsideService service = plugin.getService(name);
            if (service != null) {
                return service;
            }
        }
        // No plugin offered the name, so synchronous callers get this exception thrown.
        throw new IllegalStateException("inside service not found: " + name);
    }

    public static Object startServiceForResult(String name, Object params) throws Exception {
        // Exceptions from the service propagate to the caller.
        return find(name).startForResult(params);
    }

    @SuppressWarnings("unchecked")
    public static void startService(String name, Object params, IInsideServiceCallback callback) {
        IInsideService<Object, Object> service;
        try {
            service = find(name);
        } catch (IllegalStateException e) {
            if (callback != null) {
                callback.onException(e);
            }
            return;
        }
        service.start(callback, params);
    }

    public static void startService(String name, Object params) {
        startService(name, params, null);
    }
}
