/*
 * Stand-in for the Weex SDK's image loader adapter (com.taobao.weex.adapter.IWXImgLoaderAdapter),
 * the host's loader of a page's pictures. Callers only ask whether one is set, so it names no
 * member.
 */
package com.taobao.weex.adapter;

public interface IWXImgLoaderAdapter {
}
