/*
 * Stand-in for the Ultron SDK's requester (com.taobao.android.ultron.datamodel.IDMRequester): sends
 * one page request and hands the parsed answer to the callback.
 */
package com.taobao.android.ultron.datamodel;

public interface IDMRequester {

    boolean execute(IRequestCallback callback);
}
