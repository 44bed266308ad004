/*
 * Serializable response holding the user's full name and phone as strings, both null until filled.
 */
package com.alibaba.triver.ebiz.request;

import java.io.Serializable;

import tb.ComponentRegistry;

public class QueryNameMobileRspData implements Serializable {
    public String fullname = null;
    public String phone = null;

    static {
        ComponentRegistry.register(304301455);
        ComponentRegistry.register(1028243835);
    }
}
