/*
 * Turns fence index state into start and stop requests for location, Wi-Fi and beacon collection.
 * Each request is either posted to the given Handler as a message carrying the Gather object, so
 * the work runs on that handler's thread, or, with no handler, made directly on the Gather.
 * Whether to stop depends on what the Gather reports as running; whether to start depends on which
 * fence types FenceIndexService reports as indexed.
 */
package com.taobao.geofence.service;

import android.os.Handler;

public class GatherControl
{

    private Gather gather;

    private FenceIndexService fenceIndexService;

    public GatherControl(Gather gather, FenceIndexService fenceIndexService)
    {
        this.gather = gather;
        this.fenceIndexService = fenceIndexService;
    }

    /**
     * 异步处理停止采集消息，无handler时直接停止采集
     */
    public void handleStopGather(Handler engineHandler)
    {
        // Message codes pair up by type: 1 and 2 for location, 3 and 4 for Wi-Fi, 5 and 6 for
        // beacon. The odd code comes from this stop path and the even code from the start path.
        if (gather.isLocationStart())
        {
            if (engineHandler != null)
            {
                engineHandler.sendMessage(engineHandler.obtainMessage(1, gather));
            }
            else
            {
                gather.stopGatherInterval();
            }
        }
        if (gather.isWifiStart())
        {
            if (engineHandler != null)
            {
                engineHandler.sendMessage(engineHandler.obtainMessage(3, gather));
            }
            else
            {
                gather.stopWifiInterval();
            }
        }
        // Beacon stop is requested when beacon collection is running or an iBeacon fence is indexed.
        // stopBeaconInterval returns early when beacon collection is not running.
        if (gather.isBeaconStart() || fenceIndexService.isExsitIbeaconFence())
        {
            if (engineHandler != null)
            {
                engineHandler.sendMessage(engineHandler.obtainMessage(5, gather));
            }
            else
            {
                gather.stopBeaconInterval();
            }
        }
    }

    /**
     * 异步处理开始采集消息，有对应类型的围栏才开始采集
     */
    public void handleStartGather(Handler engineHandler)
    {
        // A start is requested whenever the type is indexed, even if collection is already
        // running; GatherImpl's start methods log and return when their flag is already set.
        // Calling startGatherInterval directly only marks location as started, and sampling begins
        // with a later setGatherInterval.
        if (fenceIndexService.isExsitGeometryFence())
        {
            if (engineHandler != null)
            {
                engineHandler.sendMessage(engineHandler.obtainMessage(2, gather));
            }
            else
            {
                gather.startGatherInterval();
            }
        }
        if (fenceIndexService.isExsitWifiFence())
        {
            if (engineHandler != null)
            {
                engineHandler.sendMessage(engineHandler.obtainMessage(4, gather));
            }
            else
            {
                gather.startWifiInterval();
            }
        }
        if (fenceIndexService.isExsitIbeaconFence())
        {
            if (engineHandler != null)
            {
                engineHandler.sendMessage(engineHandler.obtainMessage(6, gather));
            }
            else
            {
                gather.startBeaconInterval();
            }
        }
    }


    public FenceIndexService getFenceIndexService()
    {
        return fenceIndexService;
    }
}
