/*
 * Holds two boolean rendering options, enableMsaa and useFbo, both false by default; copyFrom
 * copies both from another instance.
 */
package com.taobao.gcanvas.view;

public class CanvasFeature {
    //是否开启MSAA
    public boolean enableMsaa = false;
    //是否使用FBO
    public boolean useFbo = false;

    public void copyFrom(CanvasFeature config) {
        if (this == config) {
            return;
        }
        this.enableMsaa = config.enableMsaa;
        this.useFbo = config.useFbo;
    }
}
