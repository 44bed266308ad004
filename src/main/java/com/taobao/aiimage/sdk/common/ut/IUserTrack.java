package com.taobao.aiimage.sdk.common.ut;

import java.util.Map;

/**
 * UT埋点接口
 */
public interface IUserTrack {

    /**
     * 最简单的控件点击打点
     * @param pageName String
     * @param controlName String
     * @param controlParams Map<String, String>
     */
    void commitControlHit(String pageName, String controlName, Map<String, String> controlParams);

    /**
     * 原始控件点击打点
     * @param pageName String
     * @param eventId int
     * @param arg1 String
     * @param arg2 String
     * @param arg3 String
     * @param params Map<String, String>
     */
    void sendOriginalCustomHit(String pageName,
                               int eventId, String arg1,
                               String arg2, String arg3,
                               Map<String, String> params);
}
