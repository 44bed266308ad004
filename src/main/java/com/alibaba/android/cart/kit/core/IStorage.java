/*
 * Simple key-value store for sharing objects. The default implementation wraps an unsynchronized
 * HashMap, and remove returns the stored value, so a put followed by a remove hands an object over
 * once. The key constants name slots for the current item component and its edit mode.
 */
package com.alibaba.android.cart.kit.core;

import java.util.HashMap;
import java.util.Map;

public interface IStorage {

    // editmode enum
    String KEY_CURRENT_ITEM_COMPONENT_EDIT_MODE = "current_item_component_editmode";

    String KEY_CURRENT_ITEM_COMPONENT = "current_item_component";

    void put(String key, Object value);

    Object remove(String key);

    /**
     * 为每个购物车引擎提供通用的存储服务
     */
   static final class DefaultImpl implements IStorage {

        private Map<String, Object> cache = new HashMap<>();

        @Override
        public void put(String key, Object t) {
            cache.put(key, t);
        }

        @Override
        public Object remove(String keyword) {
           return cache.remove(keyword);
        }
    }
}
