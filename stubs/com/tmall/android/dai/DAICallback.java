/*
 * Stand-in for the maker's on-device model engine (DAI): the callback of a model run.
 */
package com.tmall.android.dai;

public interface DAICallback {

    void onSuccess(Object... values);

    void onError(DAIError error);
}
