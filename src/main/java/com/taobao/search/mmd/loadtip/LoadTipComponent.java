/*
 * Shows one row at the list's end with loading, end-of-list or load-failed text, and a spinner
 * only while loading. The constructor builds the row, adds it to the container and hides it. Each
 * show method sets the text, the spinner and whether taps count. Only the failed-load tip makes a
 * tap on the row emit LoadTipClickEvent.
 */
package com.taobao.search.mmd.loadtip;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.mmd.arch.StandardComponent;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.RxComponentEvent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;

/**
 * The tip row at the list's end: loading the next page, no more goods or shops, or a failed load
 * that a tap loads again ({@link LoadTipClickEvent} to the page).
 */
public class LoadTipComponent extends StandardComponent<Void, View> implements View.OnClickListener {

    private final ViewGroup mContainer;
    private ProgressBar mProgress;
    private TextView mText;
    /**
     * True only while the failed-load tip is shown; onClick checks it.
     */
    private boolean mClickable;

    public LoadTipComponent(Activity activity, @Nullable IRxLifecycleProvider lifecycleProvider, IRxComponent parent, ViewGroup container) {
        super(activity, lifecycleProvider, parent);
        mContainer = container;
        createViewIfNeed();
        mContainer.addView(mView);
        // The whole row takes the tap, not just the text.
        mView.setOnClickListener(this);
        hide();
    }

    @Override
    protected View obtainRootView() {
        return LayoutInflater.from(mActivity).inflate(R.layout.tbsearch_mmd_load_tip, mContainer, false);
    }

    @Override
    protected void findAllViews() {
        mProgress = (ProgressBar) findView(R.id.tbsearch_load_tip_progress);
        mText = (TextView) findView(R.id.tbsearch_load_tip_text);
    }

    public void showLoadingTip() {
        show(R.string.tbsearch_srp_loading, true, false);
    }

    public void showAuctionLoadFinishTip() {
        show(R.string.tbsearch_load_tip_auction_finish, false, false);
    }

    public void showShopLoadFinishTip() {
        show(R.string.tbsearch_load_tip_shop_finish, false, false);
    }

    public void showAuctionLoadErrorTip() {
        show(R.string.tbsearch_load_tip_auction_error, false, true);
    }

    /**
     * Every tip goes through here, so text, spinner and clickability always change together.
     */
    private void show(int textId, boolean loading, boolean clickable) {
        mText.setText(textId);
        mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mClickable = clickable;
        mView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // A hidden row stays non-clickable until a show call sets the flag again.
        mClickable = false;
        mView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Loading and finished tips ignore taps; only showAuctionLoadErrorTip leaves this true.
        if (mClickable) {
            emitEvent(new LoadTipClickEvent());
        }
    }

    /** The failed load's tip was tapped: the page loads the page again. */
    public static class LoadTipClickEvent extends RxComponentEvent {
    }
}
