/*
 * Receives the outcome of an alias binding: success, or an error code and description.
 */
package com.taobao.agoo;

/**
 * 别名绑定结果回调
 */
public interface IBindAlias {
    void onSuccess();

    void onFailure(String errCode, String errDesc);
}
