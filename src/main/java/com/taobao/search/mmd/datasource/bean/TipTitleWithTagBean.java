/*
 * Serializable tip text plus a list of TipTagBean tags; tagList has no initializer, so it stays
 * null until assigned.
 */
package com.taobao.search.mmd.datasource.bean;

import java.io.Serializable;
import java.util.List;

import tb.ComponentRegistry;

public class TipTitleWithTagBean implements Serializable {
    public String tipContent;
    public List<TipTagBean> tagList;

    static {
        ComponentRegistry.register(1801675603);
        ComponentRegistry.register(1028243835);
    }
}
