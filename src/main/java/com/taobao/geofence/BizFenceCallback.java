package com.taobao.geofence;

import com.taobao.geofence.offline.domain.BizFenceDO;

import java.util.List;

/**
 * Gets the fences a user entered or left, with their behavior.
 */
public interface BizFenceCallback {
    void invoke(List<BizFenceDO> fenceList);
}
