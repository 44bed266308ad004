/*
 * Answers Weex JavaScript calls to the module "AtlasWX" with the same three patch queries, using
 * BaselineInfoManager. Each JSMethod passes the manager's raw result straight to the JS callback,
 * with no "return" wrapper.
 */
package android.taobao.atlas.bridge;

import android.taobao.atlas.versionInfo.BaselineInfoManager;

import com.taobao.android.base.Versions;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AtlasWXBridge extends WXModule implements Serializable {
    private Map<String, Class> mTypeMap = new HashMap<>();

    @JSMethod
    public void getDexPatchBundles(JSCallback jsCallback) {
        jsCallback.invoke(BaselineInfoManager.instance().getDexPatchBundles());
    }

    @JSMethod
    public void getBundlePatchVersion(String bundleName, JSCallback jsCallback) {
        jsCallback.invoke(BaselineInfoManager.instance().getDexPatchBundleVersion(bundleName));
    }

    @JSMethod
    public void isDexPatched(String bundleName, JSCallback callback) {
        callback.invoke(BaselineInfoManager.instance().isDexPatched(bundleName));
    }

    public static void init() {
        Versions.isDebug();
        try {
            // If registration fails, only the stack trace is printed and init returns normally.
            WXSDKEngine.registerModule("AtlasWX", AtlasWXBridge.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }
}
