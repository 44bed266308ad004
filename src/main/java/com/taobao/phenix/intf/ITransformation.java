/*
 * Custom hook that maps a loaded BitmapDrawable to a transformed one.
 */
package com.taobao.phenix.intf;

import android.graphics.drawable.BitmapDrawable;

/**
 * 外部提供的变换接口（可传入自定义的ITransformation用作加载到内存时进行变换）
 */
public interface ITransformation {
    BitmapDrawable transform(BitmapDrawable inputBitmapDrawable);
}
