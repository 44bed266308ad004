/*
 * Turns each trigger's JSON params into a fence region made of beacon, Wi-Fi or sonic scenes,
 * registers the region with a fence client, and fires the trigger when the region is entered or
 * left. init must run first, because it creates the client that every later call relies on.
 * onTriggerInfoAdded builds the scenes through createScene, which checks permissions first. It
 * then records the region in two maps: trigger id to region, and region to trigger. A single
 * shared observer maps each fence event back to its trigger, writes a JSON description into the
 * trigger's info, fires it according to the "type" param and sends a tracking event. The removal
 * methods unregister regions and clear both maps together.
 */
package com.tmall.wireless.awareness_api.awareness.plugin.trigger.fence;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.ali.adapt.api.AliAdaptServiceManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tmall.awareness_sdk.rule.AbsTrigger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;

import tb.BeaconScene;
import tb.EventTracker;
import tb.FenceClient;
import tb.FenceObserver;
import tb.FenceRegion;
import tb.FenceScene;
import tb.FenceServiceAdapter;
import tb.SonicScene;
import tb.TriggerInfo;
import tb.TriggerLogger;
import tb.WifiScene;

@Keep
public class SentryTrigger extends AbsTrigger {

    private static final String TAG = "SentryTrigger";

    /**
     * Set only by init when the adapter service is found; onTriggerInfoAdded returns early while
     * it is null, so no region is ever stored without a client.
     */
    private FenceClient mClient;
    /**
     * Set to true in createScene the first time a beacon or Wi-Fi scene is dropped for lack of
     * fine-location permission.
     */
    private boolean locationPermissionRequested = false;
    /**
     * Set to true in createScene the first time a sonic scene is dropped for lack of
     * audio-recording permission.
     */
    private boolean recordPermissionRequested = false;
    /**
     * requestPermission returns at once when this is true.
     */
    private boolean permissionRequested = false;

    @Override
    public void init() {
        // When the adapter lookup returns null, mClient stays unset and the status becomes ERROR,
        // so every later trigger is ignored.
        FenceServiceAdapter fenceServiceAdapter = AliAdaptServiceManager.getInstance().findAliAdaptService(FenceServiceAdapter.class);
        if (fenceServiceAdapter != null) {
            // The adapter service is initialized before it is asked for the fence service and the
            // client named "awareness" is created.
            fenceServiceAdapter.initService();
            mClient = fenceServiceAdapter.getFenceService(mContext).createClient("awareness");
            fenceClientStatus = SUCCESS;
        } else {
            fenceClientStatus = ERROR;
        }
    }

    /**
     * Trigger id to its registered region; the removal methods use it to find what to unregister.
     */
    private ArrayMap<String, FenceRegion> mRegionMap = new ArrayMap<>();
    /**
     * Reverse map the observer uses to route a fence event back to its trigger; both maps are
     * written and cleared together.
     */
    private ArrayMap<FenceRegion, TriggerInfo> mFenceTriggerMap = new ArrayMap<>();
    /**
     * Starts at -1, which equals ERROR, so onTriggerInfoAdded does nothing until init has
     * succeeded.
     */
    private int fenceClientStatus = -1;

    /**
     * Instance constants: 1 marks a created client, -1 a missing adapter service.
     */
    private final int SUCCESS = 1;
    private final int ERROR = -1;

