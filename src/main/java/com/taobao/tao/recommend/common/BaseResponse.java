/*
 * Plain holder whose public fields callers set directly; getData returns the data field as is.
 */
package com.taobao.tao.recommend.common;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 推荐接口的返回：是否成功、原始的 mtop 返回，以及解析出的 data
 */
public class BaseResponse {
    public boolean isApiSuccess;
    public MtopResponse mtopResponse;
    public Object data;

    public Object getData() {
        return data;
    }
}
