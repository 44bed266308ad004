package com.taobao.weapp.adapter;

/**
 * Reads the data that a key starting with "&" names from a source the host registers.
 */
public interface WeAppRegDataSourceAdapter {

    Object read(String key);
}
