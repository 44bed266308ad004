package com.tmall.wireless.spatial.fence;

import com.tmall.wireless.spatial.fence.nearfield.NearFieldDevice;
import com.tmall.wireless.spatial.fence.nearfield.NearFieldFence;
import com.tmall.wireless.spatial.fence.nearfield.NearFieldScene;

import java.util.HashSet;

/**
 * 近场围栏对象的创建接口: lets a fence client's host create its own scene and fence subclasses.
 */
public interface IFenceObjectCreator {

    NearFieldScene createScene(String sceneId, NearFieldDevice device);

    NearFieldFence createNearFieldFence(String fenceId, HashSet<NearFieldScene> scenes, int level);
}
