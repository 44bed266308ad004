/*
 * Adds two queries to the empty base: a front flag and the last frame as YUV bytes.
 */
package com.cyrarex.feimagesearch.cip.net;

public interface ICipCaptureNetManager extends IBaseNetSubManager{
    boolean isLastTimeFront();

    byte[] getLastFrameYuv();
}
