/*
 * Keeps plan content items in a map keyed by plan id. setPlans builds the map, and find, update
 * and delete then work on it. update does nothing until setPlans has run once with a non-null
 * list. shallowClone copies the map into a new instance, but both instances share the same item
 * objects.
 */
package com.taobao.android.upp.syncconfig.configcontent;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import tb.ModuleInitializer;

public class PlanConfigContent implements Serializable {

    /**
     * Stays null until setPlans receives a non-null list.
     */
    private HashMap<String, PlanConfigContentItem> cacheMap;

    static {
        ModuleInitializer.register(92246833);
        ModuleInitializer.register(1028243835);
    }

    /**
     * With no map, returns a new empty list. Otherwise returns the map's live values view, so
     * removing from it changes this content.
     */
    public Collection<PlanConfigContentItem> getPlans() {
        if (cacheMap == null || cacheMap.isEmpty()) {
            return new ArrayList<>();
        }
        return cacheMap.values();
    }

    /**
     * A null list leaves the current map as it is. Otherwise the map is replaced, items that are
     * null or have a blank id are dropped, and with duplicate ids the later item wins.
     */
    public void setPlans(List<PlanConfigContentItem> plans) {
        if (plans != null) {
            cacheMap = new HashMap<>(plans.size());
            for (PlanConfigContentItem item : plans) {
                if (item != null && !isEmpty(item.getPlanId())) {
                    cacheMap.put(item.getPlanId(), item);
                }
            }
        }
    }

    @Nullable
    public PlanConfigContentItem find(String planId) {
        if (cacheMap == null || cacheMap.isEmpty()) {
            return null;
        }
        return cacheMap.get(planId);
    }

    /**
     * Blank ids and null content are ignored, and so is every call made before setPlans has
     * created the map.
     */
    public void update(String planId, PlanConfigContentItem content) {
        if (cacheMap == null) {
            return;
        }
        if (!isEmpty(planId) && content != null) {
            cacheMap.put(planId, content);
        }
    }

    public void delete(String planId) {
        if (cacheMap == null || cacheMap.isEmpty()) {
            return;
        }
        cacheMap.remove(planId);
    }

    /**
     * The clone gets its own map but the same item objects, so a change to an item through either
     * instance shows in both.
     */
    public PlanConfigContent shallowClone() {
        PlanConfigContent clonedObj = new PlanConfigContent();
        clonedObj.setPlans(new ArrayList<>(getPlans()));
        return clonedObj;
    }


    /**
     * Null, "" and whitespace-only values such as "  " all count as empty.
     */
    private boolean isEmpty(String value) {
        return null == value || "".equals(value.trim());
    }
}
