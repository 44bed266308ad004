/*
 * Serializable tag with a display word, a query word and a param key/value pair, used as the
 * element type of TipTitleWithTagBean.tagList; loading registers two ids.
 */
package com.taobao.search.mmd.datasource.bean;

import java.io.Serializable;

import tb.ComponentRegistry;

public class TipTagBean implements Serializable {

    public String paramKey;
    public String paramValue;
    public String displayWord;
    public String queryWord;

    static {
        ComponentRegistry.register(-1017055101);
        ComponentRegistry.register(1028243835);
    }
}
