package com.taobao.android.purchase.ext;

import com.alibaba.android.ultron.trade.extplugin.IPurchaseInitiatorPlugin;

/**
 * Declares no members of its own; it only marks the class as an IPurchaseInitiatorPlugin.
 */
public class PurchaseExtInitiator implements IPurchaseInitiatorPlugin {
}
