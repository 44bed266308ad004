/*
 * Serializable response wrapper for input-tip search, holding the list of tip entries, which stays
 * null until it is filled.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.ebiz.model.SearchTipsData;

import java.io.Serializable;
import java.util.List;

import tb.ComponentRegistry;

public class InputTipsSearchRspData implements Serializable {
    public List<SearchTipsData> tips = null;

    static {
        ComponentRegistry.register(-1322538118);
        ComponentRegistry.register(1028243835);
    }
}
