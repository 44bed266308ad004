/*
 * Registers fences and runs their start and stop lifecycle. Scenes are built from sonic, hotspot
 * or iBeacon descriptors, each gated by a config code, and grouped into a near-field fence that is
 * recorded in the client's set; only fences in that set can be started or stopped. Starting asks
 * the strategy for the fence's type, moves the fence to OUTSIDE, attaches the observer and may
 * schedule a timed stop. Stopping sets STOPPED, detaches the observer and calls the strategy's
 * removeFence. Each start or stop holds the fence's own lock, and the set's monitor is never held
 * while a fence lock is taken.
 */
package com.tmall.wireless.spatial.fence;

import android.content.Context;

import com.tmall.wireless.spatial.SpatialClient;
import com.tmall.wireless.spatial.SpatialEngine2;
import com.tmall.wireless.spatial.SpatialMath;
import com.tmall.wireless.spatial.fence.nearfield.NearFieldDevice;
import com.tmall.wireless.spatial.fence.nearfield.NearFieldFence;
import com.tmall.wireless.spatial.fence.nearfield.NearFieldFenceManager;
import com.tmall.wireless.spatial.fence.nearfield.NearFieldScene;
import com.tmall.wireless.spatial.support.SpatialConfig;
import com.garroto.sentry.device.BeaconDeviceDesc;
import com.garroto.sentry.device.SonicDeviceDesc;
import com.garroto.sentry.device.WifiListDeviceDesc;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 总Fence管理器
 */
public final class SpatialFenceClient extends SpatialClient {

    /**
     * 已创建的围栏集合
     */
    private final HashSet<SpatialFence> fences = new HashSet<SpatialFence>();

    /**
     * 当前运行对应的自动移除任务
     */
    private final ConcurrentHashMap<SpatialFence, RemoveFenceTask> removeTasks =
            new ConcurrentHashMap<SpatialFence, RemoveFenceTask>();

    /**
     * 近场围栏对象的创建指定接口
     */
    private final IFenceObjectCreator fenceCreator;

    /**
     * 创建围栏客户端
     */
    public SpatialFenceClient(SpatialEngine2 engine, String appName, IFenceObjectCreator fenceCreator) {
        super(engine, appName);
        // With a null creator, each create method builds the plain NearFieldScene or
        // NearFieldFence types instead.
        this.fenceCreator = fenceCreator;
    }

    /**
     * 创建Sonic的scene
     *
     * @param sceneId           场景ID
     * @param sonicAssetWord    sonic的口令
     */
    public final NearFieldScene createSonicScene(String sceneId, String sonicAssetWord) {
        // Returns null when the word is empty or sonic support is off. Only the disabled case is
        // logged, so callers must check for null.
        NearFieldScene sonicScene = null;
        if (!SpatialMath.isEmpty(sonicAssetWord)) {
            if (this.getContext().getConfig().isEnabled(SpatialConfig.CODE_SUPPORT_SONIC)) {
                NearFieldDevice sonicDevice = NearFieldFenceManager
                        .wrapDevice(new SonicDeviceDesc(sonicAssetWord));
                sonicScene = this.fenceCreator == null ? new NearFieldScene(sceneId, sonicDevice)
                        : this.fenceCreator.createScene(sceneId, sonicDevice);
            } else {
                this.getContext().getFormatter().format("SpatialFenceClient", "Sonic disabled by config", sceneId);
            }
        }
        return sonicScene;
    }

    /**
     * 创建Hotspot的scene
     *
     * @param sceneId           场景ID
     * @param hotspotAssetMac   热点场景的mac地址序列
     */
    public final NearFieldScene createHotspotScene(final String sceneId, String hotspotAssetMac) {
        // A null result here means either an empty MAC sequence or WiFi support turned off by
        // config.
        NearFieldScene hotspotScene = null;
        if (!SpatialMath.isEmpty(hotspotAssetMac) && !SpatialMath.isEmpty(hotspotAssetMac)) {
            if (this.getContext().getConfig().isEnabled(SpatialConfig.CODE_SUPPORT_WIFI)) {
                final NearFieldDevice hotspotDevice = NearFieldFenceManager
                        .wrapDevice(new WifiListDeviceDesc(hotspotAssetMac));
                hotspotScene = this.fenceCreator == null ? new NearFieldScene(sceneId, hotspotDevice)
                        : this.fenceCreator.createScene(sceneId, hotspotDevice);
            } else {
                this.getContext().getFormatter().format("SpatialFenceClient", "Hotspot disabled by config", sceneId);
            }
        }
        return hotspotScene;
    }

