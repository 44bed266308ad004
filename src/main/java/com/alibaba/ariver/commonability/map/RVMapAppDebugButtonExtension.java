/*
 * Relays the console's toggle-button visibility to MapDebugButton, keyed by the id of the App this
 * extension is attached to. The host supplies that App as a weak reference through setNode, which
 * showToggleButton then reads.
 */
package com.alibaba.ariver.commonability.map;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.commonability.map.app.core.MapDebugButton;
import com.alibaba.ariver.console.ShowToggleButtonPoint;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.lang.ref.WeakReference;

import tb.ComponentRegistry;

public class RVMapAppDebugButtonExtension implements ShowToggleButtonPoint, NodeAware<App> {
    
    private WeakReference<App> appRef;

    static {
        ComponentRegistry.register(648297289);
        ComponentRegistry.register(-1136978670);
        ComponentRegistry.register(764130195);
    }

    @Override
    public void showToggleButton(boolean visible) {
        // If setNode has not run, appRef is null, and the resulting exception is caught and logged
        // like any other failure. A collected App gives a null appId, which is still passed on.
        try {
            App app = appRef.get();
            String appId = app != null ? app.getAppId() : null;
            RVLogger.d("RVMapAppDebugButtonExtension", "showToggleButton: " + appId + " " + visible);
            MapDebugButton.INSTANCE.updateToggle(appId, visible);
        } catch (Throwable e) {
            RVLogger.e("RVMapAppDebugButtonExtension", e);
        }
    }

    @Override
    public void setNode(WeakReference<App> weakReference) {
        this.appRef = weakReference;
    }

    @Override
    public Class<App> getNodeType() {
        return App.class;
    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onInitialized() {

    }
}
