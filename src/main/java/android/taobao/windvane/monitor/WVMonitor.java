/*
 * A static page-load timer. onPageStarted stores a start time per url, and onPageFinished removes
 * it and logs the elapsed milliseconds. Both do nothing until init has run.
 */
package android.taobao.windvane.monitor;

import android.taobao.windvane.util.TaoLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WindVane 页面加载监控：记录每个 url 的开始与结束时间
 */
public class WVMonitor {
    private static final String TAG = "WVMonitor";
    private static boolean inited = false;
    /**
     * Keyed by url: starting the same url again before it finishes overwrites the start time, and
     * a finish with no start logs nothing.
     */
    private static final Map<String, Long> pageStart = new ConcurrentHashMap<String, Long>();

    public static synchronized void init() {
        inited = true;
    }

    public static boolean isInited() {
        return inited;
    }

    public static void onPageStarted(String url) {
        if (inited && url != null) {
            pageStart.put(url, System.currentTimeMillis());
        }
    }

    public static void onPageFinished(String url) {
        if (!inited || url == null) {
            return;
        }
        // Removing the entry logs each start at most once; for example, a start at 1000 and a
        // finish at 1350 logs 350ms.
        Long start = pageStart.remove(url);
        if (start != null) {
            TaoLog.d(TAG, "page " + url + " loaded in " + (System.currentTimeMillis() - start) + "ms");
        }
    }
}
