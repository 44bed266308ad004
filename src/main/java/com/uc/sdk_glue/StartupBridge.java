/*
 * Connects the SDK and the core during startup through numbered method calls in both directions.
 * doBridge stores the SDK-side InvokeObject, registers the singleton with StartupUtil and hands
 * that singleton back. The SDK then calls invoke with IDs 9001 to 9012 to drive core startup
 * steps, while invokeSdk passes core calls outward through the stored object. Until doBridge runs,
 * every outward call returns null.
 */
package com.uc.sdk_glue;

import android.content.Context;

import com.uc.webkit.StartupHooks;
import com.uc.webkit.WebViewEntry;
import com.uc.webkit.sdk.CoreClassPreLoaderImpl;
import com.uc.webview.export.annotations.Reflection;
import com.uc.webview.export.internal.interfaces.InvokeObject;

import java.util.HashMap;

import org.chromium.base.StartupUtil;

public class StartupBridge implements InvokeObject, StartupUtil.Bridge {
    private static final StartupBridge INSTANCE = new StartupBridge();
    /**
     * Shared by all callers and replaced on each doBridge call.
     */
    private static InvokeObject bridge = null;

    @Reflection
    public static InvokeObject doBridge(InvokeObject bridgeObj) {
        bridge = bridgeObj;
        StartupUtil.init(INSTANCE);
        // The log text is built from fixed literals, so it does not change between calls.
        StartupUtil.log("quick", "UC core jar version:" + "4.0.0.1" + "_" + "201104135426");
        return INSTANCE;
    }

    private static Object dispatch(int methodId, Object[] args) {
        // Without a stored bridge, outward calls are dropped and yield null.
        if (!(bridge != null)) {
            return null;
        }
        return bridge.invoke(methodId, args);
    }

    @Override
    public Object invoke(int methodId, Object[] args) {
        // Arguments are cast by position without checks, so a short or mistyped array throws
        // ArrayIndexOutOfBoundsException or ClassCastException.
        switch (methodId) {
            case 9001:
                CoreClassPreLoaderImpl.loadCoreClass(StartupBridge.class.getClassLoader());
                return null;
            case 9002:
                WebViewEntry.initCoreEngine((Context) args[0], (HashMap) args[1]);
                return null;
            case 9003:
                StartupHooks.initEarly();
                return null;
            case 9004:
                return WebViewEntry.loadCoreLibrary((Context) args[0], (String) args[1]);
            // The provider hook runs before the WebView provider pre-initialization within this
            // one call.
            case 9005:
                StartupHooks.prepareProvider();
                WebViewEntry.preInitWebviewProvider((Context) args[0]);
                return null;
            case 9006:
                WebViewEntry.initCoreLauncherThread();
                return null;
            case 9007:
                StartupHooks.finishStartup();
                return null;
            case 9008:
                StartupHooks.setStartupArg((String) args[0]);
                return null;
            case 9009:
                WebViewEntry.preStartCoreEngine((Context) args[0]);
                return null;
            case 9010:
                WebViewEntry.warmUpGpuProcess();
                return null;
            case 9011:
                // Returns a fixed five-element array of four strings and an integer; callers must
                // read it by position.
                return new Object[]{"3.22.1.65", "3.22.1.0", 23, "4.0.0.1", "201104135426"};
            case 9012:
                StartupHooks.settings.put((String) args[0], args[1]);
                return null;
            default:
                // Unknown IDs are reported outward as ID 9101 with a source tag and message, and
                // the caller gets null either way.
                dispatch(9101, new Object[]{"core.StartupBridge", "error methodID:" + methodId, null});
                return null;
        }
    }

    @Override
    public Object invokeSdk(int methodId, Object[] args) {
        return dispatch(methodId, args);
    }
}
