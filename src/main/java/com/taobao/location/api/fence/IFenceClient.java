package com.taobao.location.api.fence;

import java.util.HashSet;

/**
 * A caller's fences: made from near-field scenes, watched with an observer.
 */
public interface IFenceClient {
    INFSceneCreator getNFSceneCreator();

    IFence createNFFence(String name, HashSet<INFScene> scenes, int minScenes, int priority);

    void addFence(IFence fence, IFenceObserver observer, long timeout);

    void removeFence(IFence fence);

    void destroy();
}
