package com.alibaba.acetiny;

import android.support.annotation.Keep;

/** Told by AceTiny.preInit once the engine's native library is loaded. */
@Keep
public interface PreInitCallback {

    void onPreInitFinished();
}
