package com.taobao.htao.android.common.event;

/**
 * needPopLayer stays false until setNeedPopLayer is called, because boolean fields default to
 * false.
 */
public class ConfigPopLayerUpdateEvent {

    public ConfigPopLayerUpdateEvent() {

    }

    private boolean needPopLayer;

    /**
     * @param seedPopLayer the needPopLayer to set
     */
    public void setNeedPopLayer(boolean seedPopLayer) {
        needPopLayer = seedPopLayer;
    }

    /**
     * @return the isNeedPopLayer
     */
    public boolean isNeedPopLayer() {
        return needPopLayer;
    }

}
