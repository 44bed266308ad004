/*
 * On init, registers the WindVane bridge first and then the Weex bridge.
 */
package android.taobao.atlas.bridge;

import android.app.Application;

import java.io.Serializable;
import java.util.HashMap;

public class Launcher_4_1flow_15_InitAtlasBridge implements Serializable {
    public void init(Application application, HashMap<String, Object> options) {
        AtlasWVBridge.init();
        AtlasWXBridge.init();
    }
}
