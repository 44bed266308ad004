package com.tmall.wireless.spatial.adapter;

import com.tmall.wireless.spatial.fence.nearfield.NearFieldScene;

/**
 * 围栏定位点位存储接口
 */
public interface ILocationRecorder {

    /**
     * 记录触发的点位信息
     *
     * @param scene 近场场景
     */
    void recordScene(NearFieldScene scene);
}
