/*
 * Declares the image quality levels an image loader can be asked for.
 */
package com.taobao.pha.core.tabcontainer;

public interface IImageLoader {
    enum ImageQuality {
        ORIGINAL,
        LOW,
        NORMAL,
        HIGH,
        AUTO
    }
}
