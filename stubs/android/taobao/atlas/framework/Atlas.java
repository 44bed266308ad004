/*
 * Stand-in for the Atlas bundle framework (android.taobao.atlas.framework.Atlas), which installs
 * the app's dynamic bundles from their own files. This app ships no bundle files (all its code is
 * in one package), so no bundle is ever installed: getBundle answers null, as Atlas does for a
 * bundle it cannot find, and its callers fail with their "Could not find bundle" errors.
 */
package android.taobao.atlas.framework;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Atlas {
    private static final Atlas INSTANCE = new Atlas();

    private final Map<String, Bundle> bundles = new ConcurrentHashMap<String, Bundle>();
    private final List<BundleListener> listeners = new CopyOnWriteArrayList<BundleListener>();

    public static Atlas getInstance() {
        return INSTANCE;
    }

    /** the installed bundle of that name, or null */
    public Bundle getBundle(String name) {
        return name == null ? null : bundles.get(name);
    }

    /** Installs the bundle and the bundles it needs: there are no bundle files, so nothing is installed. */
    public void installBundleWithDependency(String name) {
    }

    /** Installs the bundles in the background, then tells the listener. */
    public void installBundleTransitivelyAsync(final String[] names, final BundleInstaller.InstallListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new BundleInstaller().installTransitivelySync(names);
                if (listener != null) {
                    listener.onFinished();
                }
            }
        }, "atlas-install").start();
    }

    public void addBundleListener(BundleListener listener) {
        listeners.add(listener);
    }

    public void removeBundleListener(BundleListener listener) {
        listeners.remove(listener);
    }
}
