/*
 * Stand-in for the member SDK's set-up callback (Ali member SDK, open.core.callback.InitResultCallback).
 */
package com.ali.user.open.core.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int errorCode, String errorMessage);
}
