package com.taobao.tao.purchase.queue;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * IQueueListener获得请求的回调结果。
 *
 */
public interface IQueueListener {

    /**
     * 首次进入排队时的回调结果
     */
    void onQueue(int requestType, MtopResponse mtopResponse, QueueContext queueContext);

    /**
     * 返回请求成功的结果
     */
    void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo object, QueueContext queueContext);

    /**
     * 请求返回错误
     */
    void onError(int requestType, MtopResponse mtopResponse, QueueContext queueContext);

    /**
     * 系统错误，或排队未开启、已取消、超过重试次数
     */
    void onSystemError(int requestType, MtopResponse mtopResponse, QueueContext queueContext);

}
