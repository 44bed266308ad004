/*
 * Adapts a brand-zone title view to the NavigatorBar and PageAttachable contracts, and many of the
 * bar operations here return false or do nothing. A constructor either builds a BrandZoneTitleView
 * or reuses the one passed in. attachPage then reads the page's start params and query, configures
 * the view and calls loadData. loadData wires the close, back and enter-shop clicks to page
 * navigation plus tracking events, and applies settings from the app's "appNaviConfig". It can
 * also show a floating view, at most once per page context, using a "hasFloating" flag kept in the
 * context extras. The style that loadData stores is what isTranslucent and getTransparentTitle
 * later report, so their answers depend on attachPage having run.
 */
package com.alibaba.triver.kit.pub.widget.brand;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.model.NavigatorBarModel;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;
import tb.NavigatorBar;
import tb.PageAction;
import tb.PageAttachable;
import tb.TriverPage;

public class BrandZoneTitleBar implements NavigatorBar, PageAttachable {
    protected BrandZoneTitleView mTitleView;
    protected Context mContext;
    protected TriverPage mPage;
    private String mChInfo;
    /**
     * Starts as "black" and is overwritten in loadData whenever appNaviConfig exists; if that
     * config has no "style" key the value becomes null, making isTranslucent false and
     * getTransparentTitle "none".
     */
    private String mStyle = "black";
    private Bundle mStartParams;
    /**
     * Stays true unless the start param favorEnable is exactly the string "false"; an absent param
     * or any other text keeps favor enabled.
     */
    private boolean mFavorEnable = true;
    private String mSource;
    /**
     * Chosen in attachPage from the channel info and used as the page name for every tracking
     * event fired by the click listeners.
     */
    private String mPageName;
    private String mShopId;
    private String mSellerId;
    /**
     * Set only when loadData actually shows a floating view; otherwise it stays null.
     */
    private BrandZoneFloatingView mFloatingView;

    static {
        // Registers three identifiers with ComponentRegistry once, when the class is first
        // initialized.
        ComponentRegistry.register(766026652);
        ComponentRegistry.register(1374992317);
        ComponentRegistry.register(839054861);
    }

    public BrandZoneTitleBar(Context context) {
        this.mContext = context;
        // createTitleView is public and overridable and runs inside the constructor, so a subclass
        // override executes before that subclass's own field initializers.
        this.mTitleView = createTitleView();
    }

