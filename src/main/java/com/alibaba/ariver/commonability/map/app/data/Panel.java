/*
 * Serializable panel with an id, a Position and a PanelLayout, compared by value.
 */
package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;

import tb.ComponentRegistry;

public class Panel implements Serializable {

    /**
     * 唯一id
     */
    public int id;

    /**
     * 位置信息
     */
    public Position position;

    /**
     * 基础布局
     */
    public PanelLayout layout;

    static {
        ComponentRegistry.register(28018483);
        ComponentRegistry.register(1028243835);
    }

    /**
     * Unlike Control, accepts any Panel subclass through instanceof, then compares id, position
     * and layout, treating two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof Panel)) {
            return false;
        }

        Panel panel = (Panel) o;

        if (id != panel.id) {
            return false;
        }
        if (position != null ? !position.equals(panel.position) : panel.position != null) {
            return false;
        }
        return layout != null ? layout.equals(panel.layout) : panel.layout == null;

    }

    /**
     * Hashes on id alone, which matches equals because equal panels must share an id.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
