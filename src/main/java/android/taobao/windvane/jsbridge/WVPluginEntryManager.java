/*
 * Caches one plugin per name for a single page. getEntry creates it on first request through
 * WVPluginManager with the page's context and web view and keeps it. Later native calls therefore
 * reach the same instance and its state.
 */
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个页面的 JS API 插件：每个插件按名字为该页面创建一次并保留
 */
public class WVPluginEntryManager {
    private final Context mContext;
    private final IWVWebView mWebView;
    private final Map<String, WVApiPlugin> mEntries = new ConcurrentHashMap<String, WVApiPlugin>();

    public WVPluginEntryManager(Context context, IWVWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /** 名字对应的插件，未注册时为 null */
    public WVApiPlugin getEntry(String name) {
        if (name == null) {
            return null;
        }
        WVApiPlugin plugin = mEntries.get(name);
        // Two threads missing together may both create a plugin, and the later put replaces the
        // earlier one. A name with no class returns null and is not cached, so each later request
        // tries again, including the bridge-service scan.
        if (plugin == null) {
            plugin = WVPluginManager.createPlugin(name, mContext, mWebView);
            if (plugin != null) {
                mEntries.put(name, plugin);
            }
        }
        return plugin;
    }
}
