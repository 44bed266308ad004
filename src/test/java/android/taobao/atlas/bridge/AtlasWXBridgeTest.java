/*
 * Calls the bridge's getBundlePatchVersion for one bundle and checks that it answers exactly once,
 * with the version BaselineInfoManager gives for that bundle.
 */
package android.taobao.atlas.bridge;

import static org.junit.Assert.assertEquals;

import android.taobao.atlas.versionInfo.BaselineInfoManager;

import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The Weex module "AtlasWX" answers a page's patch queries from BaselineInfoManager. */
public class AtlasWXBridgeTest {

    @Test
    public void bundlePatchVersionIsTheDexPatchVersion() {
        final List<Object> results = new ArrayList<>();
        // Both invoke forms record their data, so an answer counts whichever way the module sends
        // it.
        new AtlasWXBridge().getBundlePatchVersion("com.taobao.search", new JSCallback() {
            @Override
            public void invoke(Object data) {
                results.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                results.add(data);
            }
        });
        // A second answer, or none, fails the test.
        assertEquals(1, results.size());
        // The expected value is read from the manager itself, so the test holds whatever patch
        // version is installed.
        assertEquals(BaselineInfoManager.instance().getDexPatchBundleVersion("com.taobao.search"), results.get(0));
    }
}
