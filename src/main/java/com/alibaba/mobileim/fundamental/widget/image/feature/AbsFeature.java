package com.alibaba.mobileim.fundamental.widget.image.feature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A piece of behaviour added to a host view. The host hands itself over through setHost when the
 * feature is added, and hooks the callback interfaces that the feature implements.
 */
public abstract class AbsFeature<T extends View> {

    private T mHost;

    /**
     * Called with the host's XML attributes when the host is built.
     */
    public abstract void constructor(Context context, AttributeSet attrs, int defStyle);

    public void setHost(T host) {
        mHost = host;
    }

    public T getHost() {
        return mHost;
    }
}
