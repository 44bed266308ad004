/*
 * Stand-in for the member SDK's login callback (Ali member SDK, open.callback.LoginCallback).
 */
package com.ali.user.open.callback;

public interface LoginCallback {
    default void onFailure(int code, String msg) {
    }
}
