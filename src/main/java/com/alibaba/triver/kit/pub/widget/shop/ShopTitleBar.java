/*
 * Title bar for shop-style mini-app pages, backed by a TRiverTitleView that starts with a
 * ShopPubMoreAction on the right. attachPage sets mPage, attaches every action and the view to the
 * page, runs the subclass hook and then applies the page's bar config: title, logo, status bar
 * style, background and translucency. Many TitleBar requests are refused by returning false, and
 * both setTitle variants refuse on shop pages. Most methods read mPage, so attachPage must run
 * before them. resetTitle empties every action slot, re-adds the default action and attaches
 * again.
 */
package com.alibaba.triver.kit.pub.widget.shop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.model.NavigatorBarFlag;
import com.alibaba.triver.kit.api.model.PageBarConfig;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.api.utils.StatusBarUtils;
import com.alibaba.triver.kit.api.widget.action.AppLogoAction;
import com.alibaba.triver.kit.api.widget.action.AppNameAction;
import com.alibaba.triver.kit.api.widget.action.BackButtonAction;
import com.alibaba.triver.kit.widget.TRiverTitleView;
import com.alibaba.triver.kit.widget.action.BackHomeAction;
import com.alibaba.triver.kit.widget.action.FavorAction;
import com.alibaba.triver.kit.widget.action.RightTextAction;
import com.taobao.htao.android.R;

import java.util.Map;

import tb.ClassLoadMonitor;
import tb.TitleBar;
import tb.TitleBarAction;
import tb.TriverPage;

public class ShopTitleBar implements TitleBar {

    /**
     * Used for system services and passed to the cart and chat proxies.
     */
    protected Context mContext;

    protected TRiverTitleView mTitleView;

    /**
     * Null until attachPage; most methods dereference it.
     */
    protected TriverPage mPage;

    /**
     * Last value chosen by setTranslucent, returned by isTranslucent.
     */
    protected boolean isTranslucent;

    static {
        ClassLoadMonitor.onClassLoad(-1631325312);
        ClassLoadMonitor.onClassLoad(1374992317);
    }

    public ShopTitleBar(Context context) {
        this.mContext = context;
        this.mTitleView = new TRiverTitleView(mContext);
        initTitleBar();
    }

    /**
     * Reuses the title view found by id in the given layout and empties all four action slots
     * first, so only the actions added by initTitleBar remain.
     */
    public ShopTitleBar(View contentView) {
        this.mTitleView = (TRiverTitleView) contentView.findViewById(R.id.triver_title_bar_view);
        this.mContext = contentView.getContext();
        this.mTitleView.clearLeftActions();
        this.mTitleView.clearBottomAction();
        this.mTitleView.clearCenterActions();
        this.mTitleView.clearRightActions();
        initTitleBar();
    }

    /**
     * Override point for extra actions; it runs from both constructors and from resetTitle.
     */
    protected void initTitleBar() {
        mTitleView.addRightAction(new ShopPubMoreAction());
    }

    @Override
    public void attachPage(TriverPage triverPage) {
        // The page and its app info must be non-null. An enabled NavigatorBarFlag is stored on the
        // app info before any action attaches.
        NavigatorBarFlag fromPage = new NavigatorBarFlag();
        fromPage.enabled = true;
        triverPage.getAppInfo().putData(NavigatorBarFlag.class, fromPage);
        mPage = triverPage;
        // Attach Page for Actions
        for (TitleBarAction action : mTitleView.getActions()) {
            action.attatchPage(triverPage);
        }
        mTitleView.attachPage(triverPage);
        configTitleBar(mPage);
        loadData();
        mTitleView.hideTitleBar(NavigatorBarAnimType.NULL);
    }

    /**
     * 子类有特殊需求，扩展该方法
     * @param mPage 对应的triverPage
     */
    protected void configTitleBar(TriverPage mPage) {

    }

