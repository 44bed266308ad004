/*
 * Implements TitleBar for the loading screen. The constructor builds a TRiverTitleView, hides its
 * title container and adds a new BrandZoneLoadingAction as the bottom action. Title and logo
 * setters, show and hide, the content view, action lookup, the clear methods and destroy all
 * forward to that view. Button, style, translucency, alpha and background requests do nothing.
 */
package com.alibaba.triver.kit.pub.widget.brand;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.widget.TRiverTitleView;

import java.util.Map;

import tb.ClassLoadTracer;
import tb.TriverAction;
import tb.TriverPage;
import tb.TitleBar;

/**
 * app loading view
 */
public class BrandZoneLoadingView implements TitleBar {

    /**
     * Title bar whose only content is a BrandZoneLoadingAction in the bottom slot. Most
     * TitleBar requests do nothing here and return false.
     */
    protected TRiverTitleView mTitleView;

    /**
     * Kept from the constructor and used only to build the title view.
     */
    protected Context mContext;

    static {
        ClassLoadTracer.trace(1294230880);
        ClassLoadTracer.trace(1374992317);
    }

    /**
     * initTitleBar is protected and called from the constructor, so a subclass override runs
     * before that subclass's own field initialisers.
     */
    public BrandZoneLoadingView(Context context) {
        mContext = context;
        mTitleView = new TRiverTitleView(mContext);
        initTitleBar();
    }

    protected void initTitleBar() {
        mTitleView.hideTitleContainer();
        // Each bar gets its own loading action; its view is not inflated here.
        mTitleView.addBottomAction(new BrandZoneLoadingAction());
    }

    @Override
    public int getBarHeight() {
        return mTitleView.getBarHeight();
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
    public boolean showTitleBar(NavigatorBarAnimType animation) {
        return false;
    }

    @Override
    public boolean hideTitleBar(NavigatorBarAnimType animation) {
        return false;
    }

    @Override
    public boolean setTitle(String title, String url, String preSubTitle, String subTitle) {
        // Both setTitle overloads pass on only the title and ignore the URL, subtitles and
        // drawable, and they always return true.
        mTitleView.setTitle(title);
        return true;
    }

    @Override
    public boolean setTitle(String title, String url, Drawable drawable, String subTitle) {
        mTitleView.setTitle(title);
        return true;
    }

    @Override
    public boolean setLogo(final String logo) {
        mTitleView.setLogo(logo);
        return true;
    }

    public boolean setLogo(Drawable logo) {
        mTitleView.setLogo(logo);
        return true;
    }

    @Override
    public boolean setTranslucent(boolean translucent) {
        return false;
    }

    @Override
    public boolean isTranslucent() {
        return false;
    }

    @Override
    public boolean setBackButton(String icon) {
        return false;
    }

    @Override
    public boolean addLeftButton(Drawable icon, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addLeftButton(String icon, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addLeftText(String text, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addRightButton(Drawable icon, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addRightButton(String icon, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addRightText(String text, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addRightText(String text, Map<String, Object> trackParams) {
        return false;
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
    public View getContentView() {
        return mTitleView.getContentView();
    }

    @Override
    public View getDivider() {
        // There is no divider, so callers get null.
        return null;
    }

    @Override
    public boolean setAlpha(int alpha) {
        return false;
    }

    @Override
    public void attachPage(TriverPage page) {
    }

    public void clearLeftButtons() {
        // Each clear method forwards to the matching clear call on the title view;
        // clearBottomButtons targets the bottom slot where initTitleBar placed the loading action.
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

    public void resetTitle(TriverPage page) {
        attachPage(page);
    }

    @Override
    public void enableFavor() {

    }

    @Override
    public boolean setStyle(String styleType) {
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
    public boolean showBackToHomepage() {
        return false;
    }

    @Override
    public void reset() {
    }

    @Override
    public void resetBackground() {
    }

    @Override
    public void setTitleBarBgColor(String color) {
    }

    @Override
    public void setTitleBarBgDrawable(String url) {
    }

    @Override
    public void setTitleBarBgDrawable(Drawable image) {
    }

    @Override
    public boolean setBorderBottomColor(String color) {
        return false;
    }

    @Override
    public long getTitleColor() {
        // Always 0, rather than the loading action's own title colour.
        return 0L;
    }


    @Override
    public <T> T getAction(Class<T> baseActionClass) {
        if (mTitleView != null) {
            return mTitleView.getAction(baseActionClass);
        }
        return null;
    }

    public void removeAction(TriverAction action) {
        if (mTitleView != null) {
            mTitleView.removeAction(action);
        }
    }

    @Override
    public void onDestroy() {
        // Destroy is forwarded so the title view can release its actions.
        if (mTitleView != null) {
            mTitleView.onDestroy();
        }
    }
}
