package com.taobao.android.purchase.protocol.event;

/** The user action that a @BindEvent field reacts to. */
public enum EventType {
    CLICK
}