    @Override
    public void onTriggerInfoAdded(TriggerInfo triggerInfo) {
        if (fenceClientStatus == ERROR) return;
        if (mClient == null) return;
        org.json.JSONObject params = triggerInfo.params;
        if (params == null) return;
        // optInt gives 0 when "priority" is absent; a missing "scenes" array means no region is
        // created.
        final int priority = params.optInt("priority");
        HashSet<FenceScene> set = new HashSet<>();
        JSONArray scenes = params.optJSONArray("scenes");
        if (null == scenes) return;
        // Entries that are not objects, lack the needed permission, or have a scene type other
        // than 1, 2 or 4 produce no scene and are skipped, so the set can end up empty.
        for (int i = 0; i < scenes.length(); i++) {
            org.json.JSONObject sceneObject = scenes.optJSONObject(i);
            SceneBinding binding = createScene(sceneObject);
            if (binding != null && binding.scene != null) {
                set.add(binding.scene);
            }
        }
        // The region takes its name from params "name", falling back to "awareness_sentry", and is
        // created even when no scene was added.
        FenceRegion fenceRegion = mClient.createRegion(triggerInfo.params.optString("name", "awareness_sentry"),
                set, priority, 1);
        TriggerLogger.log(TAG, "addFence");
        // Every region shares mObserver, so the callbacks must look the trigger up by region.
        mClient.registerObserver(fenceRegion, mObserver, -1L);
        // Adding an id that is already present replaces the id entry, while the earlier region
        // stays registered and keeps its reverse entry.
        mRegionMap.put(triggerInfo.id, fenceRegion);
        mFenceTriggerMap.put(fenceRegion, triggerInfo);
    }

    /**
     * Shared observer for all regions of this trigger; each callback returns early for a region
     * with no entry in mFenceTriggerMap.
     */
    private FenceObserver mObserver = new FenceObserver() {
        @Override
        public void onFenceEnterSingle(FenceRegion fenceRegion, HashMap<String, Object> hashMap) {

            // Single-region enter events are only logged; firing happens in onFenceEnterList.
            TriggerLogger.log(TAG, "onFenceEnter SINGLE");
        }

        @Override
        public void onFenceEnterList(LinkedList<FenceRegion> linkedList) {
            if (linkedList == null || linkedList.get(0) == null) return;
            // Only the first region of the list is acted on; any further regions in the same
            // callback are ignored.
            final FenceRegion fenceRegion = linkedList.get(0);
            TriggerLogger.log(TAG, "onFenceEnter LIST");
            final TriggerInfo triggerInfo = mFenceTriggerMap.get(fenceRegion);
            if (triggerInfo == null) return;
            // optString gives "" when "type" is missing, so such a trigger gets info and a
            // tracking event but never fires.
            String type = triggerInfo.params.optString("type");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("enterType","enter");
            jsonObject.put("regionName",fenceRegion.getName());
            // info is set before onTrigger, so a firing trigger carries for example
            // {"enterType":"enter","regionName":"awareness_sentry"}.
            triggerInfo.info = jsonObject.toJSONString();

            // Fires for "enter" and "enterAndExit"; "exit"-only triggers fire in onFenceLeave.
            if (type.equals("enter") || type.equals("enterAndExit")) {
                onTrigger(triggerInfo);
            }
            Map<String, String> traceInfo = null;
            // The payload is reshaped into a string map for the tracker; any failure is swallowed
            // after the trigger has already fired.
            try {
                traceInfo = JSONObject.parseObject(jsonObject.toJSONString(), new TypeReference<Map<String, String>>() {
                });
                EventTracker.track("Awareness", "onRegionDetected", traceInfo);
            } catch (Throwable e) {

            }
        }

        @Override
        public void onFenceLeave(FenceRegion fenceRegion, HashMap<String, Object> hashMap) {
            TriggerLogger.log(TAG, "onFenceLeave");
            TriggerInfo triggerInfo = mFenceTriggerMap.get(fenceRegion);
            if (triggerInfo == null) return;
            // Mirrors the enter handler with enterType "exit".
            String type = triggerInfo.params.optString("type");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("enterType","exit");
            jsonObject.put("regionName",fenceRegion.getName());
            triggerInfo.info = jsonObject.toJSONString();

            // Fires for "exit" and "enterAndExit".
            if (type.equals("exit") || type.equals("enterAndExit")) {
                onTrigger(triggerInfo);
            }

            Map<String, String> traceInfo = null;
            try {
                traceInfo = JSONObject.parseObject(jsonObject.toJSONString(), new TypeReference<Map<String, String>>() {
                });
                EventTracker.track("Awareness", "onRegionDetected", traceInfo);
            } catch (Throwable e) {

            }
        }

        @Override
        public void onNFSceneDetected(FenceRegion fenceRegion, FenceScene fenceScene, HashMap<String, Object> hashMap) {
            TriggerLogger.log(TAG, "onNFSceneDetected");
            if (fenceScene == null || fenceRegion == null) return;
            // Scene detection only rewrites info and sends a tracking event; it never calls
            // onTrigger, and a later region enter or leave overwrites info before firing.
            TriggerInfo triggerInfo = mFenceTriggerMap.get(fenceRegion);
            if (triggerInfo == null) return;
            String type = "enter";
            int sceneType = fenceScene.getType();
            // The scene type picks the cast: 1 beacon, 4 Wi-Fi, 2 sonic, as in SceneBinding; any
            // other type leaves info unchanged and tracks nothing.
            if (sceneType == 1) {
                BeaconScene beaconScene = (BeaconScene) fenceScene;
                triggerInfo.info = transformBeaconInfo(beaconScene, fenceScene.getName(), type);
            } else if (sceneType == 4) {
                WifiScene wifiScene = (WifiScene) fenceScene;
                triggerInfo.info = transformWIFIInfo(wifiScene, fenceScene.getName(), type);
            } else if (sceneType == 2) {
                SonicScene sonicScene = (SonicScene) fenceScene;
                triggerInfo.info = transformSonicInfo(sonicScene, fenceScene.getName(), type);
            }
        }

        @Override
        public void onNFSceneLost(FenceRegion fenceRegion, FenceScene fenceScene) {
            TriggerLogger.log(TAG, "onNFSceneLost");
            if (fenceScene == null || fenceRegion == null) return;
            TriggerInfo triggerInfo = mFenceTriggerMap.get(fenceRegion);
            if (triggerInfo == null) return;
            // Same dispatch as onNFSceneDetected, but "exit" makes traceInfo report onSceneLost.
            String type = "exit";
            int sceneType = fenceScene.getType();
            if (sceneType == 1) {
                BeaconScene beaconScene = (BeaconScene) fenceScene;
                triggerInfo.info = transformBeaconInfo(beaconScene, fenceScene.getName(), type);
            } else if (sceneType == 4) {
                WifiScene wifiScene = (WifiScene) fenceScene;
                triggerInfo.info = transformWIFIInfo(wifiScene, fenceScene.getName(), type);
            } else if (sceneType == 2) {
                SonicScene sonicScene = (SonicScene) fenceScene;
                triggerInfo.info = transformSonicInfo(sonicScene, fenceScene.getName(), type);
            }
        }
    };

