package com.taobao.location.api.fence;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Gets a client's fence events: a fence entered or left, the fences entered after arbitration,
 * and the scenes detected or lost.
 */
public interface IFenceObserver {
    void onFenceEnter(IFence fence, HashMap<String, Object> extra);

    void onFenceEnter(LinkedList<IFence> fences);

    void onFenceLeave(IFence fence, HashMap<String, Object> extra);

    void onNFSceneDetected(IFence fence, INFScene scene, HashMap<String, Object> extra);

    void onNFSceneLost(IFence fence, INFScene scene);
}