    /**
     * Wires close and back to the app info, then applies the name, logo, style, title, name/logo
     * visibility, tag, background and translucency from the page.
     */
    private void loadData() {
        mTitleView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPage.getAppInfo().close();
            }
        });
        mTitleView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keyboard-hiding failures are swallowed so that goBack still runs.
                try {
                    InputMethodManager imm =
                            (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } catch (Throwable e) {
                    // ignore crash
                }
                mPage.getAppInfo().goBack();
            }
        });

        if (mPage.getAppInfo() != null) {
            mTitleView.setTitle(mPage.getAppInfo().getAppName());
            mTitleView.setLogo(mPage.getAppInfo().getAppLogo());
        }
        // The status bar is dark only when the style is exactly "dark". With no config it is reset
        // to light and the style is cleared.
        if (mPage != null && mPage.getPageBarConfig() != null) {
            StatusBarUtils.setDarkStyle((Activity) mTitleView.getContext(), "dark".equals(mPage.getPageBarConfig().style));
            mTitleView.setStyle(mPage.getPageBarConfig().style);
        } else {
            StatusBarUtils.setDarkStyle((Activity) mTitleView.getContext(), false);
            mTitleView.setStyle(null);
        }
        // A configured title replaces the app name on every page except the home page.
        if (mPage.getPageBarConfig() != null && mPage.getPageBarConfig().title != null && !mPage.isHomePage()) {
            mTitleView.setTitle(mPage.getPageBarConfig().title);
        }
        // Name and logo visibility are changed only on non-shop pages or when subBizType is "13".
        // The name is shown only if showAppName is true. The logo follows showAppLogo when it is
        // set and stays visible when it is unset; with no config at all, the name is GONE and the
        // logo is VISIBLE.
        if (!mPage.isShopPage() || "13".equals(mPage.getAppInfo().getSubBizType())) {
            AppNameAction nameAction = mTitleView.getAction(AppNameAction.class);
            if (nameAction != null) {
                nameAction.setAppNameVisible(mPage.getPageBarConfig() != null && mPage.getPageBarConfig().showAppName ? View.VISIBLE : View.GONE);
            }
            AppLogoAction logoAction = mTitleView.getAction(AppLogoAction.class);
            if (logoAction != null) {
                if (mPage.getPageBarConfig() != null && mPage.getPageBarConfig().showAppLogo != null) {
                    logoAction.setAppLogoVisible(mPage.getPageBarConfig() != null && mPage.getPageBarConfig().showAppLogo ? View.VISIBLE : View.GONE);
                } else {
                    logoAction.setAppLogoVisible(View.VISIBLE);
                }
            }
        }
        mTitleView.setTag(mPage.getPageBarConfig() != null ? mPage.getPageBarConfig().tag : null);
        configBackground();
        setTranslucent(mPage.getPageBarConfig() != null ? mPage.getPageBarConfig().translucent : false);
    }

    /**
     * A non-empty background image wins over the colour. An empty or null image falls back to the
     * colour path, which defaults to grey.
     */
    private void configBackground() {
        String bgColor = null;
        String bgImage = null;
        PageBarConfig pageBarConfig = mPage.getPageBarConfig();
        if (pageBarConfig != null) {
            bgColor = mPage.getPageBarConfig().backgroundColor;
            bgImage = mPage.getPageBarConfig().backgroundImage;
        }
        if (TextUtils.isEmpty(bgImage)) {
            setTitleBarBgColor(bgColor);
        } else {
            setTitleBarBgDrawable(bgImage);
        }
    }


    @Override
    public void resetBackground() {
        configBackground();
    }

    /**
     * Re-applies the background and the configured translucency, defaulting to false when there is
     * no config.
     */
    @Override
    public void reset() {
        configBackground();
        setTranslucent(mPage.getPageBarConfig() == null ? false : mPage.getPageBarConfig().translucent);
    }

    @Override
    public int getBarHeight() {
        return mTitleView.getBarHeight();
    }

    /**
     * Showing and hiding through this interface is refused; attachPage hides the view directly.
     */
    @Override
    public boolean hideTitleBar(NavigatorBarAnimType animType) {
        return false;
    }

    @Override
    public boolean showTitleBar(NavigatorBarAnimType animType) {
        return false;
    }

    @Override
    public boolean setStyle(String style) {
        StatusBarUtils.setDarkStyle((Activity) mTitleView.getContext(), "dark".equals(style));
        mTitleView.setStyle(style);
        return true;
    }

    @Override
    public boolean setTitle(String title, String tip, String tipIcon, String subTitle) {
        // Refused on shop pages so they keep their own title. The tip and subtitle arguments are
        // never used.
        if (mPage.isShopPage()) {
            return false;
        }
        mTitleView.setTitle(title);
        return true;
    }

    @Override
    public boolean setTitle(String mainTitle, String subTitle, Drawable tipIcon, String tipPos) {
        // A null main title is refused before the shop-page check.
        if (mainTitle == null) {
            return false;
        }
        if (mPage.isShopPage()) {
            return false;
        }
        mTitleView.setTitle(mainTitle);
        return true;
    }

    @Override
    public boolean hideBackButton() {
        return false;
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    @Override
    public boolean showBackToHomepage() {
        // Only for pages that are neither home nor first. The back button is swapped for a
        // back-home action, which is created and attached only when none exists, so repeated calls
        // reuse it.
        if (mPage != null && !mPage.isHomePage() && !mPage.isFirstPage()) {
            BackButtonAction backButtonAction = mTitleView.getAction(BackButtonAction.class);
            if (backButtonAction != null) {
                mTitleView.removeAction((TitleBarAction) backButtonAction);
            }
            BackHomeAction backHomeAction = mTitleView.getAction(BackHomeAction.class);
            if (backHomeAction == null) {
                backHomeAction = new BackHomeAction();
                backHomeAction.attatchPage(mPage);
                mTitleView.addLeftAction(backHomeAction);
            }
            backHomeAction.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean setBackButton(String args) {
        return false;
    }

    @Override
    public boolean hideBackHome() {
        return false;
    }

    @Override
    public long getTitleColor() {
        // Returns the ARGB value when the content background is a plain ColorDrawable, and 0 for
        // images or no background.
        Drawable background = mTitleView.getContentBgDrawable();
        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        } else {
            return 0;
        }
    }

    @Override
    public boolean setLogo(String logoUrl) {
        mTitleView.setLogo(logoUrl);
        return true;
    }

    public boolean setLogo(Drawable logoDrawable) {
        mTitleView.setLogo(logoDrawable);
        return true;
    }

    @Override
    public boolean addLeftButton(String iconUrl, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addLeftButton(Drawable icon, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addLeftText(String text, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addRightButton(String iconUrl, View.OnClickListener listener) {
        return false;
    }

    /**
     * Accepts only "share", "cart" and "service", and all three share a single RightTextAction. A
     * later call therefore replaces the text and listener of an earlier one. Returns false when
     * there is no page or the text is anything else.
     */
    @Override
    public boolean addRightText(String text, Map<String, Object> extraData) {

        if (mPage == null) {
            return false;
        }

        if (TextUtils.equals(text, "share")) {
            RightTextAction rightTextAction = mTitleView.getAction(RightTextAction.class);
            if (rightTextAction == null) {
                rightTextAction = new RightTextAction();
                mTitleView.addRightAction(rightTextAction);
            }
            rightTextAction.setText(R.string.triver_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPage != null) {
                        // Share tells the app by sending an "onShare" event with an empty JSON
                        // object.
                        mPage.getAppInfo().sendEvent("onShare", new JSONObject());
                    }
                }
            });
            return true;
        } else if (TextUtils.equals(text, "cart")) {
            RightTextAction rightTextAction = mTitleView.getAction(RightTextAction.class);
            if (rightTextAction == null) {
                rightTextAction = new RightTextAction();
                mTitleView.addRightAction(rightTextAction);
            }
            rightTextAction.setText(R.string.triver_cart, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null extraData gives a fresh JSONObject on each click. Otherwise the
                    // caller's map is written with fromAppId on every click. Cart results are
                    // ignored.
                    Map<String, Object> map = extraData;
                    if (map == null){
                        map = new JSONObject();
                    }
                    map.put("fromAppId", mPage.getAppInfo().getAppId());
                    IEBizProxy eBizProxy = ExtensionPoint.as(IEBizProxy.class).create();
                    eBizProxy.openCart(mContext, mPage, map, new IEBizProxy.ResultListener() {
                        @Override
                        public void onSuccess(JSONObject data) {

                        }

                        @Override
                        public void onFail(String errorCode, String errorMsg, JSONObject data) {

                        }
                    });
                }
            });
            return true;
        } else if (TextUtils.equals(text, "service")) {
            RightTextAction rightTextAction = mTitleView.getAction(RightTextAction.class);
            if (rightTextAction == null) {
                rightTextAction = new RightTextAction();
                mTitleView.addRightAction(rightTextAction);
            }
            rightTextAction.setText(R.string.triver_service, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same map handling as cart, but opens chat; success and failure are both
                    // ignored.
                    Map<String, Object> map = extraData;
                    if (map == null){
                        map = new JSONObject();
                    }
                    map.put("fromAppId", mPage.getAppInfo().getAppId());
                    IEBizProxy eBizProxy = ExtensionPoint.as(IEBizProxy.class).create();
                    eBizProxy.openChat(mContext, mPage, map, new IEBizProxy.ResultListener() {
                        @Override
                        public void onSuccess(JSONObject data) {

                        }

                        @Override
                        public void onFail(String errorCode, String errorMsg, JSONObject data) {

                        }
                    });
                }
            });
            return true;
        }

        return false;
    }

    @Override
    public boolean addRightButton(Drawable icon, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addRightText(String text, View.OnClickListener listener) {
        return false;
    }

    @Override
    public void setTitleBarBgDrawable(String backgroundImage) {
        // Loads through the image proxy with mode 1. A null drawable leaves the current background
        // alone, and the result is applied whenever the callback fires.
        IImageProxy.ImageOptions requset = new IImageProxy.ImageOptions();
        requset.mode = 1;
        RVProxy.get(IImageProxy.class).loadImage(backgroundImage, requset, new IImageProxy.ImageListener() {
            @Override
            public void onImageFinish(Drawable drawable) {
                if (drawable == null) {
                    return;
                }
                mTitleView.setTitleBarBgDrawable(drawable);
            }
        });
    }

    @Override
    public void setTitleBarBgDrawable(Drawable drawable) {
        mTitleView.setTitleBarBgDrawable(drawable);
    }

    @Override
    public boolean setBorderBottomColor(String color) {
        return false;
    }

    @Override
    public void setTitleBarBgColor(String backgroundColor) {
        // Null or empty falls back to "#999999" before parsing.
        if (TextUtils.isEmpty(backgroundColor)) {
            backgroundColor = "#999999";
        }
        mTitleView.setTitleBarBgColor(DensityUtils.parseColor(backgroundColor));
    }

    @Override
    public boolean setTranslucent(boolean translucent) {
        // On the home page the argument is applied directly. Elsewhere the bar is opaque white
        // only when the config is opaque and the argument is false. For example, a non-home page
        // with opaque false and translucent false still ends at alpha 0 with isTranslucent true.
        if (mPage.isHomePage()) {
            isTranslucent = translucent;
            if (translucent) {
                mTitleView.setTitleBarAlpha(0);
                mTitleView.setBackgroundColor(0);
            } else {
                mTitleView.setBackgroundResource(android.R.color.white);
                mTitleView.setTitleBarAlpha(255);
            }
        } else {
            if (mPage.getPageBarConfig() != null && mPage.getPageBarConfig().opaque && !translucent) {
                mTitleView.setBackgroundResource(android.R.color.white);
                mTitleView.setTitleBarAlpha(255);
                isTranslucent = false;
            } else {
                mTitleView.setTitleBarAlpha(0);
                mTitleView.setBackgroundColor(0);
                isTranslucent = true;
            }
        }
        return true;
    }

    @Override
    public boolean isTranslucent() {
        return isTranslucent;
    }

    @Override
    public boolean setAlpha(int alpha) {
        // Alpha is changed only when the background is a ColorDrawable of colour 0, the state left
        // by the translucent branches of setTranslucent. Otherwise nothing changes, yet true is
        // returned.
        if (mTitleView.getBackground() instanceof ColorDrawable) {
            if (0 == (((ColorDrawable) mTitleView.getBackground()).getColor())) {
                mTitleView.setTitleBarAlpha(alpha);
            }
        }
        return true;
    }

    @Override
    public void onShow() {
        mTitleView.onShow();
    }

    @Override
    public void onHide() {
        mTitleView.onHide();
    }

    public boolean hideShareMenu(){
        return false;
    }

    @Override
    public View getContentView() {
        return mTitleView;
    }

    @Override
    public View getDivider() {
        return null;
    }

    public void clearLeftButtons() {
        if (mTitleView != null) {
            mTitleView.clearLeftActions();
        }
    }

    public void clearRightButtons() {
        if (mTitleView != null) {
            mTitleView.clearRightActions();
        }
    }

    public void clearCenterButtons() {
        if (mTitleView != null) {
            mTitleView.clearCenterActions();
        }
    }

    public void clearBottomButtons() {
        if (mTitleView != null) {
            mTitleView.clearBottomAction();
        }
    }

    /**
     * Clears all slots, re-adds the default action, then attaches again, which re-runs the flag
     * setup, hook and config.
     */
    public void resetTitle(TriverPage triverPage) {
        clearBottomButtons();
        clearCenterButtons();
        clearLeftButtons();
        clearRightButtons();
        initTitleBar();
        attachPage(triverPage);
    }

    @Override
    public void enableFavor() {
        // Needs a non-empty "group_windmill_common" config and an attached page. A FavorAction is
        // added only when "favor_enable" is "true" and the page is a shop page.
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("group_windmill_common");
        if (configMap == null || configMap.isEmpty() || mPage == null) {
            return;
        }
        String favor = configMap.get("favor_enable");
        if (TextUtils.equals(favor, "true") && mPage.isShopPage()) {
            mTitleView.addRightAction(new FavorAction(mPage));
        }
    }


    @Override
    public <T> T getAction(Class<T> baseClass) {
        // Returns null when there is no title view.
        if (mTitleView != null){
            return mTitleView.getAction(baseClass);
        }
        return null;
    }

    public void removeAction(TitleBarAction titleBarAction) {
        if (mTitleView != null) {
            mTitleView.removeAction(titleBarAction);
        }
    }

    @Override
    public void onDestroy() {
        if (mTitleView != null) {
            mTitleView.onDestroy();
        }
    }

}
