/*
 * Builds the web URL for a group chat's top marketing card. It picks the production or pre-release
 * base from the current TCMS environment, then appends group id, user id, platform, app version,
 * app name and fold state as query parameters.
 */
package com.alibaba.mobileim;

import com.alibaba.tcms.env.EnvManager;
import com.alibaba.tcms.env.TcmsEnvType;
import com.alibaba.wxlib.util.ApplicationBuildInfo;

public class AmpTribeConstants {

    private final static String CHAT_MARKETING_CARD_URL = "http://market.example/app/qnTopchatting/pages/index?wh_ttid=native";

    private final static String CHAT_MARKETING_CARD_URL_PRE = "http://market-pre.example/app/qnTopchatting/pages/index?wh_weex=true";

    public static String getChatTopCardWeexUrl(String tribeId,long userId,boolean isCollapse) {

        StringBuilder sb = new StringBuilder();
        // Any environment other than ONLINE selects the pre-release base. Both bases already hold
        // a query string, so each parameter is appended with an ampersand.
        if (EnvManager.getInstance().getCurrentEnvType() == TcmsEnvType.ONLINE) {
            sb.append(CHAT_MARKETING_CARD_URL);
        } else {
            sb.append(CHAT_MARKETING_CARD_URL_PRE);
        }

        sb.append("&groupId=");
        sb.append(tribeId);
        sb.append("&userId=");
        sb.append(userId);
        sb.append("&platform=");
        sb.append("Android");
        sb.append("&appversion=");
        sb.append(ApplicationBuildInfo.getAppVersionName());
        sb.append("&appname=");
        sb.append(ApplicationBuildInfo.getAppName());
        sb.append("&foldState=");
        // A boolean appends as true or false, e.g. foldState=true.
        sb.append(isCollapse);

        return sb.toString();

    }

}
