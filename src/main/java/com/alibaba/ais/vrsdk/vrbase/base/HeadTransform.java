/*
 * Holds one 16-float head matrix; the array reference is final, but its contents can be written.
 */
package com.alibaba.ais.vrsdk.vrbase.base;

public class HeadTransform {

    public final float[] headMatrix = new float[16];

}
