/*
 * Declares a lookup of one config value by namespace and key, with a nullable default.
 */
package com.taobao.android;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface AliConfigInterface {
    String getConfig(@NonNull String namespace, @NonNull String key, @Nullable String defaultValue);
}
