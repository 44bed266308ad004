/*
 * Collects distinct scenes and settings; build then checks the observer, initializes Sentry on
 * demand and creates a Region from the collected values.
 */
package com.garroto.sentry;

import android.content.Context;

import java.util.HashMap;

/**
 * use {@link com.garroto.sentry.RegionBuilder} to build a region, then call
 * {@code build} to get the region instance;
 */
public final class RegionBuilder {

    private final HashMap<String, Scene> scenes = new HashMap<String, Scene>();

    private String name;

    private Region.TimeResolution timeResolution = Region.TimeResolution.TIME_RESOLUTION_MEDIUM;

    private Scene.SceneAccuracy sceneAccuracy = Scene.SceneAccuracy.SCENE_ACCURACY_MEDIUM;

    public RegionBuilder() {
    }

    public RegionBuilder addScene(Scene scene) {
        if(scene != null) {
            // Scenes are keyed by toString, so a later scene with the same string is ignored and
            // the first one added is kept.
            String sceneKey = scene.toString();
            if(!scenes.containsKey(sceneKey)){
                scenes.put(sceneKey, scene);
            }
        }

        return this;
    }

    public Region build(Context context, RegionObserver regionObserver) {
        // Returns null rather than throwing; context must be non-null because
        // getApplicationContext is called on it before Sentry is checked.
        if(scenes.isEmpty() || regionObserver == null) {
            return null;
        }

        if(!Sentry.ensureInitialized(context.getApplicationContext())) {
            return null;
        }

        return new Region(name, sceneAccuracy,
            scenes.values(), timeResolution, regionObserver);
    }

    public RegionBuilder configSceneAccuracy(Scene.SceneAccuracy accuracy) {
        // A null argument keeps the current accuracy, which starts as SCENE_ACCURACY_MEDIUM.
        sceneAccuracy = accuracy == null ? sceneAccuracy : accuracy;
        return this;
    }

    public RegionBuilder setName(String regionName) {
        name = regionName;
        return this;
    }

}
