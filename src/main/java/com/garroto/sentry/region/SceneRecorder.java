/*
 * Turns device sightings into scene and region enter and exit callbacks. Each registered scene
 * becomes a SceneRecord that is either hidden in recordsByKey, or visible in visibleRecords and
 * sleepQueue with a sleep deadline. onDeviceAppear makes the sighted device's hidden records
 * visible and extends their deadlines. A delayed handler message later moves expired records back
 * to hidden and fires the exits. All record state is guarded by lock; unregistration is queued
 * under unregisterLock and applied later by processUnregister on the handler's thread. The handler
 * is built without an explicit looper, so the object must be created on a thread that has one.
 */
package com.garroto.sentry.region;

import android.os.Handler;
import android.os.Message;

import com.garroto.sentry.Region;
import com.garroto.sentry.Scene;
import com.garroto.sentry.Sentry;
import com.garroto.sentry.scan.DeviceReporter;
import com.garroto.sentry.core.RegionListener;
import com.garroto.sentry.core.SceneDispatcher;
import com.garroto.sentry.log.Logger2;
import com.garroto.sentry.util.MultiMap;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public final class SceneRecorder
    implements SceneDispatcher, DeviceReporter {

    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Hidden records keyed by device distinguisher; several regions may register scenes with the
     * same key.
     */
    private final MultiMap<String, SceneRecord> recordsByKey = new MultiMap<>();
    /**
     * Records whose device has been seen and whose deadline has not passed, with the same keys.
     */
    private final MultiMap<String, SceneRecord> visibleRecords = new MultiMap<>();
    /**
     * Every record of a region whatever its state; used to decide region enter and exit and to
     * drop a region's records.
     */
    private final MultiMap<RegionListener, SceneRecord> recordsByRegion = new MultiMap<>();
    /**
     * Visible records, re-sorted by sleepAt after each sighting; the head decides when message 1
     * fires.
     */
    private final LinkedList<SceneRecord> sleepQueue = new LinkedList<>();

    private final ReentrantLock unregisterLock = new ReentrantLock();
    /**
     * Filled by unregisterRegion and emptied by processUnregister.
     */
    private final LinkedList<RegionListener> pendingUnregister = new LinkedList<>();

    // what == 1: put expired scenes to sleep; what == 2: process pending unregistrations
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sleepScenes();
                    break;
                case 2:
                    processUnregister();
                    break;
            }
            return false;
        }
    });

    @Override
    public void registerScenes(RegionListener region, Collection<Scene> scenes,
                               Region.TimeResolution timeResolution) {
        // New records start hidden (sleepAt -1), so a region enters only on a later sighting of
        // one of its devices.
        lock.lock();
        try {
            for (Scene scene : scenes) {
                SceneRecord sceneRecord = new SceneRecord(region, scene, durationOf(timeResolution));
                final String sceneKey = scene.getDesc().getDistinguisher();
                recordsByKey.put(sceneKey, sceneRecord);
                recordsByRegion.put(region, sceneRecord);
                Logger2.debug("SceneRecorderImp", "register scene", sceneKey);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void unregisterRegion(RegionListener region) {
        if (region == null) {
            return;
        }
        // Only queues the region; its records are dropped later, when message 2 runs. Removing
        // pending message 2 before sending means several calls in a row lead to one pass over the
        // queue.
        unregisterLock.lock();
        try {
            pendingUnregister.addLast(region);
            handler.removeMessages(2);
            handler.sendEmptyMessage(2);
        } finally {
            unregisterLock.unlock();
        }
    }

    private static long durationOf(Region.TimeResolution timeResolution) {
        // How long a scene stays visible after its last sighting: 60 s for any resolution other
        // than LOW (20 min) and HIGH (30 s).
        long duration = 60 * 1000;
        switch (timeResolution) {
            case TIME_RESOLUTION_LOW:
                duration = 20 * 60 * 1000;
                break;
            case TIME_RESOLUTION_HIGH:
                duration = 30 * 1000;
                break;
        }
        return duration;
    }

    /**
     * Delays message 1 until the head's deadline, but by at least 1000 ms. Example: a deadline 300
     * ms away gives a 1000 ms delay, and one 45000 ms away gives 45000 ms. Only the earliest
     * deadline needs scheduling because the queue is sorted.
     */
    private void scheduleSleep() {
        SceneRecord head = null;
        while (!sleepQueue.isEmpty() && head == null) {
            head = sleepQueue.getFirst();
        }
        if (head == null) {
            Sentry.illegalState("SceneRecorderImp", "first sleep scene is null when queue updated.");
        } else {
            long delay = head.sleepAt - System.currentTimeMillis();
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, delay < 1000 ? 1000 : delay);
        }
    }

    private void sleepScenes() {
        Logger2.debug("SceneRecorderImp", "sceneSleep");
        lock.lock();
        try {
            final long now = System.currentTimeMillis();
            while (!sleepQueue.isEmpty()) {
                // Records due within the next 1000 ms expire now; the first record further out
                // ends the pass and reschedules.
                if (sleepQueue.getFirst().sleepAt - now > 1000) {
                    scheduleSleep();
                    return;
                }
                SceneRecord sleepItem = sleepQueue.removeFirst();
                // The record is marked hidden before the region check below, so it counts as not
                // visible there.
                sleepItem.sleepAt = -1;
                final boolean remove = visibleRecords.remove(sleepItem.scene.getDesc().getDistinguisher(), sleepItem) != null;
                if (!remove) {
                    Sentry.illegalState("SceneRecorderImp", "remove sleep scene when it is not exist in active scene map.");
                }
                // Returning the record to the hidden map lets the next sighting re-enter it.
                recordsByKey.put(sleepItem.scene.getDesc().getDistinguisher(), sleepItem);
                sleepItem.region.onSceneExit(sleepItem.scene);
                // The region exits only when none of its records is visible; the loop stops at the
                // first record that has a deadline.
                boolean nothingVisible = true;
                Collection<SceneRecord> sceneRecords = recordsByRegion.get(sleepItem.region);
                for (SceneRecord record : sceneRecords) {
                    nothingVisible = record.sleepAt <= -1;
                    if (!nothingVisible) {
                        break;
                    }
                }
                if (nothingVisible) {
                    sleepItem.region.onRegionExit();
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Takes lock before unregisterLock; unregisterRegion takes only unregisterLock, so the two
     * locks are never taken in opposite order. Each queued region's records leave every map and
     * the sleep queue, and no exit callbacks fire.
     */
    private void processUnregister() {
        lock.lock();
        try {
            unregisterLock.lock();
            try {
                while (!pendingUnregister.isEmpty()) {
                    RegionListener removeItem = pendingUnregister.removeFirst();
                    if (removeItem == null) {
                        Sentry.illegalState("SceneRecorderImp", "null region get from unregister list.");
                        continue;
                    }
                    Collection<SceneRecord> sceneRecords = recordsByRegion.removeAll(removeItem);
                    if (sceneRecords == null) {
                        Sentry.illegalState("SceneRecorderImp", "Unregister a region when it is not exist in recorder.");
                        continue;
                    }
                    for (SceneRecord sceneRecord : sceneRecords) {
                        visibleRecords.remove(sceneRecord.scene.getDesc().getDistinguisher(), sceneRecord);
                        recordsByKey.remove(sceneRecord.scene.getDesc().getDistinguisher(), sceneRecord);
                        sleepQueue.remove(sceneRecord);
                    }
                }
            } finally {
                unregisterLock.unlock();
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onDeviceAppear(Scene.DeviceDesc desc) {
        Logger2.debug("SceneRecorderImp", "updateRecord", desc.toString(), "appear");
        lock.lock();
        try {
            final long now = System.currentTimeMillis();
            // The order matters: hidden records become visible first, then every visible record
            // for the device gets a fresh deadline, then the queue is re-sorted because extended
            // deadlines may be out of order.
            buildVisibleFromCache(desc, now);
            updateSleepFromVisible(desc, now);
            Collections.sort(sleepQueue, SceneRecord.SLEEP_ORDER);
            if (!sleepQueue.isEmpty()) {
                scheduleSleep();
            }
        } finally {
            lock.unlock();
        }
    }

    private void buildVisibleFromCache(Scene.DeviceDesc desc, long now) {
        Collection<SceneRecord> appearScenes = recordsByKey.removeAll(desc.getDistinguisher());
        if (appearScenes == null || appearScenes.isEmpty()) {
            return;
        }
        visibleRecords.putAll(desc.getDistinguisher(), appearScenes);
        for (SceneRecord sceneRecord : appearScenes) {
            Collection<SceneRecord> recordsInRegion = recordsByRegion.get(sceneRecord.region);
            if (recordsInRegion != null) {
                // The region enters only if all its records were hidden, and this is checked
                // before this record's deadline is set. A second record of the same region in this
                // loop therefore sees the first as visible and does not fire the enter again.
                boolean appearFirst = true;
                for (SceneRecord record : recordsInRegion) {
                    appearFirst = record.sleepAt <= -1;
                    if (!appearFirst) {
                        break;
                    }
                }
                if (appearFirst) {
                    sceneRecord.region.onRegionEnter();
                }
            } else {
                Sentry.illegalState("SceneRecorderImp", "Check region state when region is not exist.");
            }
            // Example: with HIGH resolution, a scene seen at time t sleeps at t + 30000 unless its
            // device is seen again.
            sceneRecord.sleepAt = sceneRecord.duration + now;
            sceneRecord.region.onSceneEnter(sceneRecord.scene);
            sleepQueue.addLast(sceneRecord);
        }
    }

    /**
     * Each sighting pushes the deadline of every visible record for that device to now plus that
     * record's duration.
     */
    private void updateSleepFromVisible(Scene.DeviceDesc desc, long now) {
        Collection<SceneRecord> recordsNeedUpdate = visibleRecords.get(desc.getDistinguisher());
        if (recordsNeedUpdate == null || recordsNeedUpdate.isEmpty()) {
            return;
        }
        for (SceneRecord sceneRecord : recordsNeedUpdate) {
            sceneRecord.sleepAt = sceneRecord.duration + now;
        }
    }

    private static final class SceneRecord {
        /**
         * Sorts by ascending sleepAt, so the head of the queue is the next record to expire.
         */
        static final Comparator<SceneRecord> SLEEP_ORDER = new Comparator<SceneRecord>() {
            @Override
            public int compare(SceneRecord record1, SceneRecord record2) {
                return (int) (record1.sleepAt - record2.sleepAt);
            }
        };

        private final RegionListener region;
        private final Scene scene;
        private final long duration;
        // -1 while the scene is not visible
        private long sleepAt = -1;

        SceneRecord(RegionListener region, Scene scene, long duration) {
            this.region = region;
            this.scene = scene;
            this.duration = duration;
        }
    }
}
