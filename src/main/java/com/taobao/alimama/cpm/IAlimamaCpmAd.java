/*
 * Public contract of a CPM ad component. Callers init it with an optional config and request
 * namespaces, attach update, event and failure listeners, read the current ads as a map, and
 * trigger updates, either plainly or forced with a scene code. The SCENE_ constants are those
 * short codes. A forced update can also be scheduled with a refer string, and isAdvertisesUpdating
 * reports whether an update is in progress.
 */
package com.taobao.alimama.cpm;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

public interface IAlimamaCpmAd {
    String SCENE_SCHEDULE_FORCE_UPDATE = "sfu"; //scheduled force update
    String SCENE_FORCE_UPDATE = "fu"; //force update
    String SCENE_CONTROL_ACTIVE = "wa"; //wake up
    String SCENE_HOT_START = "hs"; //hot start
    String SCENE_PULL_TO_REFRESH = "pr"; //pull to refresh

    public void setAdUpdateListener(@Nullable final AlimamaCpmAdUpdateListener adUpdateListener);

    void init(@Nullable final AlimamaCpmAdConfig config, @NonNull final String[] requestNamespaces);

    Map<String, CpmAdvertise> getAdvertises();

    void updateAdvertises(@NonNull final String[] requestNamespaces);

    void updateAdvertises(@NonNull final String[] requestNamespaces, boolean forceUpdate, final String scene);

    @Deprecated
    void setAdEventListener(@Nullable final AlimamaCpmAdListener adEventListener, @Nullable final AlimamaCpmAdFailListener adFailListener);

    void scheduleForceUpdate(@NonNull final String refer);

    boolean isAdvertisesUpdating();
}
