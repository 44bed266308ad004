/*
 * Holds the package, process name, referrer and intent read from a pending launch message; any of
 * them may be null.
 */
package android.taobao.safemode;

import android.content.Intent;

/**
 * 记录启动信息
 */

public class StartupContext {
    public final String packageName;
    public final String processName;
    public final String referrer;
    public final Intent intent;

    StartupContext(String packageName, String processName, String referrer, Intent intent) {
        this.packageName = packageName;
        this.processName = processName;
        this.referrer = referrer;
        this.intent = intent;
    }
}
