/*
 * Adapts the TitleBar interface onto one TRiverTitleView per bar, which initTitleBar fills with
 * actions. Page, lifecycle and styling calls are forwarded to that view. A bar is built either
 * with a new view or around the view found in an existing content view; in the second case all
 * four action groups are cleared before initTitleBar refills them. resetTitle repeats the
 * clear-and-refill and then attaches the page again. Calls with no counterpart return false or do
 * nothing.
 */
package com.alibaba.triver.kit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;

import java.util.Map;

import tb.TitleBar;
import tb.TriverAction;
import tb.TriverPage;

/**
 * The base of the kit's title bars: a TRiverTitleView that holds the bar's actions, which the subclass adds in
 * initTitleBar; the page is handed on to every action and to the view. Calls the view can serve are handed on
 * (title, logo, style, colours, visibility, show/hide); the buttons it has no place for answer false.
 */
public abstract class TitleBarBase implements TitleBar {

    protected Context mContext;

    /**
     * Set in each constructor before initTitleBar runs, because subclasses add their actions to it
     * there.
     */
    protected TRiverTitleView mTitleView;

    /**
     * Null until attachPage runs; loadData hands on whatever is held here, null included.
     */
    protected TriverPage mPage;

    protected boolean isTranslucent;

    public TitleBarBase(Context context) {
        this.mContext = context;
        this.mTitleView = new TRiverTitleView(context);
        // initTitleBar runs inside this constructor, so a subclass's own constructor code has not
        // run yet when it does. This is why FrameLoadingView adds its bottom action only after
        // super returns.
        initTitleBar();
    }

    /** Takes over the title view of another bar's content view, with its actions cleared. */
    public TitleBarBase(View contentView) {
        // The content view must contain a TRiverTitleView with this id, because the clears below
        // use it at once.
        this.mTitleView = (TRiverTitleView) contentView.findViewById(com.taobao.htao.android.R.id.triver_title_bar_view);
        this.mContext = contentView.getContext();
        // Clearing first removes the actions that the view's previous bar added, so that only this
        // bar's actions remain.
        clearLeftButtons();
        clearRightButtons();
        clearCenterButtons();
        clearBottomButtons();
        initTitleBar();
    }

    protected abstract void initTitleBar();

    @Override
    public void attachPage(TriverPage page) {
        mPage = page;
        // Every action currently in the view gets the page, and then the view itself does. Actions
        // added later get a page only on the next attachPage or resetTitle.
        for (TriverAction action : mTitleView.getActions()) {
            action.attatchPage(page);
        }
        mTitleView.attachPage(page);
    }

    /** Hands the attached page on to the title view, which takes its title, logo and style from it. */
    protected void loadData() {
        mTitleView.attachPage(mPage);
    }

    public void resetTitle(TriverPage page) {
        clearLeftButtons();
        clearRightButtons();
        clearCenterButtons();
        clearBottomButtons();
        // Rebuilt actions start without a page; the attachPage call below gives them this one.
        initTitleBar();
        attachPage(page);
    }

    public void clearLeftButtons() {
        mTitleView.clearLeftActions();
    }

    public void clearRightButtons() {
        mTitleView.clearRightActions();
    }

    public void clearCenterButtons() {
        mTitleView.clearCenterActions();
    }

    public void clearBottomButtons() {
        mTitleView.clearBottomAction();
    }

    @Override
    public View getContentView() {
        return mTitleView.getContentView();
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
    public void onDestroy() {
        mTitleView.onDestroy();
    }

    @Override
    public int getBarHeight() {
        return mTitleView.getBarHeight();
    }

    @Override
    public boolean addLeftButton(Drawable iconDrawable, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addLeftButton(String url, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addLeftText(String title, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addRightButton(Drawable iconDrawable, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addRightButton(String url, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addRightText(String title, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addRightText(String colorStr, Map<String, Object> params) {
        return false;
    }

    @Override
    public <T> T getAction(Class<T> actionClazz) {
        return mTitleView.getAction(actionClazz);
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
    public boolean hideBackHome() {
        return false;
    }

    @Override
    public boolean showBackToHomepage() {
        return false;
    }

    @Override
    public boolean showTitleBar(NavigatorBarAnimType animType) {
        // Returns true whatever the view did, as the other forwarders here do.
        mTitleView.showTitleBar(animType);
        return true;
    }

    @Override
    public boolean hideTitleBar(NavigatorBarAnimType animType) {
        mTitleView.hideTitleBar(animType);
        return true;
    }

    @Override
    public boolean setTitle(String title, String textColor, String titleIconType, String titleIconUrl) {
        // Only the title text is applied; the colour and icon arguments are not used.
        mTitleView.setTitle(title);
        return true;
    }

    @Override
    public boolean setTitle(String title, String textColor, Drawable titleImage, String titleIconUrl) {
        mTitleView.setTitle(title);
        return true;
    }

    @Override
    public boolean setLogo(String iconUrl) {
        mTitleView.setLogo(iconUrl);
        return true;
    }

    /**
     * This is not a TitleBar override; the drawable form is reachable only through this class's
     * type.
     */
    public boolean setLogo(Drawable logoDrawable) {
        mTitleView.setLogo(logoDrawable);
        return true;
    }

    @Override
    public boolean setStyle(String style) {
        mTitleView.setStyle(style);
        return true;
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
        // A null or unparsable colour is ignored and the current background is kept. For example,
        // "#FFFFFF" parses to opaque white and is applied, while "white-ish" throws and the method
        // returns.
        if (color == null) {
            return;
        }
        int parsed;
        try {
            parsed = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return;
        }
        mTitleView.setTitleBarBgColor(parsed);
    }

    @Override
    public void setTitleBarBgDrawable(Drawable backgroundImage) {
        mTitleView.setTitleBarBgDrawable(backgroundImage);
    }

    @Override
    public void setTitleBarBgDrawable(String backgroundImageUrl) {
    }

    @Override
    public void resetBackground() {
    }

    @Override
    public boolean setBackButton(String backButtonColor) {
        return false;
    }

    @Override
    public boolean setAlpha(int alpha) {
        mTitleView.setTitleBarAlpha(alpha);
        return true;
    }

    @Override
    public boolean setTranslucent(boolean translucent) {
        // The value is only stored and the view is left unchanged; isTranslucent reports the last
        // value set.
        isTranslucent = translucent;
        return true;
    }

    @Override
    public boolean isTranslucent() {
        return isTranslucent;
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
