/*
 * Declares one method that receives a variable number of arguments of the chosen parameter type.
 */
package com.taobao.htao.android.mytaobao.fetcher;

/**
 * 异步数据获取器
 */
public interface IAsyncFetcher<PARAM_TYPE> {
    public void fetch(PARAM_TYPE... p);
}
