/*
 * Shared string markers used by the image URL helpers.
 */
package com.taobao.htao.android.common.imageloader.constant;

public class Constant {
    public static final String PIC_SEPARATOR = "|";

    public static final String STR_TAOBAO = "taobao";
}