    /**
     * When rootView is not already a title view, a new one is created and put into rootView's
     * former slot in its parent; if rootView has no parent, the new view is created but left
     * unattached.
     */
    public BrandZoneTitleBar(View rootView) {
        if (!(rootView instanceof BrandZoneTitleView)) {
            this.mContext = rootView.getContext();
            this.mTitleView = createTitleView();
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                ViewGroup.LayoutParams params = rootView.getLayoutParams();
                int index = parent.indexOfChild(rootView);
                // Removing first and then adding at the saved index puts the new view back in the
                // same position; for example a rootView at child index 2 is replaced by a title
                // view at index 2 with the same layout params.
                parent.removeView(rootView);
                parent.addView(mTitleView, index, params);
            }
        } else {
            // 传入的已是标题视图，直接使用
            this.mContext = rootView.getContext();
            this.mTitleView = (BrandZoneTitleView) rootView;
        }
    }

    @Override
    public boolean setTitle(String title, String subtitle, Drawable icon, String pos) {
        return false;
    }

    @Override
    public boolean setTitle(String title, String subtitle, String iconUrl, String pos) {
        return false;
    }

    @Override
    public boolean showBackToHomepage() {
        return false;
    }

    @Override
    public boolean hideBackButton() {
        return false;
    }

    @Override
    public boolean addLeftButton(Drawable icon, View.OnClickListener clickListener) {
        return false;
    }

    @Override
    public boolean addLeftButton(String iconUrl, View.OnClickListener clickListener) {
        return false;
    }

    @Override
    public boolean addLeftText(String leftText, View.OnClickListener clickListener) {
        return false;
    }

    public void clearLeftButtons() {

    }

    @Override
    public boolean addRightButton(Drawable icon, View.OnClickListener clickListener) {
        return false;
    }

    @Override
    public boolean addRightButton(String iconUrl, View.OnClickListener clickListener) {
        return false;
    }

    @Override
    public boolean addRightText(String rightText, View.OnClickListener clickListener) {
        return false;
    }

    @Override
    public boolean addRightText(String rightText, Map<String, Object> extraParams) {
        return false;
    }

    public void clearRightButtons() {

    }

    public void clearBottomButtons() {

    }

    public void clearCenterButtons() {

    }

    public boolean setLogo(Drawable icon) {
        return false;
    }

    @Override
    public boolean setLogo(String iconUrl) {
        return false;
    }

    @Override
    public boolean setBorderBottomColor(String colorStr) {
        return false;
    }

    @Override
    public boolean showTitleBar(NavigatorBarAnimType animType) {
        return false;
    }

    @Override
    public boolean hideTitleBar(NavigatorBarAnimType animType) {
        return false;
    }

    @Override
    public int getBarHeight() {
        // Height comes straight from the title view, whichever constructor produced it.
        return mTitleView.getBarHeight();
    }

    @Override
    public boolean setAlpha(int alpha) {
        mTitleView.setAlpha(alpha);
        return true;
    }

    @Override
    public <T> T getAction(Class<T> actionCls) {
        return null;
    }

    @Override
    public View getDivider() {
        return null;
    }

    @Override
    public void onShow() {
        mTitleView.onShow();
    }

    @Override
    public void onHide() {
        mTitleView.onHide();
    }

    @Override
    public boolean isTranslucent() {
        // Only the exact style "black" counts as translucent, so a null style from the config
        // reads as not translucent.
        return "black".equals(mStyle);
    }

    @Override
    public void enableFavor() {

    }

    @Override
    public void setTitleBarBgColor(String hexColor) {

    }

    @Override
    public void setTitleBarBgDrawable(Drawable background) {

    }

    @Override
    public void setTitleBarBgDrawable(String url) {

    }

    @Override
    public String getTransparentTitle() {
        // Tracks isTranslucent: "black" gives "auto", and every other style, including null, gives
        // "none".
        if ("black".equals(mStyle)) {
            return "auto";
        } else {
            return "none";
        }
    }

    @Override
    public long getTitleColor() {
        return 0;
    }

    @Override
    public void reset() {

    }

    @Override
    public void resetBackground() {

    }

    @Override
    public boolean setTranslucent(boolean translucent) {
        return false;
    }

    @Override
    public boolean setBackButton(String color) {
        return false;
    }

    @Override
    public boolean setStyle(String color) {
        return false;
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    @Override
    public boolean hideBackHome() {
        return false;
    }

    public boolean hideShareMenu() {
        return false;
    }

    @Override
    public void onDestroy() {

    }

    public void resetTitle(TriverPage page) {

    }

    public void removeAction(PageAction action) {

    }

    @Override
    public View getContentView() {
        // Returns the view that may have been swapped into the old view's parent by the View
        // constructor.
        return mTitleView;
    }

    public BrandZoneTitleView createTitleView() {
        // Reads mContext, so callers must assign the context first, as both constructors do.
        return new BrandZoneTitleView(mContext);
    }

    @Override
    public void attachPage(TriverPage page) {
        //强制使用triver自带title
        NavigatorBarModel navigatorBarModel = new NavigatorBarModel();
        // The model is registered in the page context before any other setup, so the page is told
        // to use this bar rather than another title.
        navigatorBarModel.forceTriverTitle = true;
        page.getPageContext().setModel(NavigatorBarModel.class, navigatorBarModel);
        mPage = page;
        mStartParams = mPage.getPageContext().getStartParams();
        mChInfo = mStartParams.getString("chInfo");
        if ("false".equals(mStartParams.getString("favorEnable"))) {
            mFavorEnable = false;
        }
        mTitleView.attachPage(page);
        //设置渠道信息
        mTitleView.setChInfo(mChInfo);
        // With chInfo "brandzone_public" the page name is "Page_Shop_2Fwebview"; any other value,
        // including null, gives "Page_Shop".
        mPageName = "brandzone_public".equals(mChInfo) ? "Page_Shop_2Fwebview" : "Page_Shop";
        //从query中提取打点需要使用的参数
        try {
            // A parse failure is logged and swallowed, so source, shopId and sellerId keep their
            // earlier values, which are null on a first attach.
            Map<String, String> queryParam = CommonUtils.parseQuery(mStartParams.getString("query"));
            if (queryParam != null) {
                mSource = queryParam.get("_shopLoftSource_");
                mShopId = queryParam.get("shopId");
                mSellerId = queryParam.get("sellerId");
            }
        } catch (Exception e) {
            RVLogger.e("Triver:BrandZone", "parse query error", e);
        }
        // Runs whether or not parsing succeeded, so the view may receive null tracking values.
        mTitleView.setUTParams(mPageName, mSource, mShopId, mSellerId);
        // Must come after mChInfo and mFavorEnable are set, because loadData branches on both.
        loadData();
        // Only the first page in the stack fires the two open events: one for "Page_Shop_2F" with
        // all three ids, and one under mPageName where source is added only for the public
        // brand-zone channel.
        if (mPage.getPageIndex() == 0) {
            //打开页面的时候需要打点
            Map<String, String> params = new HashMap<>();
            params.put("source", mSource);
            params.put("shop_id", mShopId);
            params.put("seller_id", mSellerId);
            RVProxy.get(ITriverMonitorProxy.class).customAdvance("2201", "Page_Shop_2F", "Page_Shop_2F", "", "", params, null);
            params = new HashMap<>();
            params.put("shop_id", mShopId);
            params.put("seller_id", mSellerId);
            String btnName = "Page_Shop_Button_inShop2FWebview";
            if ("brandzone_public".equals(mChInfo)) {
                btnName = "Page_Shop_Button_2Fwebview";
                params.put("source", mSource);
            }
            RVProxy.get(ITriverMonitorProxy.class).customAdvance("2201", mPageName, btnName, "", "", params, null);
        }
    }

    private void loadData() {
        mTitleView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is closed before the event is sent, and the event still reads mPage and
                // the cached ids afterwards.
                mPage.getPageContext().close();
                //关闭页点击打点
                String btnName = "Page_Shop_Page_Shop_Button_inShop2FWebview_Leave";
                Map<String, String> params = new HashMap<>();
                params.put("shop_id", mShopId);
                params.put("seller_id", mSellerId);
                if ("brandzone_public".equals(mChInfo)) {
                    btnName = "Page_Shop_Page_Shop_Button_2Fwebview_Leave";
                    params.put("source", mSource);
                    //Page记录为当前页面在栈中的序号加一，最大为5
                    params.put("Page", (mPage.getPageIndex() >= 4 ? 5 : (mPage.getPageIndex() + 1)) + "");
                }
                RVProxy.get(ITriverMonitorProxy.class).customAdvance("2101", mPageName, btnName, "", "", params, null);
            }
        });
        mTitleView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击按钮时自动收起键盘
                try {
                    // Any failure while hiding the keyboard, such as a missing service, is ignored
                    // so back navigation still happens.
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } catch (Throwable ignore) {
                }
                mPage.getPageContext().back();
                //回退打点
                String btnName = "Page_Shop_Page_Shop_Button_inShop2FWebview_Back";
                Map<String, String> params = new HashMap<>();
                params.put("shop_id", mShopId);
                params.put("seller_id", mSellerId);
                if ("brandzone_public".equals(mChInfo)) {
                    btnName = "Page_Shop_Page_Shop_Button_2Fwebview_Back";
                    params.put("source", mSource);
                    //Page记录为当前页面在栈中的序号加一，最大为5
                    params.put("Page", (mPage.getPageIndex() >= 4 ? 5 : (mPage.getPageIndex() + 1)) + "");
                }
                RVProxy.get(ITriverMonitorProxy.class).customAdvance("2101", mPageName, btnName, "", "", params, null);
            }
        });
        // The page context title is only a default; when appNaviConfig exists, naviName replaces
        // it even if naviName is null.
        String title = mPage.getPageContext().getTitle();
        JSONObject navConfig = null;
        AppModel appModel = mPage.getPageContext().getModel(AppModel.class);
        if (appModel != null && appModel.getExtendInfos() != null) {
            navConfig = appModel.getExtendInfos().getJSONObject("appNaviConfig");
        }
        String actionId = null;
        String actionName = null;
        String actionUrl = null;
        String shareImage = null;
        String shareTitle = null;
        String shareDesc = null;
        String shareUrl = null;
        // Only the exact value "default" selects the menu; "share", a null menuType from a config
        // lacking the key, or anything else falls through to initShare.
        String menuType = "share";
        String floatingUrl = null;
        String floatingIcon = null;
        if (navConfig != null) {
            mStyle = navConfig.getString("style");
            title = navConfig.getString("naviName");
            actionId = navConfig.getString("actionId");
            actionName = navConfig.getString("actionName");
            actionUrl = navConfig.getString("actionUrl");
            menuType = navConfig.getString("menuType");
            shareImage = navConfig.getString("shareImage");
            shareTitle = navConfig.getString("shareTitle");
            shareDesc = navConfig.getString("shareDesc");
            shareUrl = navConfig.getString("shareUrl");
            floatingUrl = navConfig.getString("floatingUrl");
            floatingIcon = navConfig.getString("floatingIcon");
        }
        mTitleView.setTitle(title);
        //初始化收藏，进入店铺按钮
        if (!TextUtils.isEmpty(actionId) && mFavorEnable) {
            mTitleView.initFavor(mPage, actionId);
        } else {
            mTitleView.hideFavor();
        }
        // Enter-shop appears only on the public brand-zone channel with a non-empty actionUrl;
        // actionName is passed through as is and may be null.
        if (!TextUtils.isEmpty(actionUrl) && "brandzone_public".equals(mChInfo)) {
            // Copied into a final local because the anonymous listener captures it.
            final String url = actionUrl;
            mTitleView.showEnterShop(actionName, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RVProxy.get(IRouterProxy.class).openURL(mContext, mPage, url, null, null);
                    //点击进入店铺，打点
                    Map<String, String> params = new HashMap<>();
                    params.put("shop_id", mShopId);
                    params.put("seller_id", mSellerId);
                    params.put("source", mSource);
                    // Page index 2 is reported as "3"; an index of 4 or more is always reported as
                    // "5".
                    params.put("Page", (mPage.getPageIndex() >= 4 ? 5 : (mPage.getPageIndex() + 1)) + "");
                    RVProxy.get(ITriverMonitorProxy.class).customAdvance("2101", mPageName, "Page_Shop_Page_Shop_Button_2Fwebview_EnterShop", "", "", params, null);
                }
            });
        } else {
            mTitleView.hideEnterShop();
        }
        if ("default".equals(menuType)) {
            mTitleView.initMenu();
        } else {
            mTitleView.initShare(shareTitle, shareImage, shareDesc, shareUrl);
        }
        // Applied after title, favor, enter-shop and menu are set up, using the style read from
        // the config or the "black" default.
        mTitleView.setStyle(mStyle);
        // The floating view is skipped when the remote switch is on, when this page context
        // already shows one, or when either the icon or the URL is empty; the switch is checked
        // first.
        if (closeBrandZoneFloatingView() || hasFloatingView() || TextUtils.isEmpty(floatingIcon) || TextUtils.isEmpty(floatingUrl)) {
            return;
        }
        try {
            ViewGroup mContentView;
            // The floating view goes on the activity's decor view; with a non-Activity context it
            // uses the title view's parent, and any exception raised here is only logged.
            if (mContext instanceof Activity) {
                mContentView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
            } else {
                mContentView = (ViewGroup) mTitleView.getParent();
            }
            mFloatingView = new BrandZoneFloatingView();
            mFloatingView.showFloatingView(mContext, mContentView, new BrandZoneFloatingView.FloatingModel(floatingIcon, floatingUrl));
            // Records in the page context extras that a floating view exists, so a later loadData
            // on the same context returns early.
            addFloatingState(true);
        } catch (Exception e) {
            RVLogger.e("BrandZone", "show Floating error", e);
        }
    }

    /**
     * Returns true only when the "triver_common_config" group holds "closeBrandZoneFloatingView"
     * equal to "true"; a missing group, a missing or empty value, or any other text gives false.
     */
    public static boolean closeBrandZoneFloatingView() {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configs != null) {
            String value = configs.get("closeBrandZoneFloatingView");
            if (!TextUtils.isEmpty(value)) {
                return "true".equals(value);
            }
        }
        return false;
    }

    /**
     * Reports false whenever the page, its context or the extras are null, as well as when the
     * flag was never stored.
     */
    public boolean hasFloatingView() {
        if (mPage != null && mPage.getPageContext() != null && mPage.getPageContext().getExtras() != null) {
            return mPage.getPageContext().getExtras().getBoolean("hasFloating", false);
        }
        return false;
    }

    /**
     * Does nothing when the extras are null, in which case hasFloatingView keeps reporting false
     * for that context.
     */
    public void addFloatingState(boolean hasFloating) {
        if (mPage != null && mPage.getPageContext() != null && mPage.getPageContext().getExtras() != null) {
            mPage.getPageContext().getExtras().putBoolean("hasFloating", hasFloating);
        }
    }
}
