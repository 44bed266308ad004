/*
 * Stand-in for the maker's data collection SDK (com.taobao.collection), which reads the device's sensors, Wi-Fi, cells and beacons: one collected record of a type, for the listener the code names.
 */
package com.taobao.collection.common;

public class Event {
    private SwitchOption.CollectionType type;
    private Code c;
    private Object data;

    public SwitchOption.CollectionType getType() {
        return type;
    }

    public void setType(SwitchOption.CollectionType type) {
        this.type = type;
    }

    public Code getC() {
        return c;
    }

    public void setC(Code c) {
        this.c = c;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
