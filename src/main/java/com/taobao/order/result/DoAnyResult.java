package com.taobao.order.result;

/** Answer of a plain order operation: a message to show, a page to open, and whether to reload. */
public class DoAnyResult {
    public String msg;
    public String url;
    public boolean needReload;
}
