/*
 * Keeps a process-wide list of auth checks that WVJsBridge consults before each page call.
 * checkAuth asks them in registration order and stops at the first refusal. The copy-on-write list
 * lets registration on one thread run alongside iteration on another.
 */
package android.taobao.windvane.jsbridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * JS 桥的前置处理注册：WVJsBridge 执行每次调用前依次询问已注册的校验
 */
public class WVJsbridgeService {
    private static final List<WVJSAPIAuthCheck> preprocessors = new CopyOnWriteArrayList<WVJSAPIAuthCheck>();

    public static void registerJsbridgePreprocessor(WVJSAPIAuthCheck check) {
        // Null checks and duplicates by equals are ignored, so each check is asked once.
        if (check != null && !preprocessors.contains(check)) {
            preprocessors.add(check);
        }
    }

    /**
     * @return 所有校验都通过时为 true
     */
    static boolean checkAuth(String url, String plugName, String action, String params) {
        // With no checks registered, every call passes.
        for (WVJSAPIAuthCheck check : preprocessors) {
            if (!check.apiAuthCheck(url, plugName, action, params)) {
                return false;
            }
        }
        return true;
    }
}
