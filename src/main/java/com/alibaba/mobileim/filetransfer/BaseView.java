/*
 * View contract, generic over its presenter type, that receives that presenter through a setter.
 */
package com.alibaba.mobileim.filetransfer;

public interface BaseView<T extends BasePresenter> {

    void setPresenter(T presenter);
}
