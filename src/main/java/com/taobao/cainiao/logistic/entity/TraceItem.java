package com.taobao.cainiao.logistic.entity;

import com.taobao.milavan.logistic.response.model.TraceDetailDO;

/**
 * One row of a package's trace list as the page's business listeners see it: its trace entry.
 */
public class TraceItem {
    public TraceDetailDO traceDetail;
}
