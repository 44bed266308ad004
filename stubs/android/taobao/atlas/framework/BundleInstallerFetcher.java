/*
 * Stand-in for the Atlas bundle framework's installer pool (android.taobao.atlas.framework.BundleInstallerFetcher).
 */
package android.taobao.atlas.framework;

public class BundleInstallerFetcher {

    public static BundleInstaller obtainInstaller() {
        return new BundleInstaller();
    }
}