    /**
     * 创建Beacon的scene
     *
     * @param sceneId   场景ID
     * @param major     beacon的major
     * @param uuid      beacon的uuid
     * @param minor     beacon的minor，如果为空，将不设置minor
     */
    public final NearFieldScene createIBeaconScene(final String sceneId, String major, String uuid, String minor) {
        NearFieldScene iBeaconScene = null;
        // Both major and uuid are required. Minor is optional and is set on the descriptor only
        // when it is non-empty.
        if (!SpatialMath.isEmpty(major) && !SpatialMath.isEmpty(uuid)) {
            if (this.getContext().getConfig().isEnabled(SpatialConfig.CODE_SUPPORT_IBEACON)) {
                BeaconDeviceDesc deviceDesc = new BeaconDeviceDesc(uuid, major);
                if (!SpatialMath.isEmpty(minor)) {
                    deviceDesc.setMinor(minor);
                }
                final NearFieldDevice iBeaconDevice = NearFieldFenceManager.wrapDevice(deviceDesc);
                iBeaconScene = this.fenceCreator == null ? new NearFieldScene(sceneId, iBeaconDevice)
                        : this.fenceCreator.createScene(sceneId, iBeaconDevice);
            } else {
                this.getContext().getFormatter().format("SpatialFenceClient", "Beacon disabled by config", sceneId);
            }
        }
        return iBeaconScene;
    }

    /**
     * 创建近场围栏
     *
     * @param fenceId 近场围栏ID
     * @param scenes 围栏包含的近场情景集合
     * @param canFreeLostCount 传给近场围栏的计数参数
     * @return 创建的围栏，失败时返回null
     */
    public final NearFieldFence createNearFieldFence(final String fenceId, HashSet<NearFieldScene> scenes, int canFreeLostCount) {
        NearFieldFence nearFence = null;
        // A null or empty scene set fails with a logged message, and no fence is registered.
        if (scenes == null || scenes.isEmpty()) {
            this.getContext().getFormatter().format("SpatialFenceClient", "Create NearFieldFence failed", "scenes not valid:" + scenes);
        } else {
            nearFence = this.fenceCreator == null ? new NearFieldFence(fenceId, scenes, canFreeLostCount)
                    : this.fenceCreator.createNearFieldFence(fenceId, scenes, canFreeLostCount);
            // Only a non-null fence joins the set. If a creator returns null, nothing is
            // registered.
            if (nearFence != null) {
                // 添加fence到集合中
                synchronized (this.fences) {
                    this.fences.add(nearFence);
                }
            }
        }
        return nearFence;
    }

