/*
 * Holds only a private static init flag, which starts false.
 */
package com.taobao.android.dinamicx;

public class TBDinamicX {
    private static boolean init = false;
}
