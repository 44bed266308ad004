/*
 * A TitleBar for the shop loading state, backed by a TRiverTitleView whose title container is
 * hidden and whose bottom action is a ShopLoadingAction. Title and logo setters, show, hide,
 * destroy, content view, height and action lookup or removal are passed to the title view. Button
 * additions and styling return false or do nothing. attachPage is empty, so resetTitle leaves the
 * bar unchanged.
 */
package com.alibaba.triver.kit.pub.widget.shop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.widget.TRiverTitleView;

import java.util.Map;

import tb.ComponentRegistry;
import tb.TitleAction;
import tb.TitleBar;
import tb.TriverPage;

public class ShopLoadingView  implements TitleBar {

    protected TRiverTitleView mTitleView;
    protected Context mContext;

    static {
        ComponentRegistry.register(-1501930756);
        ComponentRegistry.register(1374992317);
    }

    /**
     * initTitleBar runs inside this constructor, so a subclass override executes before the
     * subclass's own field initializers have run.
     */
    public ShopLoadingView(Context context) {
        this.mContext = context;
        mTitleView = new TRiverTitleView(this.mContext);
        initTitleBar();
    }

    /**
     * Hides the title container and puts the loading action in the bottom slot; the loading view
     * supplies its own close button.
     */
    protected void initTitleBar() {
        mTitleView.hideTitleContainer();
        mTitleView.addBottomAction(new ShopLoadingAction());
    }

    @Override
    public int getBarHeight() {
        return mTitleView.getBarHeight();
    }

    /**
     * Both setTitle overloads pass only the title text to the view and ignore colour, icon type,
     * image and icon URL, yet still return true.
     */
    @Override
    public boolean setTitle(String title, String textColor, String titleIconType, String titleIconUrl) {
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

    public boolean setLogo(Drawable titleIcon) {
        mTitleView.setLogo(titleIcon);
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

    @Override
    public void attachPage(TriverPage page) {

    }


    /**
     * Returns the title view's content view rather than the TRiverTitleView itself.
     */
    @Override
    public View getContentView() {
        return mTitleView.getContentView();
    }

    public void clearLeftButtons() {
        if (null != mTitleView) {
            mTitleView.clearLeftActions();
        }
    }

    public void clearRightButtons() {
        if (null != mTitleView) {
            mTitleView.clearRightActions();
        }
    }

    public void clearCenterButtons() {
        if (null != mTitleView) {
            mTitleView.clearCenterActions();
        }
    }

    /**
     * Clearing the bottom actions removes the loading action, and nothing here adds it back,
     * because initTitleBar runs only from the constructor.
     */
    public void clearBottomButtons() {
        if (null != mTitleView) {
            mTitleView.clearBottomAction();
        }
    }

    /**
     * attachPage is empty, so resetting neither clears nor rebuilds any actions.
     */
    public void resetTitle(TriverPage page) {
        attachPage(page);
    }



    /**
     * Adding buttons or texts is not supported; each add method returns false.
     */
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

    /**
     * Looks up the action by class in the title view, for example the ShopLoadingAction added by
     * initTitleBar.
     */
    @Override
    public <T> T getAction(Class<T> actionClazz) {
        if (null != mTitleView) {
            return mTitleView.getAction(actionClazz);
        }
        return null;
    }

    public void removeAction(TitleAction action) {
        if (null != mTitleView) {
            mTitleView.removeAction(action);
        }
    }

    public boolean hideShareMenu() {
        return false;
    }

    @Override
    public boolean hideBackButton() {
        return false;
    }

    @Override
    public boolean hideBackHome() {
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


    /**
     * Forwards destruction to the title view.
     */
    @Override
    public void onDestroy() {
        if (null != mTitleView) {
            mTitleView.onDestroy();
        }
    }

    @Override
    public boolean setBackButton(String backButtonColor) {
        return false;
    }


    /**
     * Alpha and translucency are not supported, so setters return false and isTranslucent always
     * reports false.
     */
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
