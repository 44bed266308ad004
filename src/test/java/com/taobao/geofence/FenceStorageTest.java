/*
 * Checks three records the fence code persists through static calls and reads back through a
 * matching getter. The first is the pulled fence list that GeofenceUtils saves. The second is the
 * last-seen fence ids per fence type that BehaviorManager keeps under a key made of its module
 * prefix, the type name and "_behavior". The third is the list of pending fence reports that
 * ServiceFenceReliableCallback holds.
 */
package com.taobao.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.geofence.offline.domain.BizFenceDO;
import com.taobao.geofence.offline.domain.FenceDO;
import com.taobao.geofence.service.BehaviorManager;
import com.taobao.geofence.service.ServiceFenceCallback;
import com.taobao.geofence.service.ServiceFenceReliableCallback;
import com.taobao.geofence.util.Constants.FenceTypeEnum;
import com.taobao.geofence.util.GeofenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * What the fence service keeps in its preferences: the pulled fences, the fences the device was
 * last found in and the fence reports not yet sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FenceStorageTest {

    @Test
    public void pulledFenceWithAnEmptyEntryIsStored() {
        FenceDO fence = new FenceDO();
        fence.setId("f4");
        fence.setType(1);
        // The data string holds an empty entry between its two semicolons. The assertion expects
        // the fence to be stored anyway, and the saved text to contain a cell reached through the
        // first entry's range rather than written out in the data.
        fence.setData("wtmk70-2;;wtmk80");
        GeofenceUtils.saveFenceDOsInfo(Collections.singletonList(fence));
        String stored = GeofenceUtils.getFenceDOsInfo();
        assertTrue(stored, stored.contains("\"f4\"") && stored.contains("wtmk71"));
    }

    @Test
    public void leavingEveryFenceClearsTheBehaviorRecord() {
        BehaviorManager manager = new BehaviorManager(null, "d1");
        // This is the same key the manager builds for geometry fences, so the test reads back
        // exactly the record that setFenceBehavior wrote.
        String key = BehaviorManager.SP_FENCE_MODULE_KEY + FenceTypeEnum.GEOMETRYFENCETYPE.name() + "_behavior";
        manager.setFenceBehavior(Collections.singletonList("f5"), FenceTypeEnum.GEOMETRYFENCETYPE);
        assertTrue(BehaviorManager.getBehaviorData(key).contains("f5"));
        // An empty list means the device is in no fence, so the record must drop f5 rather than
        // keep the last non-empty set.
        manager.setFenceBehavior(Collections.<String>emptyList(), FenceTypeEnum.GEOMETRYFENCETYPE);
        assertFalse(BehaviorManager.getBehaviorData(key).contains("f5"));
    }

    @Test
    public void reportLeftByAnEarlierRunIsKeptWithANewOne() {
        BizFenceDO left = new BizFenceDO();
        left.setId("f6");
        // This seeds a report as if an earlier run had left it unsent.
        ServiceFenceReliableCallback.setPersistentFence(Collections.singletonList(left));
        BizFenceDO entered = new BizFenceDO();
        entered.setId("f7");
        // The new callback for f7 must add to the persisted list rather than replace it, which is
        // why two entries are expected.
        new ServiceFenceCallback().invoke(Collections.singletonList(entered));
        assertEquals(2, ServiceFenceReliableCallback.getPersistentFence().size());
    }
}
