/*
 * Declares only a private static flag, sInited, initially false.
 */
package com.cyrarex.feimagesearch.cip.capture;

public class SYSCipMeasure {

    private static boolean sInited = false;

}
