/*
 * A footer view for list pages that shows, in its child text view bottom_tip_text, either a
 * loading-more message or an all-loaded message. changeMode sets the text and remembers the last
 * state, so calling it again with the same state does nothing.
 */
package com.taobao.htao.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.taffy.core.util.TLog;

/**
 * List页面底部提示信息view
 */
public class PageMoreHintView extends LinearLayout {

    private static final String TAG = "PageMoreHintView";

    public static enum LOADING_STATE {
        MORE_TO_LOADING, // 加载更多中
        FINISHED// 已经全部加载完毕
    };

    /**
     * Stays null until changeMode is first called, so getmCurrstate returns null before then.
     */
    private LOADING_STATE mCurrstate;

    /**
     * @return the mCurrstate
     */
    public LOADING_STATE getmCurrstate() {
        return mCurrstate;
    }

    public PageMoreHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void changeMode(LOADING_STATE state) {
        // Repeating the current state skips both the view lookup and the text update. state must
        // be non-null, because state.toString() on the next line would throw on null.
        if (mCurrstate == null || mCurrstate != state) {
            TLog.i(TAG, "changeMode " + state.toString());
            // The layout holding this view must contain a TextView with id bottom_tip_text; if
            // none is found, setText throws.
            TextView tooltipTextView = (TextView) this.findViewById(R.id.bottom_tip_text);
            if (state == LOADING_STATE.MORE_TO_LOADING) {
                tooltipTextView.setText(getResources().getString(R.string.common_page_loading_more));
            } else if (state == LOADING_STATE.FINISHED) {
                tooltipTextView.setText(getResources().getString(R.string.common_page_loading_finished));
            }

            mCurrstate = state;
        }
    }
}
