/*
 * Declares an empty interface that has no methods to implement.
 */
package com.alibaba.android.bindingx.plugin.android;

public interface NativeCallback {
}
