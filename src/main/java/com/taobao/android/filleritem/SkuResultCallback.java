/*
 * Declares SkuResultCallback, an interface with no methods.
 */
package com.taobao.android.filleritem;

public interface SkuResultCallback {
}
