/*
 * Supplies the public-style title bar shown while a page loads: a loading action on the left, a
 * PubMoreAction on the right and a loading action underneath. Title and logo updates, the bar
 * height, the content view and show/hide calls are forwarded to the shared title view. Style,
 * animated visibility, extra buttons and background requests either return false or do nothing.
 * resetTitle rebuilds the actions from scratch for a new page.
 */
package com.alibaba.triver.kit.pub.widget.pub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.widget.BasePubLoadingTitleBar;
import com.alibaba.triver.kit.widget.action.LoadingBottomAction;
import com.alibaba.triver.kit.widget.action.LoadingLeftAction;

import tb.ReportUtil;
import tb.TriverPage;

public class PubLoadingTitleBar extends BasePubLoadingTitleBar{
    static {
        ReportUtil.report(-184638410);
    }
    
    public PubLoadingTitleBar(Context context) {
        super(context);
    }

    @Override
    protected void initTitleBar(){
        mTitleView.addLeftAction(new LoadingLeftAction());
        mTitleView.addRightAction(new PubMoreAction());
        mTitleView.addBottomAction(new LoadingBottomAction());
    }

    @Override
    public void attachPage(TriverPage page) {

    }

    @Override
    public int getBarHeight() {
        return mTitleView.getBarHeight();
    }

    @Override
    public void resetBackground() {

    }

    @Override
    public boolean setTitle(String title, String tag, String type, String url) {
        mTitleView.setTitle(title);
        return true;
    }

    @Override
    public boolean setTitle(String title, String tag, Drawable tagDrawable, String url) {
        mTitleView.setTitle(title);
        return true;
    }

    @Override
    public boolean setLogo(String url) {
        mTitleView.setLogo(url);
        return true;
    }

    @Override
    public boolean setLogo(Drawable logoDrawable) {
        mTitleView.setLogo(logoDrawable);
        return true;
    }

    @Override
    public boolean setStyle(String style) {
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
    public boolean addLeftButton(String url, View.OnClickListener clickListener) {
        return false;
    }

    @Override
    public boolean addLeftButton(Drawable drawable, View.OnClickListener clickListener) {
        return false;
    }

    @Override
    public boolean addLeftText(String text, View.OnClickListener clickListener) {
        return false;
    }

    @Override
    public boolean addRightButton(String url, View.OnClickListener clickListener) {
        return false;
    }

    @Override
    public boolean addRightButton(Drawable drawable, View.OnClickListener clickListener) {
        return false;
    }

    @Override
    public boolean addRightText(String text, View.OnClickListener clickListener) {
        return false;
    }

    @Override
    public void setTitleBarBgColor(String color) {

    }

    @Override
    public void setTitleBarBgDrawable(String url) {

    }

    @Override
    public void setTitleBarBgDrawable(Drawable drawable) {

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
    public View getContentView(){
        return mTitleView.getContentView();
    }

    @Override
    public void resetTitle(TriverPage page) {
        clearBottomButtons();
        clearCenterButtons();
        clearLeftButtons();
        clearRightButtons();
        initTitleBar();
        attachPage(page);
    }
}
