/*
 * Declares the fence engine: handler-driven data initialisation tagged with its source, geometry
 * and beacon lookups, behavior cache updates, id-to-record resolution and access to the callback
 * manager.
 */
package com.taobao.geofence.service;

import android.os.Handler;

import com.taobao.geofence.offline.domain.FenceDataDO;
import com.taobao.geofence.util.Constants;

import java.util.List;

/**
 * 围栏引擎
 */
public interface GeofenceEngine
{
    enum InitSource
    {
        clientPullInit, engineInit
    }

    void setBehaviorCache(List<FenceDataDO> list, Constants.FenceTypeEnum type);

    void findGeometryFence(final String geocode);

    void findBeaconFence(final List<String> uuidList, final Constants.FenceTypeEnum type);

    /**
     * 围栏初始化
     */
    boolean initData(final Handler handler, final boolean isgis, InitSource iResource);

    List<FenceDataDO> getFenceListByIds(List<String> fenceIdList);

    CallbackManager getCallbackManager();
}
