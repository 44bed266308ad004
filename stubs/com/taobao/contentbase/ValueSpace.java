// Stand-in for the maker's content base library (com.taobao.contentbase.ValueSpace): a named map of
// page values that a video page and its controllers share; a value that is not set here is looked
// up in the parent space.
package com.taobao.contentbase;

import java.util.HashMap;
import java.util.Map;

public class ValueSpace {
    private final ValueSpace parent;
    private final String name;
    private final Map<Object, Object> values = new HashMap<Object, Object>();

    public ValueSpace(ValueSpace parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public void put(Object key, Object value) {
        values.put(key, value);
    }

    public Object get(Object key) {
        if (values.containsKey(key)) {
            return values.get(key);
        }
        return parent == null ? null : parent.get(key);
    }

    public String getName() {
        return name;
    }
}
