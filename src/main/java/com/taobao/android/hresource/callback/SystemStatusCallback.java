/*
 * Empty marker interface in the callback package; it declares no methods.
 */
package com.taobao.android.hresource.callback;

public interface SystemStatusCallback{
}
