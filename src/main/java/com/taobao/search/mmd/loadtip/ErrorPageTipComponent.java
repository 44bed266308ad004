/*
 * Shows one full-area error message with a single action button inside a given container, and
 * reports taps on that button upward as an event that carries the action kind. The constructor
 * builds the view, adds it to the container and hides it. Each public show method then fills the
 * title and button text, records the button kind, makes the view visible and fits its height
 * through the optional HeightProvider. attachErrorMsg has to follow a show call, because show
 * hides the detail line again; callers can chain the two, since the show methods return this.
 */
package com.taobao.search.mmd.loadtip;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.mmd.arch.StandardComponent;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.RxComponentEvent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;

/**
 * The error page below the list's header: a network or system error, the gateway's lock, or an
 * in-shop search without goods; its button reloads the search or opens the shop's categories
 * ({@link ErrorPageTipButtonClickEvent} to the page). It fills the height that its provider gives.
 */
public class ErrorPageTipComponent extends StandardComponent<Void, View> implements View.OnClickListener {

    private final ViewGroup mContainer;
    private TextView mTitle;
    private TextView mContent;
    private TextView mButton;
    /**
     * Optional; while it is null the view keeps the height its layout gives it.
     */
    @Nullable
    private HeightProvider mHeightProvider;
    /**
     * Kind of action the next tap reports; each show call sets it, and it is RELOAD until the
     * first one.
     */
    private ErrorTipButtonType mButtonType = ErrorTipButtonType.RELOAD;

    public ErrorPageTipComponent(Activity activity, @Nullable IRxLifecycleProvider lifecycleProvider, IRxComponent parent, ViewGroup container) {
        super(activity, lifecycleProvider, parent);
        mContainer = container;
        // Inflates the view and fills the child fields through findAllViews, so the listener and
        // hide call below can use them.
        createViewIfNeed();
        mContainer.addView(mView);
        mButton.setOnClickListener(this);
        hide();
    }

    @Override
    protected View obtainRootView() {
        return LayoutInflater.from(mActivity).inflate(R.layout.mmd_tbsearch_tip_error, mContainer, false);
    }

    @Override
    protected void findAllViews() {
        mTitle = (TextView) findView(R.id.tipTitle);
        mContent = (TextView) findView(R.id.tipContent);
        mButton = (TextView) findView(R.id.expandBtn);
    }

    public void setHeightProvider(@Nullable HeightProvider heightProvider) {
        mHeightProvider = heightProvider;
    }

    public ErrorPageTipComponent showNetErrorTip() {
        return show(R.string.tbsearch_error_tip_net, R.string.tbsearch_error_tip_reload, ErrorTipButtonType.RELOAD);
    }

    public ErrorPageTipComponent showApiLockTip() {
        return show(R.string.tbsearch_error_tip_api_lock, R.string.tbsearch_error_tip_reload, ErrorTipButtonType.RELOAD);
    }

    public ErrorPageTipComponent showSystemErrorTip() {
        return show(R.string.tbsearch_error_tip_system, R.string.tbsearch_error_tip_reload, ErrorTipButtonType.RELOAD);
    }

    public ErrorPageTipComponent showInShopNoResult() {
        return show(R.string.tbsearch_error_tip_inshop_no_result, R.string.tbsearch_error_tip_shop_category, ErrorTipButtonType.JUMP);
    }

    /** Shows the error's message (its code) under the title; none hides the line. */
    public void attachErrorMsg(String errorMsg) {
        mContent.setText(errorMsg);
        // Null or empty text gives GONE, so no blank row takes space under the title.
        mContent.setVisibility(TextUtils.isEmpty(errorMsg) ? View.GONE : View.VISIBLE);
    }

    private ErrorPageTipComponent show(int titleId, int buttonId, ErrorTipButtonType buttonType) {
        mTitle.setText(titleId);
        // Clears the detail text of an earlier error; attachErrorMsg must run after this to show
        // one.
        mContent.setVisibility(View.GONE);
        mButton.setText(buttonId);
        mButtonType = buttonType;
        mView.setVisibility(View.VISIBLE);
        // Runs after the view is made visible, because syncHeightIfNeed does nothing while the
        // view is hidden.
        syncHeightIfNeed();
        return this;
    }

    public void hide() {
        mView.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return mView.getVisibility() == View.VISIBLE;
    }

    /** Gives the shown error page the height that its provider counts now. */
    public void syncHeightIfNeed() {
        // With no provider or a hidden view the height is left alone; a later show call syncs it
        // again.
        if (mHeightProvider == null || !isShowing()) {
            return;
        }
        int height = mHeightProvider.getHeight();
        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        // A height of zero or less, or missing layout params, leaves the view as it is. For
        // example, a provider height of 800 against a WRAP_CONTENT (-2) height sets it to 800, and
        // a second call with 800 changes nothing.
        if (height > 0 && lp != null && lp.height != height) {
            lp.height = height;
            mView.setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View v) {
        ErrorPageTipButtonClickEvent event = new ErrorPageTipButtonClickEvent();
        // Tells the page whether to reload or jump, as chosen by the last show call.
        event.errorTipButtonType = mButtonType;
        emitEvent(event);
    }

    public interface HeightProvider {
        int getHeight();
    }

    public enum ErrorTipButtonType {
        RELOAD,
        JUMP
    }

    public static class ErrorPageTipButtonClickEvent extends RxComponentEvent {
        public ErrorTipButtonType errorTipButtonType;
    }
}
