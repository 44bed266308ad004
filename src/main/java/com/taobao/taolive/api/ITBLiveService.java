/*
 * A service interface with a single boolean query, isSmallWindowShow.
 */
package com.taobao.taolive.api;

public interface ITBLiveService {
    boolean isSmallWindowShow();
}
