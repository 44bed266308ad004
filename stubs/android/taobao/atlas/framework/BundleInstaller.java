/*
 * Stand-in for the Atlas bundle framework's installer (android.taobao.atlas.framework.BundleInstaller):
 * installs bundles with the bundles they depend on, from the bundle files shipped with the app.
 */
package android.taobao.atlas.framework;

public class BundleInstaller {

    public interface InstallListener {
        void onFinished();
    }

    /** Installs each named bundle (and what it depends on) that is not installed yet. */
    public void installTransitivelySync(String[] bundleNames) {
        for (String name : bundleNames) {
            Atlas.getInstance().installBundleWithDependency(name);
        }
    }
}
