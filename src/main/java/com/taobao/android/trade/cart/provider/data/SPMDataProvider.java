/*
 * Serves fixed SPM values by key: the constructor fills a map with the A and B entries, and get
 * looks keys up in it, returning null for any other key.
 */
package com.taobao.android.trade.cart.provider.data;

import com.alibaba.android.cart.kit.protocol.data.IACKMapDataSource;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取SPM数据的Provider
 *
 *
 *  key : spm_data_source_spma value:spmA
 *  key:spm_data_source_spmb value:spmB
 */
public class SPMDataProvider implements IACKMapDataSource<String> {

    private Map<String,String> spm = new HashMap<>();

    public SPMDataProvider() {
        spm.put("spm_data_source_spma","a2141");
        spm.put("spm_data_source_spmb","7631563");
    }

    @Override
    public String get(String key) {
        return spm.get(key);
    }
}
