/*
 * Stand-in for the maker's passive location SDK's callback (com.taobao.passivelocation.aidl
 * .LocationServiceCallback): told when the SDK's location guide dialog closes.
 */
package com.taobao.passivelocation.aidl;

public interface LocationServiceCallback {

    void onLocationDialogResult(boolean result);
}
