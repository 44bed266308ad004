/*
 * Receives fence events from strategies and turns near-field fence entries into onFenceEnter
 * callbacks, arbitrating when several near-field fences are attached. It keeps the set of attached
 * near-field fences, which SpatialFence.setObserver maintains, and a pending batch that collects
 * contested entries. An entry is delivered alone in three cases: only one near-field fence is
 * attached, nothing is pending and the fence's intensity is above the configured beacon threshold,
 * or the fence is not near-field. Otherwise the entry is queued, and the batch is later delivered
 * sorted by NearFieldFence.COMPARATOR. Leave and scene events are forwarded unchanged to the
 * abstract callbacks.
 */
package com.tmall.wireless.spatial.fence;

import com.tmall.wireless.spatial.fence.nearfield.NearFieldFence;
import com.tmall.wireless.spatial.fence.nearfield.NearFieldScene;
import com.tmall.wireless.spatial.support.SpatialConfig;
import com.tmall.wireless.spatial.support.SpatialScheduler;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * 围栏事件Observer
 */
public abstract class SpatialFenceObserver {

    private final HashSet<NearFieldFence> nearFences = new HashSet<NearFieldFence>();

    /**
     * Holds the start time of the current batch and is reset to 0 when a batch is flushed.
     */
    private long lastQueueTime = 0;

    private final LinkedList<NearFieldFence> pendingFences = new LinkedList<NearFieldFence>();

    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            // The pending lock is held while the subclass handles onFenceEnter. A queueFence call
            // from another thread therefore waits until delivery and clearing finish, and its
            // fence then starts a fresh batch.
            synchronized (pendingFences) {
                LinkedList<SpatialFence> sortedFences = new LinkedList<SpatialFence>();
                // The pending list is sorted in place and then copied into a list of the type the
                // callback expects.
                Collections.sort(pendingFences, NearFieldFence.COMPARATOR);
                for (NearFieldFence nearFence : pendingFences) {
                    sortedFences.addLast(nearFence);
                }
                SpatialFenceObserver.this.onFenceEnter(sortedFences);
                // The list is cleared after the callback, under the same lock, so no fence is
                // delivered in two batches.
                lastQueueTime = 0;
                pendingFences.clear();
            }
        }
    };

    /**
     * 仲裁，异步排队，仲裁时间通过lastQueueTime计数
     */
    private void queueFence(NearFieldFence nearFence, SpatialScheduler scheduler) {
        boolean firstInBatch;
        synchronized (this.pendingFences) {
            firstInBatch = this.pendingFences.isEmpty();
            if (firstInBatch) {
                this.lastQueueTime = System.currentTimeMillis();
            }
            this.pendingFences.addLast(nearFence);
        }
        // The task is posted once per batch, after the computed delay, and delivers the whole
        // batch.
        // The delay is 0 when the batch started over 6000 ms ago, otherwise 3000 ms. Example:
        // a batch first queued at t=0 is posted at once with a 3000 ms delay.
        if (firstInBatch) {
            scheduler.postDelayed(flushTask, (System.currentTimeMillis() - this.lastQueueTime > 6000L) ? 0L : 3000L);
        }
    }

    /**
     * Leaves bypass arbitration and reach onFenceLeave at once, so a leave can arrive before a
     * queued entry for the same fence has been flushed.
     */
    final void dispatchFenceLeave(FenceStrategy strategy, SpatialFence activeFence) {
        this.onFenceLeave(activeFence);
    }

    protected abstract void onFenceEnter(LinkedList<SpatialFence> nearFences);
    protected abstract void onFenceLeave(SpatialFence fence);
    protected abstract void onNearFieldSceneDetected(SpatialFence fence, NearFieldScene scene);
    protected abstract void onNearFieldSceneLost(SpatialFence fence, NearFieldScene scene);

    final void addNearField(SpatialFence nearField) {
        // Fences of other types are ignored, so the size check in arbitrate counts only near-field
        // fences.
        if (nearField.getType() == SpatialFence.Type.NEARFIELD_FENCE) {
            synchronized (this.nearFences) {
                this.nearFences.add((NearFieldFence) nearField);
            }
        }
    }

    final void removeNearField(SpatialFence nearField) {
        if (nearField.getType() ==  SpatialFence.Type.NEARFIELD_FENCE) {
            synchronized (this.nearFences) {
                this.nearFences.remove(nearField);
            }
        }
    }

    final void arbitrate(FenceStrategy strategy, SpatialFence fence) {
        boolean skipArbitrate = false;
        if (fence.getType() == SpatialFence.Type.NEARFIELD_FENCE) {
            NearFieldFence nearFence = (NearFieldFence) fence;
            synchronized (this.nearFences) {
                // 只有一个围栏时，直接分发
                if (this.nearFences.size() == 1) {
                    strategy.getClient().getFormatter().format("SpatialFenceObserver",
                            "arbitrate break by only one fences.");
                    skipArbitrate = true;
                }
            }
            if (!skipArbitrate) {
                synchronized (this.pendingFences) {
                    // The threshold is read from config on each entry. For example, with a
                    // threshold of 80 and an empty queue, intensity 85 is delivered at once.
                    // Intensity 80, or any entry while a batch is pending, is queued.
                    long beaconGate = strategy.getClient().getConfig().getValueLong(
                            SpatialConfig.CODE_CONFIG_BEACON_INTENSITY);
                    // 队列为空且首个围栏强度超过阈值时，直接分发
                    if (this.pendingFences.isEmpty() && nearFence.getIntensity() > beaconGate) {
                        skipArbitrate = true;
                        strategy.getClient().getFormatter().format("SpatialFenceObserver",
                                "arbitrate break by the intensity of first fence is > " + beaconGate + ", va = "
                                        + nearFence.getIntensity());
                    }
                }
            }
            if (!skipArbitrate) {
                // 其它情况排队仲裁
                strategy.getClient().getFormatter().format("SpatialFenceObserver",
                        "do arbitrate for " + nearFence.name + ":" + nearFence.getIntensity());
                this.queueFence(nearFence, strategy.getScheduler());
            }
        } else {
            skipArbitrate = true;
            strategy.getClient().getFormatter().format("SpatialFenceObserver",
                    "arbitrate break by invalid fence type.");
        }
        // Immediate delivery still goes through onFenceEnter, as a one-element list, so it has the
        // same shape as a batch.
        if (skipArbitrate) {
            LinkedList<SpatialFence> fences = new LinkedList<SpatialFence>();
            fences.add(fence);
            this.onFenceEnter(fences);
        }
    }

    /**
     * 分发场景检测事件
     */
    final void dispatchSceneDetected(FenceStrategy strategy, SpatialFence nearField, NearFieldScene matchedDevice) {
        SpatialFenceObserver.this.onNearFieldSceneDetected(nearField, matchedDevice);
    }

    /**
     * Lost scenes skip arbitration and go straight to the subclass.
     */
    final void dispatchSceneLost(FenceStrategy strategy, SpatialFence nearFence, NearFieldScene scene) {
        SpatialFenceObserver.this.onNearFieldSceneLost(nearFence, scene);
    }

}
