/*
 * Builds the floating bar in code: a position label and a back-to-top button, each a 40dp square,
 * stacked in a vertical LinearLayout. The bar is placed at the bottom right of the container, 12dp
 * from the right and 24dp from the bottom. Both views start hidden, and the page decides when they
 * show. The label text is always rebuilt as current + "/" + total, whichever half changes. A tap
 * on the button sends a tracking event and then emits BackToTopClickEvent to the parent.
 */
package com.taobao.search.mmd.component;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.mmd.arch.Component;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.result.SearchResult;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.RxComponentEvent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;

/**
 * The tool bar that floats at the bottom right of a result list: the position label ("12/300",
 * shown while the list scrolls) and the back-to-top button, whose tap the page hears as a
 * {@link BackToTopClickEvent}.
 */
public class FloatToolBarComponent extends Component implements View.OnClickListener {

    /**
     * The source of the total that updateData puts after the slash.
     */
    private final SearchDatasource mDatasource;
    private final boolean mIsMainSearch;
    private final TextView mPosLabel;
    private final TextView mBackToTopButton;
    /**
     * Both halves start empty, so before any total arrives setCurrentPos("12") shows "12/".
     */
    private String mCurrentPos = "";
    private String mTotalPos = "";

    public FloatToolBarComponent(Activity activity, @Nullable IRxLifecycleProvider lifecycleProvider,
                                 @Nullable IRxComponent parent, View containerView, SearchDatasource datasource,
                                 boolean isMainSearch) {
        super(activity, lifecycleProvider, parent);
        mDatasource = datasource;
        mIsMainSearch = isMainSearch;
        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setGravity(Gravity.CENTER_HORIZONTAL);
        int size = SearchDensityUtil.dip2px(40);
        mPosLabel = new TextView(activity);
        mPosLabel.setGravity(Gravity.CENTER);
        mPosLabel.setTextSize(11);
        mPosLabel.setTextColor(Color.WHITE);
        mPosLabel.setBackgroundColor(Color.parseColor("#99000000"));
        mPosLabel.setVisibility(View.GONE);
        bar.addView(mPosLabel, new LinearLayout.LayoutParams(size, size));
        mBackToTopButton = new TextView(activity);
        mBackToTopButton.setGravity(Gravity.CENTER);
        mBackToTopButton.setTextSize(11);
        mBackToTopButton.setTextColor(Color.parseColor("#FF333333"));
        mBackToTopButton.setBackgroundColor(Color.parseColor("#E6FFFFFF"));
        mBackToTopButton.setText("顶部");
        mBackToTopButton.setVisibility(View.GONE);
        mBackToTopButton.setOnClickListener(this);
        bar.addView(mBackToTopButton, new LinearLayout.LayoutParams(size, size));
        // The bar is attached only to a FrameLayout container. With any other container the views
        // still exist and the setters still work on them, but nothing appears on screen.
        if (containerView instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
            lp.rightMargin = SearchDensityUtil.dip2px(12);
            lp.bottomMargin = SearchDensityUtil.dip2px(24);
            ((FrameLayout) containerView).addView(bar, lp);
        }
    }

    /** A new answer: the label counts against its total. */
    public void updateData(SearchResult result) {
        // The total comes from the datasource, not from the result passed in; a total of 300 with
        // current "12" gives "12/300".
        setTotalPos(String.valueOf(mDatasource.getTotalNum()));
    }

    public void showBackToTopButton() {
        mBackToTopButton.setVisibility(View.VISIBLE);
    }

    public void hideBackToTopButton() {
        mBackToTopButton.setVisibility(View.GONE);
    }

    public void showCurrentPosLabel() {
        mPosLabel.setVisibility(View.VISIBLE);
    }

    public void hideCurrentPosLabel() {
        mPosLabel.setVisibility(View.GONE);
    }

    public void setCurrentPos(String currentPos) {
        // A null value becomes empty, so the label never reads "null".
        mCurrentPos = currentPos == null ? "" : currentPos;
        mPosLabel.setText(mCurrentPos + "/" + mTotalPos);
    }

    public void setTotalPos(String totalPos) {
        mTotalPos = totalPos == null ? "" : totalPos;
        mPosLabel.setText(mCurrentPos + "/" + mTotalPos);
    }

    @Override
    public void onClick(View v) {
        // The tracked control name tells main search ("BackToTop") apart from in-shop search
        // ("InshopBackToTop").
        RainbowUTUtil.ctrlClicked(mIsMainSearch ? "BackToTop" : "InshopBackToTop");
        // The component does not scroll the list itself. Whatever the parent has registered for
        // BackToTopClickEvent does that.
        emitEvent(new BackToTopClickEvent());
    }

    /**
     * A marker event with no fields; the parent tells it apart by its class.
     */
    public static class BackToTopClickEvent extends RxComponentEvent {
    }
}
