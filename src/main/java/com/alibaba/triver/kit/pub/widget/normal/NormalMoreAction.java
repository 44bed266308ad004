/*
 * Backs the overflow ("more") button of the normal title bar with a WMLMenu popup. attatchPage
 * builds the menu for a page and applies replacement items from the app's ConfigModel. onShow
 * re-applies those items and resumes the menu, and onHide pauses it. resetMenu rebuilds the menu
 * for the same page. The show, hide and share calls do nothing until attatchPage has created the
 * menu.
 */
package com.alibaba.triver.kit.pub.widget.normal;

import android.app.Activity;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.ConfigModel;
import com.alibaba.triver.kit.api.widget.action.IMenuAction;
import com.alibaba.triver.kit.pub.widget.WMLMenu;
import com.alibaba.triver.kit.widget.action.BaseMoreAction;

import tb.ReportUtil;
import tb.TitleView;
import tb.TriverPage;

public class NormalMoreAction extends BaseMoreAction {

    static {
        ReportUtil.report(1431717680);
    }
    /**
     * Created anew on every attatchPage call and null before that; each method below checks for
     * null before using it.
     */
    protected WMLMenu menuPrompt;
    public NormalMoreAction(TitleView titleView) {
        super(titleView);
    }

    @Override
    public void attatchPage(TriverPage page) {
        mPage = page;
        // The menu needs an Activity, so when the view's context is not one, the current top
        // Activity from the environment service is used instead.
        if (mContext instanceof Activity) {
            menuPrompt = new WMLMenu((Activity) mContext);
        } else {
            menuPrompt = new WMLMenu((Activity) RVProxy.get(RVEnvironmentService.class).getTopActivity().get());
        }
        menuPrompt.initMenu(mPage);
        replaceItems();
    }

    @Override
    public void addCustomItem(String title, int logoId, IMenuAction.OnMenuItemClickListener listener) {

    }

    @Override
    public void addCustomItem(String title, String logoUrl, IMenuAction.OnMenuItemClickListener listener) {

    }

    @Override
    public void addItem(IMenuAction.MENU_TYPE type) {

    }

    @Override
    public void removeItem(IMenuAction.MENU_TYPE type) {

    }

    @Override
    public void onHide() {
        if (menuPrompt != null) {
            menuPrompt.onPause();
        }
        super.onHide();
    }

    @Override
    public void onShow() {
        // Items are re-read from config on every show, so a config that changed while the page was
        // hidden takes effect when the page returns.
        replaceItems();
        if (menuPrompt != null) {
            menuPrompt.onResume();
        }
        super.onShow();
    }

    /**
     * Reads the "replaceItems" JSON array from the app's ConfigModel and passes each entry's type,
     * title, logo, openUrl and eventName to WMLMenu.replaceItem. For an array of two objects,
     * replaceItem runs twice, and a key missing from an object arrives as null. Any exception,
     * such as a null page or a value that is not an array, is logged and ends the loop, so entries
     * after the failing one are not applied.
     */
    private void replaceItems() {
        if (menuPrompt != null) {
            try {
                ConfigModel configModel = mPage.getApp() != null
                        ? mPage.getApp().getData(ConfigModel.class) : null;
                if (configModel != null) {
                    JSONArray items = (JSONArray) configModel.get("replaceItems");
                    if (items != null) {
                        for (int i = 0; i < items.size(); i++) {
                            JSONObject itemObject = items.getJSONObject(i);
                            String type = itemObject.getString("type");
                            String title = itemObject.getString("title");
                            String logo = itemObject.getString("logo");
                            String openURL = itemObject.getString("openUrl");
                            String eventName = itemObject.getString("eventName");
                            menuPrompt.replaceItem(type, title, logo, openURL, eventName, true);
                        }
                    }
                }
            } catch (Exception e) {
                RVLogger.e("windmill", "onOverflowButtonClicked: ", e);
            }
        }
    }

    @Override
    public void hideExtraView() {

    }

    @Override
    public void showMenu() {
        if (menuPrompt != null) {
            menuPrompt.getPublicMenu().show();
        }
    }

    @Override
    public void hideMenu() {
        if (menuPrompt != null) {
            menuPrompt.getPublicMenu().hide();
        }
    }

    @Override
    public void resetMenu() {
        if (menuPrompt != null) {
            menuPrompt.initMenu(mPage);
            replaceItems();
        }
    }

    @Override
    public void openShareOption() {
        if (menuPrompt != null) {
            menuPrompt.share();
        }
    }
}
