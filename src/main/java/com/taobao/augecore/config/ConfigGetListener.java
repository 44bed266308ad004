/*
 * Callback receiving either a single membership answer or the matched crowd id list.
 */
package com.taobao.augecore.config;

import java.util.List;

public interface ConfigGetListener {
    void getInCrowd(boolean isInCrowd);
    void getCrowdList(List<String> groupIds);
}
