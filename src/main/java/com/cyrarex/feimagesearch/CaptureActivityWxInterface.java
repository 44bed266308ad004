package com.cyrarex.feimagesearch;

import android.support.annotation.Nullable;

/** The capture page as its Weex modules reach it: its created tabs by class. */
public interface CaptureActivityWxInterface {

    @Nullable
    <T> T getComponent(Class<T> clz);
}
