/*
 * Adds page-specific data to the shared "more" menu action when it is attached to a page. It
 * collects the page's app details into a Bundle and points the public menu's feedback entry at a
 * feedback page that receives that Bundle.
 */
package com.alibaba.triver.kit.pub.widget.shop;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.pub.widget.pub.PubMoreAction;
import com.taobao.htao.android.R;
import com.taobao.uikit.actionbar.TBPublicMenu;
import com.taobao.uikit.actionbar.TBPublicMenuItem;

import tb.AppInfo;
import tb.ClassLoadMonitor;
import tb.TriverPage;

public class ShopPubMoreAction extends PubMoreAction {

    static {
        ClassLoadMonitor.onClassLoad(117456643);
    }

    @Override
    public void attatchPage(TriverPage page) {
        // The parent attach runs first. Everything below needs both a non-null page and its app
        // info, or nothing is added.
        super.attatchPage(page);
        if (page != null && page.getAppInfo() != null) {
            AppInfo appInfo = page.getAppInfo();
            Bundle bundle = new Bundle();
            Bundle userInfo = new Bundle();
            // JSON payload of app identity and type. appType is "wml" for windmill apps and "rv"
            // for all others. Its fromPage comes from DensityUtils on the page, while the outer
            // userInfo fromPage comes from the app info, so the two values can differ.
            JSONObject zsUserHelperInfo = new JSONObject();
            zsUserHelperInfo.put("appId", appInfo.getAppId());
            zsUserHelperInfo.put("appName", appInfo.getAppName());
            zsUserHelperInfo.put("appLogo", appInfo.getAppLogo());
            zsUserHelperInfo.put("appVersion", appInfo.getAppVersion());
            zsUserHelperInfo.put("frameType", appInfo.getFrameType());
            zsUserHelperInfo.put("bizType", appInfo.getBizType());
            zsUserHelperInfo.put("subBizType", appInfo.getSubBizType());
            zsUserHelperInfo.put("appType", appInfo.isWindmillApp() ? "wml" : "rv");
            zsUserHelperInfo.put("templateId", appInfo.getTemplateId());
            zsUserHelperInfo.put("fromPage", DensityUtils.getFromPage(page));
            userInfo.putSerializable("extraInfo", zsUserHelperInfo);
            userInfo.putString("fromPage", appInfo.getFromPage());
            // Resulting layout: the top-level bundle holds "ZSUserHelper" (extraInfo JSON plus
            // fromPage) and a separate top-level appId.
            bundle.putBundle("ZSUserHelper", userInfo);
            bundle.putString("appId", appInfo.getAppId());
            // The feedback URL, default user info and menu update are applied only when the
            // prompt, its public menu and the feedback item all exist. Otherwise the bundle is
            // built and then dropped.
            if (menuPrompt != null &&
                    menuPrompt.getPublicMenu() != null) {
                TBPublicMenuItem feedbackMenu = TBPublicMenu.getPublicMenu(R.id.uik_menu_feedback);
                if (feedbackMenu != null) {
                    feedbackMenu.setNavUrl("https://feedback.example/markets/client/feedback_home?wh_weex=true");
                    menuPrompt.getPublicMenu().setDefaultPageUserInfo(bundle);
                    TBPublicMenu.updatePublicMenu(feedbackMenu, false);
                }
            }
        }
    }
}
