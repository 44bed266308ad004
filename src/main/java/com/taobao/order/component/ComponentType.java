/*
 * Lists the node kinds a "type" string can name and resolves a string to one through a desc-keyed
 * map, falling back to UNKNOWN.
 */
package com.taobao.order.component;

import java.util.HashMap;
import java.util.Map;

public enum ComponentType {
    LABEL(1,"label"),
    BIZ(2,"biz"),
    CHECKBOX(3,"checkBox"),
    UNKNOWN(99,"unknown");

    /**
     * Not used by lookup; only desc keys the map.
     */
    public int index;
    public String desc;
    static private Map<String, ComponentType> m= new HashMap<String, ComponentType>();
    static {
        ComponentType t[] = ComponentType.values();
        for (ComponentType ct:t) {
            m.put(ct.desc, ct);
        }
    }
    public static ComponentType getComponentTypeByDesc(String desc){
        // Matching is exact: "Biz" or "checkbox" resolve to UNKNOWN, as do null and unlisted
        // values.
        ComponentType type = m.get(desc);
        if(type==null){
            type =UNKNOWN;
        }
        return type;
    }

    public static int size(){
        return ComponentType.values().length;
    }
    ComponentType(int index,String desc){
        this.index = index;
        this.desc = desc;

    }
    public String getDesc(){
        return desc;
    }

    @Override
    public String toString() {
        return desc;
    }
}
