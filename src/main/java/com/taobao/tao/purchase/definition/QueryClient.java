/*
 * Declares a Definition contract for a network query. initQuery takes the context, ttid, url,
 * method, extra headers and a listener, and returns a QueryClient so executeQuery can be chained.
 * cancelQuery stops the query.
 */
package com.taobao.tao.purchase.definition;

import android.content.Context;

import com.taobao.tao.purchase.inject.Definition;
import com.taobao.tao.purchase.network.QueryListener;

import java.util.Map;

public interface QueryClient extends Definition {
    public QueryClient initQuery(final Context context, String ttid,
                                 String url, String method,
                                 Map<String, String> additionalHeaders, final QueryListener listener);

    public void executeQuery();

    public void cancelQuery();
}
