/*
 * Stand-in for the maker's social SDK's request listener (com.taobao.social.sdk.net): what a like
 * request is told back. The app's listeners take none of its calls, so it has no members here.
 */
package com.taobao.social.sdk.net;

public interface ISocialBusinessListener {
}
