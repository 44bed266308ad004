package com.ali.adapt.api;

import android.support.annotation.Nullable;

/**
 * The answer of an adapt service lookup: the service's implementation, or null when none provides it.
 */
public interface AliServiceFindedCallback<T> {
    void onServiceFinded(@Nullable T service);
}