    /**
     * 启动围栏监听
     *
     * @param context   上下文环境
     * @param fence     待监听的围栏/场景
     * @param observer  事件接收的观察者
     * @param initDelay 围栏启动，多久之后失效
     * @return 添加失败返回false，添加成功返回true
     */
    public final boolean addFence(final Context context, final SpatialFence fence,
            SpatialFenceObserver observer, final long initDelay) {

        boolean successful = false;
        // Null arguments, or a fence that never entered the set through createNearFieldFence,
        // return false and leave all state untouched.
        if (context == null || fence == null || observer == null) {
            return successful;
        } else {
            // 如果fence不在集合中，则添加失败
            synchronized (this.fences) {
                if (!this.fences.contains(fence)) {
                    return successful;
                }
            }
            // The fence lock serializes this start against removeFence, release and the scheduled
            // removal task, so the state check and the transition happen as one step.
            fence.lock.lock();
            try {
                // Starting a fence that is already running counts as success and changes nothing:
                // the observer and any removal timer stay as they were.
                if (fence.getState() != SpatialFence.State.STOPPED) {
                    this.getContext().getFormatter().format("SpatialFenceClient", "Fence is already started", fence.name);
                    successful = true;
                } else {
                    // 按围栏类型获取策略
                    FenceStrategy strategy = this.getContext()
                            .getStrategy(fence.getType());
                    // If no strategy is registered for the type, or the strategy refuses the
                    // fence, the method returns false and the fence stays STOPPED.
                    if (strategy != null) {
                        // 如果该策略允许启动当前围栏
                        if (strategy.addFence(context, fence)) {
                            // The fence starts OUTSIDE and becomes INSIDE only when its strategy
                            // later calls enterFence. The state is set before the observer is
                            // attached.
                            fence.updateState(SpatialFence.State.OUTSIDE);
                            fence.setObserver(observer);
                            // Only delays above 500 ms schedule an automatic stop. For example,
                            // initDelay 10000 stops the fence 10 s after start unless it was
                            // stopped earlier, while 500 or less keeps it running until
                            // removeFence or release. Putting the new task in the map makes any
                            // older task for this fence find it is no longer current, so the older
                            // task does nothing.
                            if (initDelay > 500) {
                                RemoveFenceTask removeTask = new RemoveFenceTask(fence);
                                this.removeTasks.put(fence, removeTask);
                                strategy.getScheduler().postDelayed(removeTask, initDelay);
                            } else {
                                // Clearing the entry here also disarms a task left over from an
                                // earlier start.
                                this.removeTasks.remove(fence);
                            }
                            successful = true;
                        }
                    }
                }
            } finally {
                fence.lock.unlock();
            }
        }
        return successful;
    }

    /**
     * 主动停止正在监听的fence
     *
     * @param theOneFence Fence
     */
    public final void removeFence(SpatialFence theOneFence) {
        if (theOneFence != null) {
            // 如果fence不在集合中，则直接返回
            synchronized (this.fences) {
                if (!this.fences.contains(theOneFence)) {
                    return;
                }
            }
            theOneFence.lock.lock();
            try {
                if (theOneFence.getState() != SpatialFence.State.STOPPED) {
                    // stopFence first sets STOPPED, then detaches the observer, then lets the
                    // strategy's removeFence handle the stopped fence.
                    this.stopFence(theOneFence);
                }
            } finally {
                theOneFence.lock.unlock();
            }
        }
    }

    /**
     * 停止一个欲去除的围栏
     */
    private void stopFence(SpatialFence willStopFence) {
        // STOPPED
        willStopFence.updateState(SpatialFence.State.STOPPED);
        // set observer with null
        willStopFence.setObserver(null);
        // stop fence
        this.getContext().getStrategy(willStopFence.getType()).removeFence(willStopFence);
    }

    @Override
    protected void release() {
        // 停止所有运行中的围栏
        SpatialFence[] snapshot;
        synchronized (this.fences) {
            // Stops every running fence from a copy of the set, taking each fence's lock after
            // the set's monitor is released. Fences remain registered.
            snapshot = this.fences.toArray(new SpatialFence[0]);
        }
        for (SpatialFence fence : snapshot) {
            fence.lock.lock();
            try {
                // Fences that are already stopped are skipped, so calling release after
                // removeFence does not invoke the strategy twice for the same fence.
                if (fence.getState() != SpatialFence.State.STOPPED) {
                    this.stopFence(fence);
                }
            } finally {
                fence.lock.unlock();
            }
        }
    }

    /**
     * Belongs to a particular start. It stops the fence only if it is still the removal task of the
     * current run, and does nothing if the fence is already stopped.
     */
    private final class RemoveFenceTask implements Runnable {

        private final SpatialFence fence;

        private RemoveFenceTask(SpatialFence fence) {
            this.fence = fence;
        }

        @Override
        public void run() {
            fence.lock.lock();
            try {
                // The two-argument remove clears the entry atomically, and only while it still
                // maps to this exact task. If a later start replaced or cleared the entry, this
                // returns false and the fence is left alone.
                if (removeTasks.remove(fence, this)
                        && fence.getState() != SpatialFence.State.STOPPED) {
                    stopFence(fence);
                }
            } finally {
                fence.lock.unlock();
            }
        }
    }

}
