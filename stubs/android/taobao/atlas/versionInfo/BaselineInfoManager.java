/*
 * Stand-in for the Atlas container's baseline info (android.taobao.atlas.versionInfo.BaselineInfoManager):
 * the versions of the dynamically deployed bundles and of the dex patches that the update server
 * installed. The app here runs without the Atlas container and its update server, so no bundle
 * is deployed and no patch is installed.
 */
package android.taobao.atlas.versionInfo;

import java.util.Collections;
import java.util.Map;

public class BaselineInfoManager {
    private static final BaselineInfoManager INSTANCE = new BaselineInfoManager();

    public static BaselineInfoManager instance() {
        return INSTANCE;
    }

    /** Installed dex patches: bundle name to patch version. */
    public Map<String, Long> getDexPatchBundles() {
        return Collections.emptyMap();
    }

    /** Patch version of the bundle, -1 when it has none. */
    public long getDexPatchBundleVersion(String bundleName) {
        Long version = getDexPatchBundles().get(bundleName);
        return version == null ? -1 : version;
    }

    public boolean isDexPatched(String bundleName) {
        return getDexPatchBundles().containsKey(bundleName);
    }

    /** Version of the deployed bundle, null when it is not deployed. */
    public String getBaseBundleVersion(String bundleName) {
        return null;
    }
}
