package com.taobao.search.mmd.datasource.bean;

import java.io.Serializable;

/**
 * One unit of the result page's filter layer (an entry of the answer's "filterMod"): its title,
 * which keys the unit on the layer, and its tracking name.
 */
public class SearchFilterBaseBean implements Serializable {
    public String title;
    public String trace;
}
