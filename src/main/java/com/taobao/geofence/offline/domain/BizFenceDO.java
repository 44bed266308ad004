/*
 * A fence record that adds a behavior string to the fields inherited from FenceBaseDO and is
 * marked as an MTOP data object.
 */
package com.taobao.geofence.offline.domain;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class BizFenceDO extends FenceBaseDO implements IMTOPDataObject{
    private String behavior = null;
    
    public String getBehavior() {
        return behavior;
    }
    public void setBehavior(String behavior) {
        this.behavior = behavior;
    }
    
    
    @Override
    public String toString() {
        // Prints behavior first and then the inherited fields; a null behavior prints as the text
        // null.
        return "BizFenceDO [behavior=" + behavior + ", id=" + id
                + ", broadcastType=" + broadcastType + ", type=" + type
                + ", name=" + name + ", source=" + source + ", tag=" + tag
                + ", extData=" + extData + "]";
    }
    
}
