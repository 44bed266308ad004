package com.alibaba.weex.plugin.gcanvas;

/**
 * Weex GCanvas扩展
 */
public class GCanvasWeexRegister {

    /**
     * Private constructor keeps this class from being instantiated anywhere else.
     */
    private GCanvasWeexRegister() {
        /** do nothing */
    }
}
