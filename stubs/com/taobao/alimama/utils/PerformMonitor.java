/*
 * Stand-in for the Alimama ad SDK's performance monitor (com.taobao.alimama.utils.PerformMonitor),
 * an ad service that is not rebuilt: the timed points of a scene (such as "cpm_request"); with
 * no ad requests made here a scene has none.
 */
package com.taobao.alimama.utils;

import java.util.Collections;
import java.util.Map;

public class PerformMonitor {

    public static class Scene {
        public Map<String, String> getPerformPoints() {
            return Collections.emptyMap();
        }
    }

    public static Scene getScene(String name) {
        return new Scene();
    }
}
