/*
 * Stand-in for the maker's share password SDK (taopassword share_sdk): base of the listeners a
 * password request reports to.
 */
package com.taobao.taopassword.share_sdk.listener;

public interface TPListener {
}
