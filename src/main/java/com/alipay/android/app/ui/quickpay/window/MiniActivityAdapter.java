package com.alipay.android.app.ui.quickpay.window;

import com.alipay.android.app.base.pay.IActivityAdapter;

/**
 * 交易默认的界面适配：由快捷支付窗口展示
 */
public class MiniActivityAdapter implements IActivityAdapter {
}
