/*
 * Serializable holder of a code flag and a jump URL; loading the class registers two
 * ComponentRegistry ids.
 */
package com.taobao.search.mmd.datasource.bean;

import java.io.Serializable;

import tb.ComponentRegistry;

public class TaoCodeBean implements Serializable {
    public boolean isTaoCode;
    public String jumpUrl;

    static {
        ComponentRegistry.register(1838167115);
        ComponentRegistry.register(1028243835);
    }
}
