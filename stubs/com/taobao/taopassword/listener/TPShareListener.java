/*
 * Stand-in for the maker's share password SDK (taopassword listener): told once when a password
 * generation has its answer.
 */
package com.taobao.taopassword.listener;

import com.taobao.taopassword.share_sdk.model.TPOutputData;

public interface TPShareListener {

    void didPasswordRequestFinished(TPShareHandler handler, TPOutputData output);
}
