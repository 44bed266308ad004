/*
 * Base for per-fence-type detection strategies: a subclass decides in addFence whether a fence may
 * start and undoes that in removeFence, then reports events through the protected final helpers.
 * Entering or leaving first changes the fence's state, which triggers its onStateChanged, and then
 * hands the fence to its observer; scene events go straight to the observer. Each helper reads the
 * observer from the fence, so it must only be called while the fence has one attached.
 */
package com.tmall.wireless.spatial.fence;

import android.content.Context;

import com.tmall.wireless.spatial.SpatialEngine2;
import com.tmall.wireless.spatial.adapter.ILocationRecorder;
import com.tmall.wireless.spatial.fence.nearfield.NearFieldDevice;
import com.tmall.wireless.spatial.fence.nearfield.NearFieldScene;
import com.tmall.wireless.spatial.support.SpatialConfig;
import com.tmall.wireless.spatial.support.SpatialScheduler;

/**
 * 围栏侦测策略
 */
public abstract class FenceStrategy<F extends SpatialFence> {

    private final SpatialEngine2 client;
    private final SpatialScheduler scheduler;
    private final ILocationRecorder recorder;

    public FenceStrategy(SpatialEngine2 client, ILocationRecorder recorder, SpatialScheduler scheduler) {
        this.client = client;
        this.scheduler = scheduler;
        this.recorder = recorder;
    }

    /**
     * 判断是否可以启动围栏，子类实现
     *
     * @param context Context
     * @param fence 围栏实例
     * @return 可以启动返回true
     */
    public abstract boolean addFence(final Context context, F fence);

    /**
     * 围栏停止时调用，子类实现
     *
     * @param activeFence 待处理的Fence
     */
    public abstract void removeFence(F activeFence);

    /**
     * 分发scene事件，并记录点位
     *
     * @param scene 触发的场景
     */
    protected final void reportScene(SpatialFence activeFence, NearFieldScene scene) {
        // Listeners are notified before anything is recorded, and a scene is recorded only when a
        // recorder was supplied, the scene is an iBeacon scene and the client config enables the
        // record code.
        activeFence.getObserver().dispatchSceneDetected(this, activeFence, scene);
        // iBeacon场景且配置开启时记录点位
        if (null != this.recorder && scene.getDeviceType() == NearFieldDevice.Type.IBEACON &&
                this.getClient().getConfig().isEnabled(
                        SpatialConfig.CODE_SUPPORT_IBEACON_RECORD)) {
            this.recorder.recordScene(scene);
        }
    }

    protected final void notifySceneLost(SpatialFence activeFence, NearFieldScene scene) {
        activeFence.getObserver().dispatchSceneLost(this, activeFence, scene);
    }

    protected final void enterFence(SpatialFence activeFence) {
        // The state becomes INSIDE before arbitration, so onStateChanged runs first. The observer
        // may then deliver the entry at once or queue it with others.
        activeFence.updateState(SpatialFence.State.INSIDE);
        activeFence.getObserver().arbitrate(this, activeFence);
    }

    protected final void leaveFence(SpatialFence activeFence) {
        // Leaves skip arbitration entirely, so the observer reports them without any delay.
        activeFence.updateState(SpatialFence.State.OUTSIDE);
        activeFence.getObserver().dispatchFenceLeave(this, activeFence);
    }

    public final SpatialEngine2 getClient() {
        return this.client;
    }

    public final SpatialScheduler getScheduler() {
        return this.scheduler;
    }

}
