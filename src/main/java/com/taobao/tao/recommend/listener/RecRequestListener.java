/*
 * Callback interface with one method per outcome, implemented by whoever starts the request.
 */
package com.taobao.tao.recommend.listener;

import com.taobao.tao.recommend.util.RecMaker;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * RecRequestTool 请求推荐的结果：成功时是构造好的 RecMaker，失败时为 mtop 返回（可能为空）
 */
public interface RecRequestListener {

    void onSuccess(RecMaker maker);

    void onError(MtopResponse response);
}
