package com.taobao.order.list.listener;

/** Told when the tab bar's selection moves. */
public interface OnChangeSelectStatusListener {
    void onChangeSelectStatus(int prePosition, int currentPosition);
}
