package com.alipay.android.app.ui.quickpay.uielement;

/**
 * 单选组元素，同Radio
 */
public class UIRadioGroup extends UIRadio {
}
