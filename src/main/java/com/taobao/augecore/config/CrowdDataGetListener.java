/*
 * Callback through which a download delivers crowd data and its expiry time.
 */
package com.taobao.augecore.config;

import com.taobao.augecore.data.GroupData;

import java.util.List;

public interface CrowdDataGetListener {
    void getCrowdData(List<GroupData> crowdGroupList,String expireTime);
}
