/*
 * Contract for computing one device or environment value, which AbsDataFetcher then caches.
 */
package com.taobao.mafia.sdk.fetcher;

import android.content.Context;

public interface IDataFetcher {
    Object evaluateData(Context context,IEnvironment environment,String key);
}
