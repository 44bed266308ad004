package com.taobao.cainiao.logistic.ui.view.partictal.base;

/**
 * An area of a particle view, in pixels: particles start at a random point of their start bounds.
 */
public class ParticalBounds {
    public final float left;
    public final float right;
    public final float top;
    public final float bottom;

    public ParticalBounds(float left, float right, float top, float bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }
}
