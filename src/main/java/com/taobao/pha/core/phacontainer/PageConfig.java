package com.taobao.pha.core.phacontainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The manifest-mode container's model source: its listeners hear the model once it is loaded,
 * with the load's start and end times.
 */
public class PageConfig {

    public interface Listener {
        void onLoaded(PHAContainerModel containerModel);
    }

    public long startTime;
    public long endTime;
    private boolean nativeStatisticDisabled;
    private final List<Listener> listeners = new ArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public boolean isNativeStatisticDisabled() {
        return nativeStatisticDisabled;
    }
}
