package com.taobao.order.common.widget;

/** Told whether the user confirmed an order dialog. */
public interface IAlterResultListener {
    void onResult(boolean confirmed);
}
