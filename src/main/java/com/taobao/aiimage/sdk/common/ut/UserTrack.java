package com.taobao.aiimage.sdk.common.ut;

import java.util.Map;

/**
 * Static tracking facade. Hits are silently dropped until an IUserTrack is installed.
 */
public class UserTrack {

    private static IUserTrack iUserTrack = null;

    /**
     * 设置具体UT实现类
     * @param userTrack IUserTrack
     * @param isCover 是否覆盖
     */
    public static void setUserTrack(IUserTrack userTrack, boolean isCover) {
        // The first call always stores the argument. Later calls replace it only when isCover is
        // true.
        if (iUserTrack == null) {
            iUserTrack = userTrack;
        } else {
            if (isCover) {
                iUserTrack = userTrack;
            }
        }
    }

    /**
     * 最简单的控件点击打点
     * @param pageName String
     * @param controlName String
     * @param controlParams Map<String, String>
     */
    public static void commitControlHit(String pageName, String controlName, Map<String, String> controlParams) {
        // With no IUserTrack installed, nothing is sent and no error is raised.
        if (iUserTrack != null) {
            iUserTrack.commitControlHit(pageName, controlName, controlParams);
        }
    }

    /**
     * 原始控件点击打点
     * @param pageName String
     * @param eventId int
     * @param arg1 String
     * @param arg2 String
     * @param arg3 String
     * @param params Map<String, String>
     */
    public static void sendOriginalCustomHit(String pageName,
                                             int eventId, String arg1, String arg2,
                                             String arg3, Map<String, String> params) {
        // With no IUserTrack installed, nothing is sent and no error is raised.
        if (iUserTrack != null) {
            iUserTrack.sendOriginalCustomHit(pageName, eventId, arg1, arg2, arg3, params);
        }
    }
}
