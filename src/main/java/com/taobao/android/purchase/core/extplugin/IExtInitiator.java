package com.taobao.android.purchase.core.extplugin;

/**
 * Declares no members; init() is handed an ExtInitiator through this type.
 */
public interface IExtInitiator {
}
