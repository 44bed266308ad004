/*
 * Rewrites URL query strings on Android Uri objects, either by setting one parameter or by merging
 * a map of them. The String overloads parse first and return null for empty input. Both Uri forms
 * rebuild the whole query instead of editing it in place.
 */
package com.taobao.htao.android.mytaobao.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * UriUtil for others
 */
public class UriUtil {
    /**
     * Clears the query, copies back every other parameter and then appends key=value last, so an
     * old value for key is replaced, not duplicated. Example: ?x=1&spm=old&y=2 with spm=new gives
     * ?x=1&y=2&spm=new. A copied name keeps only its first value, because getQueryParameter
     * returns one value. A null key or value returns the uri unchanged, and a null uri returns
     * null.
     */
    public static Uri appendQueryParameter(Uri uri, String key, String value) {
        Uri ret = null;
        if(uri == null) {
            ret = null;
        } else if(key != null && value != null) {
            Uri.Builder builder = uri.buildUpon();
            if(builder != null) {
                builder.clearQuery();

                Set<String> paramNames = uri.getQueryParameterNames();
                if(paramNames != null) {
                    Iterator iterator = null;

                    for(iterator = paramNames.iterator(); iterator.hasNext(); ) {
                        String str = (String)iterator.next();
                        if(key.equals(str)) {
                            continue;
                        }

                        builder.appendQueryParameter(str, uri.getQueryParameter(str));
                    }
                }

                builder.appendQueryParameter(key, value);
                ret = builder.build();
            }

        } else {
            ret = uri;
        }

        return ret;
    }

    public static Uri appendQueryParameter(String urlStr, String key, String value) {
        return TextUtils.isEmpty(urlStr)?null: appendQueryParameter(Uri.parse(urlStr), key, value);
    }

    /**
     * New values override existing ones with the same name. Any entry with an empty value is
     * dropped, whether it came from the URL or from params. Because the merge goes through a
     * HashMap, the original parameter order is not kept. Example: ?a=1&b= merged with {b=2, c=""}
     * gives a=1 and b=2 in some order. A null or empty map returns the uri unchanged.
     */
    public static Uri appendQueryParameters(Uri uri, Map<String, String> params) {
        Uri ret = null;
        if(uri == null) {
            ret = null;
        } else if(params != null && params.size() != 0) {
            Uri.Builder builder = uri.buildUpon();
            if(builder != null) {
                Set<String> paramNames = uri.getQueryParameterNames();
                Map<String, String> basicParams = new HashMap<String, String>();
                if(paramNames != null) {
                    Iterator entrySet = paramNames.iterator();

                    for(;entrySet.hasNext();) {
                        String keyStr = (String)entrySet.next();
                        String valueStr = uri.getQueryParameter(keyStr);
                        if(!TextUtils.isEmpty(valueStr)) {
                            basicParams.put(keyStr, valueStr);
                        }
                    }
                }

                basicParams.putAll(params);
                Set<Map.Entry<String, String>> entrySet1 = basicParams.entrySet();
                // The old query is cleared only when at least one entry survived; otherwise the
                // builder still holds the original query.
                if(entrySet1.size() > 0) {
                    builder.clearQuery();

                    for(Map.Entry<String, String> itemEntry : entrySet1) {
                        if(TextUtils.isEmpty(itemEntry.getValue())) {
                            continue;
                        }
                        builder.appendQueryParameter(itemEntry.getKey(), itemEntry.getValue());
                    }
                }

                ret = builder.build();
            }

        } else {
            ret = uri;
        }

        return ret;
    }

    public static Uri appendQueryParameters(String urlStr, Map<String, String> params) {
        return TextUtils.isEmpty(urlStr)?null: appendQueryParameters(Uri.parse(urlStr), params);
    }
}
