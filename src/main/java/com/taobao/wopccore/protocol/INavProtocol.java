/*
 * Navigates to a uri; the caller says whether a session id is needed.
 */
package com.taobao.wopccore.protocol;

public interface INavProtocol {
    boolean navigateToUri(String uri, boolean needSid);

}
