/*
 * Holds the log tag passed to some of the render-detect warning logs.
 */
package com.alipay.canvas.renderdetect;

public class Constant {

    public static final String TAG = "GCanvasViewJ";
}
