/*
 * Stand-in for the mtop SDK's cache listener (com.taobao.tao.remotebusiness.IRemoteCacheListener):
 * gets an answer served from the request cache.
 */
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;

public interface IRemoteCacheListener extends MtopListener {

    void onCached(MtopCacheEvent event, BaseOutDo baseOutDo, Object requestContext);
}
