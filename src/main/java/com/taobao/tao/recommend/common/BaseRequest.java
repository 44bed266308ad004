package com.taobao.tao.recommend.common;

import mtopsdk.mtop.domain.MtopRequest;

/**
 * 一个推荐接口请求：转成 mtop 请求，post 为真时用 POST，wua 为真时带上安全 wua
 */
public abstract class BaseRequest {
    public boolean post = false;
    public boolean wua = false;

    public abstract MtopRequest toMtopRequest();
}
