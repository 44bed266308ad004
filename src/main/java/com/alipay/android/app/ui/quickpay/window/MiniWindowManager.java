package com.alipay.android.app.ui.quickpay.window;

/**
 * 一笔交易的快捷支付窗口管理者，按交易模式存于TradeUiManager
 */
public class MiniWindowManager {
}
