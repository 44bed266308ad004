/*
 * Contract exposing three lists of string ids: biz codes, item ids and sku ids.
 */
package com.taobao.android.purchase.protocol.biz;

import java.util.List;

public interface BizInterface {

    public List<String> getBizCodeList();

    public List<String> getItemIdList();

    public List<String> getSkuIdList();
}
