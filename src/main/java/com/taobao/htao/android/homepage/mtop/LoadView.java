/*
 * Callback contract for a view that reacts to the outcome of an mtop request. MtopBus calls it for
 * success, for failure, and at the end.
 */
package com.taobao.htao.android.homepage.mtop;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 根据mtop请求的状态更新UI 接口
 * <p>
 */
public interface LoadView {

    void loadSuccess(int requestCode, MtopResponse response, BaseOutDo retObj, Object reqContext);

    void loadFailure(int requestCode, MtopResponse response, Object reqContext);

    void loadFinish();

}
