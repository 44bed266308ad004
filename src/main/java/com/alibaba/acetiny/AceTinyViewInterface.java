package com.alibaba.acetiny;

import android.support.annotation.Keep;

/** Told on the main thread how RenderView's start of an app went; each method does nothing unless overridden. */
@Keep
public interface AceTinyViewInterface {

    default void onSuccess() {
    }

    default void onFailed() {
    }

    default void onSceneLoadFinished() {
    }
}
