/*
 * Same two-outcome callback shape as RecRequestListener, but success carries a RecommendContent
 * instead of a RecMaker.
 */
package com.taobao.tao.recommend.listener;

import com.taobao.tao.recommend.core.RecommendContent;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * RecommendEngine 请求推荐的结果：成功时是构造好的 RecommendContent，失败时为 mtop 返回（可能为空）
 */
public interface RecommendResponseListener {

    void onSuccess(RecommendContent content);

    void onError(MtopResponse response);
}
