package com.taobao.qui.component.titlebar;

import java.util.HashMap;
import java.util.Map;

/**
 * Style values that the title bar reads from its attributes and hands to its right actions.
 */
public class ActionStyle {
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    public void put(String name, Object value) {
        attributes.put(name, value);
    }

    public Object getAttributes(String name) {
        return attributes.get(name);
    }
}
