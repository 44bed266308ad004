package com.taobao.geofence.offline.domain;

/**
 * The fields every fence record shares: id, broadcast type (who it is for), fence type (as
 * Constants.FenceTypeEnum codes it), name, source (the business that set it), tag and extra data.
 */
public class FenceBaseDO {
    protected String id = null;
    protected int broadcastType;
    protected int type;
    protected String name = null;
    protected String source = null;
    protected String tag = null;
    protected String extData = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getBroadcastType() {
        return broadcastType;
    }

    public void setBroadcastType(int broadcastType) {
        this.broadcastType = broadcastType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
