/*
 * Factory contract letting FetcherType create a new fetcher for each request.
 */
package com.taobao.mafia.sdk.fetcher;

public interface IFetcherFactory<T extends AbsDataFetcher> {
    T createProvider();
}
