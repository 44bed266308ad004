/*
 * Stand-in for the Telescope monitor SDK's plugin manager (tb.PluginManager): the monitor's plugins
 * are not in this app, so starting it keeps the application and starts none.
 */
package tb;

import android.app.Application;

public class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();

    private volatile Application mApplication;

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public void start(Application application) {
        mApplication = application;
    }
}
