/*
 * Marker interface with no methods; ExtPluginMounter implements it.
 */
package com.taobao.android.purchase.core.extplugin;

public interface IExtInfoGetter {
}