    /**
     * Builds the beacon payload from the scene's tokens and minor value plus the enter type, the
     * device type "beacon" and the scene name, then returns it as a JSON string.
     */
    private String transformBeaconInfo(BeaconScene beaconScene, String deviceName, String enterType) {
        JSONObject result = new JSONObject();
        result.put("token2", beaconScene.getToken2());
        result.put("token1", beaconScene.getToken1());
        result.put("minor", beaconScene.getMinor());
        result.put("rssi", beaconScene.getMinor());
        result.put("enterType", enterType);
        result.put("deviceType", "beacon");
        result.put("deviceName", deviceName);
        // Tracking happens inside each transform, so every stored scene payload also yields one
        // tracking event.
        traceInfo(result, enterType);
        return result.toJSONString();
    }

    private String transformWIFIInfo(WifiScene wifiScene, String deviceName, String enterType) {
        JSONObject result = new JSONObject();
        result.put("ssid", wifiScene.getSsid());
        result.put("enterType", enterType);
        result.put("deviceType", "wifi");
        result.put("deviceName", deviceName);
        traceInfo(result, enterType);
        return result.toJSONString();
    }

    private String transformSonicInfo(SonicScene sonicScene, String deviceName, String enterType) {
        JSONObject result = new JSONObject();
        result.put("token", sonicScene.getToken());
        result.put("enterType", enterType);
        result.put("deviceType", "sonic");
        result.put("deviceName", deviceName);
        traceInfo(result, enterType);
        return result.toJSONString();
    }

