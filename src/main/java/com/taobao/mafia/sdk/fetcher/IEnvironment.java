/*
 * Host-supplied lookup of app environment values by key, used by several fetchers.
 */
package com.taobao.mafia.sdk.fetcher;

import android.content.Context;

public interface IEnvironment {
    String getEnvironmentByKey(String key,Context context);

}
