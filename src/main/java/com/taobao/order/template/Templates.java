package com.taobao.order.template;

/** One template of the gateway's "templates" object, with its version. */
public abstract class Templates {
    public String v;
}
