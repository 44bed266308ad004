/*
 * Maps a component's "status" string to an enum by exact, case-sensitive equals, so "Hidden" falls
 * back to NORMAL just like null does.
 */
package com.taobao.wireless.trade.mbuy.sdk.co;

public enum ComponentStatus {
    NORMAL("normal"),
    DISABLE("disable"),
    HIDDEN("hidden");

    public final String desc;

    ComponentStatus(String desc) {
        this.desc = desc;
    }

    /** A missing or unknown status counts as NORMAL. */
    public static ComponentStatus getComponentStatusByDesc(String desc) {
        for (ComponentStatus status : values()) {
            if (status.desc.equals(desc)) {
                return status;
            }
        }
        return NORMAL;
    }
}
