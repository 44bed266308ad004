/*
 * Generic over the success payload type T; errors carry the raw mtop response.
 */
package com.taobao.tao.recommend.common;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 推荐请求的结果，在主线程回调
 */
public interface IBusinessListener<T> {

    void onSuccess(T data);

    void onError(MtopResponse response);
}
