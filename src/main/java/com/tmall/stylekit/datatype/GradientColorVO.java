package com.tmall.stylekit.datatype;

/**
 * A gradient background: its colours in order and its direction (1 top to bottom, else left to
 * right).
 */
public class GradientColorVO {
    public int[] colors;
    public int type;
}
