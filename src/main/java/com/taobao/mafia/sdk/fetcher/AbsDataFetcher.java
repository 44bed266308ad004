/*
 * Base for device-property fetchers that caches the first non-null value produced by a subclass's
 * evaluateData.
 */
package com.taobao.mafia.sdk.fetcher;

import android.content.Context;

public abstract class AbsDataFetcher implements IDataFetcher {
    /*缓存数据*/
    private Object data ;

    public AbsDataFetcher(){
        data = null;
    }

    /**
     * A null result is not cached, so evaluateData runs again on the next call; once a value is
     * held, later context, environment and key arguments are ignored.
     */
    public Object getData(Context context, IEnvironment environment, String key) {
        if (data == null){
            data = evaluateData(context,environment,key);
        }
        return data;
    }
}
