/*
 * Provides the public title bar's overflow button, a TBActionView inflated from a layout, and ties
 * it to a WMLMenu popup for the attached page. getView must run before attatchPage, because it
 * records the context used to create the menu and the view the menu adopts as its overflow anchor.
 * attatchPage also applies replacement items from the app's ConfigModel and loads recently used
 * entries once per app. onShow, resetMenu and setStyle keep the anchor and icon color in step with
 * the menu.
 */
package com.alibaba.triver.kit.pub.widget.pub;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.ConfigModel;
import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.api.widget.action.IMenuAction;
import com.alibaba.triver.kit.pub.widget.WMLMenu;
import com.taobao.htao.android.R;
import com.taobao.uikit.actionbar.TBActionView;

import tb.BaseAction;
import tb.ReportUtil;
import tb.TriverPage;

public class PubMoreAction extends BaseAction implements IMenuAction {
    static {
        ReportUtil.report(2048912972);
        ReportUtil.report(1822400940);
    }
    /**
     * Recreated on each attatchPage call and null before it; every method that touches it checks
     * for null first.
     */
    protected WMLMenu menuPrompt;
    private TBActionView mTextView;
    private TriverPage mPage;
    private Context mContext;
    /**
     * Last style passed to setStyle; onShow uses it to pick the icon color.
     */
    private String mStyle;

    @Override
    public void attatchPage(TriverPage page) {
        mPage = page;
        // mContext is set only by getView; if getView has not run, the top Activity from the
        // environment service is used.
        if (mContext instanceof Activity) {
            menuPrompt = new WMLMenu((Activity) mContext);
        } else {
            menuPrompt = new WMLMenu(RVProxy.get(RVEnvironmentService.class).getTopActivity().get());
        }
        menuPrompt.initMenu(mPage);
        replaceItems();
        if (menuPrompt.getPublicMenu() != null) {
            // Hands the inflated button to the menu as its overflow anchor; if this runs before
            // getView, it passes null.
            menuPrompt.getPublicMenu().setCustomOverflow(mTextView);
        }

        if (mPage != null && mPage.getApp() != null) {
            String query = mPage.getApp().getAppType();
            if (!"14".equals(query)) {
                // 初始化最近使用过的小应用
                if (mPage.getApp().getExtras() != null && TextUtils.isEmpty(mPage.getApp().getExtras().getString("cache_recently_init"))) {
                    menuPrompt.initRecently(mPage);
                    mPage.getApp().getExtras().putString("cache_recently_init", "true");
                }
            }
        }
    }

    @Override
    public View getView(Context context) {
        mContext = context;
        if (mTextView == null) {
            mTextView = (TBActionView)View.inflate(context, R.layout.triver_tb_more_view, null);

            // Fixed 45 by 48 dp box, centered in the bar.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 45), DensityUtils.dip2px(context, 48));
            params.gravity = Gravity.CENTER;
            mTextView.setLayoutParams(params);
        }
        return mTextView;
    }

    @Override
    public void onHide() {
        if (menuPrompt != null) {
            menuPrompt.onPause();
        }
    }

    @Override
    public void onShow() {
        // Replacements are re-read on each show, and the anchor and icon color are re-applied
        // after the menu resumes.
        replaceItems();
        if (menuPrompt != null) {
            menuPrompt.onResume();
            if (menuPrompt.getPublicMenu() != null) {
                if (mTextView != null) {
                    menuPrompt.getPublicMenu().setCustomOverflow(mTextView);
                    if ("light".equals(mStyle)) {
                        mTextView.setIconColor(Color.WHITE);
                    } else {
                        // onShow uses pure black for any style other than light, while setStyle
                        // uses #333333, so the icon darkens after the next show.
                        mTextView.setIconColor(Color.BLACK);
                    }
                }
            }
        }
    }

    /**
     * Reads the "replaceItems" array from the app's ConfigModel and calls replaceItem once per
     * entry with its type, title, logo, openUrl and eventName; missing keys arrive as null. Any
     * exception, such as a null page or a value that is not an array, is logged and stops the
     * loop, so entries after the failing one are not applied.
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
    public void setStyle(String style) {
        this.mStyle = style;
        if ("light".equals(style)) {
            mTextView.setIconColor(Color.WHITE);
        } else {
            int color = Color.parseColor("#333333");
            mTextView.setIconColor(color);
        }

    }

    @Override
    public void addItem(MENU_TYPE type) {

    }

    public void addCustomItem(String title, int logoId, OnMenuItemClickListener listener) {

    }

    public void addCustomItem(String title, String logoUrl, OnMenuItemClickListener listener) {

    }

    @Override
    public void removeItem(MENU_TYPE type) {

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
            if (menuPrompt.getPublicMenu() != null) {
                // After the rebuild, the menu is pointed at the same button again, as in
                // attatchPage.
                menuPrompt.getPublicMenu().setCustomOverflow(mTextView);
            }
        }
    }

    public void openShareOption() {
        if (menuPrompt != null) {
            menuPrompt.share();
        }
    }
}
