package com.taobao.order.list.listener;

/** Told when the order list pager moves to another page. */
public interface OnViewPageChangeListener {
    void onChangeSelectStatus(int prePosition, int currentPosition);
}
