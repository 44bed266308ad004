/*
 * Contract for one step that rewrites a URL string and returns the result.
 */
package com.taobao.htao.android.detail.transform;

public interface IUrlTransformer {

    String transform(String url);
}