    /**
     * Converts the payload to a string map with fastjson and sends onSceneDetected for "enter" or
     * onSceneLost for "exit"; any other enter type sends nothing. Parse and tracking errors here
     * are not caught.
     */
    private void traceInfo(JSONObject jsonObject, String enterType) {
        Map<String, String> traceInfo = null;
        traceInfo = JSONObject.parseObject(jsonObject.toJSONString(), new TypeReference<Map<String, String>>() {
        });
        if ("enter".equals(enterType)) {
            EventTracker.track("Awareness", "onSceneDetected", traceInfo);
        } else if ("exit".equals(enterType)) {
            EventTracker.track("Awareness", "onSceneLost", traceInfo);
        }

    }

    @Override
    public void onTriggerInfoRemoved(TriggerInfo triggerInfo) {
        try{
            // An unknown id does nothing. Otherwise the id entry is removed first, then the region
            // is unregistered and its reverse entry dropped; any exception is swallowed.
            if (mRegionMap.get(triggerInfo.id) != null) {
                FenceRegion fenceRegion = mRegionMap.remove(triggerInfo.id);
                mClient.removeRegion(fenceRegion);
                mFenceTriggerMap.remove(fenceRegion);
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onAllTriggerRemoved() {
        // Unregisters every stored non-null region, then empties both maps so later callbacks for
        // those regions find no trigger.
        for (int i = 0; i < mRegionMap.size(); i++) {
            if (mRegionMap.valueAt(i) != null) {
                mClient.removeRegion(mRegionMap.valueAt(i));
            }
        }
        mRegionMap.clear();
        mFenceTriggerMap.clear();
    }

    /**
     * Pairs a parsed SceneConfig with the scene built for it; scene stays null for a type other
     * than 1, 2 or 4.
     */
    private class SceneBinding {
        public FenceScene scene;
        public SceneConfig config;

        public SceneBinding(SceneConfig config) {
            this.config = config;
            if (config.sceneType == 1) {
                scene = createBeaconScene(config);
            } else if (config.sceneType == 2) {
                scene = createSonicScene(config);
            } else if (config.sceneType == 4) {
                scene = createWifiScene(config);
            }
        }
    }

    /**
     * Builds a binding only when the needed permission is held: fine location for types 1 and 4,
     * audio recording for type 2. A missing permission sends a denial event and returns null, as
     * does any other type.
     */
    private SceneBinding createScene(org.json.JSONObject sceneObject) {
        if (sceneObject == null) return null;
        SceneConfig config = new SceneConfig(sceneObject);
        SceneBinding binding = null;
        if (config.sceneType == 1) {
            if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                binding = new SceneBinding(config);
            } else {
                EventTracker.track("Awareness", "gps_permission_denied", null);
                if (!locationPermissionRequested) {
                    locationPermissionRequested = true;
                }
            }
        } else if (config.sceneType == 4) {
            // 检测是否有Gps权限
            if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                binding = new SceneBinding(config);
            } else {
                EventTracker.track("Awareness", "gps_permission_denied", null);
                if (!locationPermissionRequested) {
                    locationPermissionRequested = true;
                }
            }
        } else if (config.sceneType == 2) {
            if (checkPermission(Manifest.permission.RECORD_AUDIO)) {
                binding = new SceneBinding(config);
            } else {
                EventTracker.track("Awareness", "record_permission_denied", null);
                if (!recordPermissionRequested) {
                    recordPermissionRequested = true;
                }
            }
        }
        return binding;
    }

    private FenceScene createBeaconScene(@NonNull SceneConfig config) {
        // Beacon scenes take id, token, major and minor from the config; Wi-Fi and sonic scenes
        // take only id and token.
        return mClient.getSceneFactory().createBeacon(config.id, config.token, config.major, config.minor);
    }

    private FenceScene createWifiScene(@NonNull SceneConfig config) {
        return mClient.getSceneFactory().createWifi(config.id, config.token);
    }

    private FenceScene createSonicScene(@NonNull SceneConfig config) {
        return mClient.getSceneFactory().createSonic(config.id, config.token);
    }

    /**
     * Treats the permission as granted below Android M, which has no runtime permissions, and when
     * no context is set; otherwise it asks the context.
     */
    private boolean checkPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (null == mContext) {
            return true;
        }
        return mContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission(String permission) {
        if (this.permissionRequested){
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
    }

}
