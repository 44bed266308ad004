/*
 * A minimal TitleBar for a shop error state whose only working parts are a ShopErrorTitleView and
 * its close button. Built from an existing content view, it swaps that view in its parent for the
 * new title view, keeping the old layout params. The exception is a BrandZoneTitleView, where it
 * builds nothing and leaves mTitleView null. attachPage wires the close button to close the page's
 * app context. The other TitleBar operations do nothing or return false, zero or null, so callers
 * learn that buttons, titles, styles and visibility changes were not applied.
 */
package com.alibaba.triver.kit.pub.widget.shop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.pub.widget.brand.BrandZoneTitleView;

import java.util.Map;

import tb.ComponentRegistry;
import tb.TitleAction;
import tb.TitleBar;
import tb.TriverPage;

public class ShopErrorTitleBar implements TitleBar {
    private Context mContext;
    private ShopErrorTitleView mTitleView;

    static {
        ComponentRegistry.register(735561470);
        ComponentRegistry.register(1374992317);
    }

    public ShopErrorTitleBar(View contentView) {
        // For a BrandZoneTitleView the constructor returns early with mContext and mTitleView
        // still null. attachPage then does nothing, getBarHeight returns 0 and getContentView
        // returns null.
        if (contentView instanceof BrandZoneTitleView) {
            return;
        }
        this.mContext = contentView.getContext();
        mTitleView = new ShopErrorTitleView(mContext);
        // Only a view that already has a parent is replaced, and its layout params are reused so
        // the error view takes the same place and size. A detached view leaves the new title view
        // unattached; the caller can still reach it through getContentView.
        if (contentView.getParent() != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            parent.removeView(contentView);
            parent.addView(mTitleView, layoutParams);
        }
    }

    /**
     * Builds the error view without attaching it anywhere; the caller adds it through
     * getContentView.
     */
    public ShopErrorTitleBar(Context context) {
        mContext = context;
        mTitleView = new ShopErrorTitleView(mContext);
    }

    @Override
    public void attachPage(TriverPage page) {
        // Nothing to wire when the constructor skipped building the view.
        if (mTitleView == null) {
            return;
        }
        // The listener captures the page, and a tap closes its whole app context, not just this
        // page.
        mTitleView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.getAppContext().close();
            }
        });
    }

    @Override
    public View getContentView() {
        return mTitleView;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    /**
     * This bar keeps no actions, so the clear methods and resetTitle have nothing to do.
     */
    public void clearLeftButtons() {

    }

    public void clearRightButtons() {

    }

    public void clearCenterButtons() {

    }

    public void clearBottomButtons() {

    }

    public void resetTitle(TriverPage page) {

    }

    /**
     * Adding buttons or texts is not supported; each add method returns false and ignores its
     * listener.
     */
    @Override
    public boolean addLeftButton(Drawable drawable, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addLeftButton(String url, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addLeftText(String text, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addRightButton(Drawable drawable, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addRightButton(String url, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addRightText(String text, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addRightText(String colorStr, Map<String, Object> params) {
        return false;
    }

    @Override
    public <T> T getAction(Class<T> actionClazz) {
        return null;
    }

    public void removeAction(TitleAction action) {

    }

    public boolean hideShareMenu() {
        return false;
    }

    /**
     * The height comes from the view and includes the status bar; it is 0 when the view was never
     * built.
     */
    @Override
    public int getBarHeight() {
        return mTitleView == null ? 0 : mTitleView.getBarHeight();
    }

    @Override
    public boolean hideBackButton() {
        return false;
    }

    @Override
    public boolean hideBackHome() {
        return false;
    }

    /**
     * Showing or hiding the bar is not supported, so both calls return false and leave the view as
     * it is.
     */
    @Override
    public boolean showTitleBar(NavigatorBarAnimType animType) {
        return false;
    }

    @Override
    public boolean hideTitleBar(NavigatorBarAnimType animType) {
        return false;
    }

    @Override
    public boolean showBackToHomepage() {
        return false;
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    @Override
    public boolean setStyle(String style) {
        return false;
    }

    @Override
    public long getTitleColor() {
        return 0;
    }

    @Override
    public boolean setBorderBottomColor(String borderBottomColor) {
        return false;
    }

    @Override
    public void setTitleBarBgColor(String color) {

    }

    @Override
    public void setTitleBarBgDrawable(Drawable backgroundImage) {

    }

    @Override
    public void setTitleBarBgDrawable(String backgroundImageUrl) {

    }

    @Override
    public void resetBackground() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean setTitle(String title, String textColor, Drawable titleImage, String titleIconUrl) {
        return false;
    }

    @Override
    public boolean setTitle(String title, String textColor, String titleImageUrl, String titleIconUrl) {
        return false;
    }

    @Override
    public boolean setBackButton(String backButtonColor) {
        return false;
    }

    public boolean setLogo(Drawable titleIcon) {
        return false;
    }

    @Override
    public boolean setLogo(String titleIconUrl) {
        return false;
    }

    @Override
    public boolean setAlpha(int alpha) {
        return false;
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
    public void enableFavor() {

    }

    @Override
    public void reset() {

    }

    @Override
    public View getDivider() {
        return null;
    }
}
