/*
 * Serializable response wrapper whose result list holds the address entries returned for the store
 * query. The list starts as null.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.ebiz.model.DeliverAddrInfo;

import java.io.Serializable;
import java.util.List;

import tb.ComponentRegistry;

public class DeliverAddrListRspData implements Serializable {
    public List<DeliverAddrInfo> result;

    static {
        ComponentRegistry.register(69578288);
        ComponentRegistry.register(1028243835);
    }
}
