package com.taobao.order.template.event.json;

/** One reason of the cancel-order dialog: the id that is sent, and the text shown. */
public class CancelReason {
    public String key;
    public String value;
}
