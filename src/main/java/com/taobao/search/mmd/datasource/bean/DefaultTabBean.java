/*
 * Adds no fields to TabBean; its static block only registers one ComponentRegistry id.
 */
package com.taobao.search.mmd.datasource.bean;

import tb.ComponentRegistry;

public class DefaultTabBean extends TabBean {
    static {
        ComponentRegistry.register(-312922984);
    }
}
