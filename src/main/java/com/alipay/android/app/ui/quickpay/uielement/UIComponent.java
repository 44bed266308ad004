package com.alipay.android.app.ui.quickpay.uielement;

/**
 * 容器元素
 */
public class UIComponent extends BaseComponent {
}
