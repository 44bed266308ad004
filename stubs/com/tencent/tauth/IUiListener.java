/*
 * Stand-in for the QQ connect SDK's UI listener (com.tencent.tauth).
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
