/*
 * Wraps a private native call so page font registration goes through one public static method.
 */
package com.taobao.weex.render.bridge;

/**
 * 字体程序调用
 */
public class WXFontBridge {
    // 把页面字体文件交给 native 注册
    public static void addPageFont(String instanceId, String fontFamily, String path)
    {
        // Arguments reach native code unchecked, nulls included.
        nativeAddPageFont(instanceId, fontFamily, path);
    }

    private static native void nativeAddPageFont(String instanceId, String fontFamily, String path);

}
