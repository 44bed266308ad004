/*
 * Describes a serializable map control by its id, Position, icon path and clickable flag, and
 * compares controls by value.
 */
package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;

import tb.ComponentRegistry;

public class Control implements Serializable {

    // 控件的标识
    public int id;

    // 控件的位置信息
    public Position position;

    // 控件图标的路径
    public String iconPath;

    /**
     * 控件是否可被点击
     */
    public boolean clickable = false;

    static {
        ComponentRegistry.register(-1390390580);
        ComponentRegistry.register(1028243835);
    }

    /**
     * Requires the exact same class, then compares id, clickable, position through Position.equals
     * and iconPath, treating two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Control control = (Control) o;

        if (id != control.id) {
            return false;
        }
        if (clickable != control.clickable) {
            return false;
        }
        if (position != null ? !position.equals(control.position) : control.position != null) {
            return false;
        }
        return iconPath != null ? iconPath.equals(control.iconPath) : control.iconPath == null;
    }

    /**
     * Hashes on id alone, which stays consistent with equals because equal controls must share an
     * id; controls that differ only in position or icon share a bucket.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
