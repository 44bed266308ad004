package com.taobao.location.api.fence;

/**
 * Makes the near-field scenes of a fence.
 */
public interface INFSceneCreator {
    INFScene createBeaconScene(String name, String uuid, String major, String minor);

    INFScene createHotspotScene(String name, String ssid);
}
