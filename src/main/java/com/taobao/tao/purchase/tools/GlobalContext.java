/*
 * Fetches the Application once by calling ActivityThread.currentApplication through reflection and
 * caches it; after a failed or null lookup the next call tries again.
 */
package com.taobao.tao.purchase.tools;

import android.app.Application;

/** The running application, for code that has no context at hand. */
public class GlobalContext {

    private static Application application;

    public static synchronized Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                application = null;
            }
        }
        return application;
    }
}
