/*
 * Per-page experiment detail; updateTime holds the local fetch time.
 */
package com.taobao.ranger3.data;

import com.taobao.ranger3.biz.IDataObject;

public class PageDetail extends ExperData implements IDataObject {
    public long updateTime;

    @Deprecated
    public String token;
}
