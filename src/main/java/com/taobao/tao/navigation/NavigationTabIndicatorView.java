/*
 * FrameLayout that builds its children in code: a vertical icon-over-title column filling the tab,
 * and a message badge pinned top-right and hidden at first. updateStyle stores the tab, the title
 * flag and the selected state so that setSelect can later repaint with the same tab. Before
 * updateStyle has run, setSelect only records the state. Clicks branch on mSelected: on the
 * selected tab they reach the listener as single or double taps, otherwise they navigate to the
 * tab's URL.
 */
package com.taobao.tao.navigation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * One tab of the navigation bar: its icon, title and message. A tap on another tab opens that
 * tab's page; taps on the current tab go to the listener.
 */
public class NavigationTabIndicatorView extends FrameLayout implements View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Milliseconds allowed between two taps on the selected tab for the second tap to count as a
     * double tap.
     */
    private static final int DOUBLE_TAP_TIMEOUT = 300;

    private final TUrlImageView mIconView;
    private final TextView mTitleView;
    private final TextView mMessageView;
    private NavigationTab mTab;
    private boolean mShowTitle;
    private boolean mSelected;
    private View mForegroundView;
    private NavigationTabListener mListener;
    /**
     * Wall-clock time of the last tap on the selected tab. It starts at 0, so the first tap counts
     * as a single click.
     */
    private long mLastClickTime;

    public NavigationTabIndicatorView(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        mIconView = new TUrlImageView(context);
        content.addView(mIconView);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        content.addView(mTitleView);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMessageView = new TextView(context);
        mMessageView.setVisibility(View.GONE);
        addView(mMessageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    /** The page shown under the current tab. */
    public void setForegroundView(View foregroundView) {
        mForegroundView = foregroundView;
    }

    public void setNavigationTabListener(NavigationTabListener listener) {
        mListener = listener;
    }

    public boolean getSelected() {
        return mSelected;
    }

    public void setSelect(boolean selected, boolean enterByClick) {
        mSelected = selected;
        if (mTab != null) {
            updateStyle(mTab, mShowTitle, selected, enterByClick);
        }
    }

    /**
     * Shows the tab: the selected or normal icon and title colour, the title when the tab shows it
     * in this state, and the message as its mode says (a count, a red point or nothing).
     */
    public void updateStyle(NavigationTab tab, boolean showTitle, boolean selected, boolean enterByClick) {
        mTab = tab;
        mShowTitle = showTitle;
        mSelected = selected;
        Pair icon = tab.getIcon();
        if (icon != null) {
            // The icon pair holds the normal source first and the selected source second. For URL
            // icons the source is cast to String. Otherwise only an Integer resource id is
            // applied, and any other type leaves the previous image in place.
            Object source = selected ? icon.second : icon.first;
            if (tab.getIconType() == NavigationTabIconSourceType.URL) {
                mIconView.setSkipAutoSize(tab.getSkipAutoSize());
                mIconView.setImageUrl((String) source);
            } else if (source instanceof Integer) {
                mIconView.setImageResource((Integer) source);
            }
        }
        mTitleView.setText(tab.getTitle());
        mTitleView.setTextColor(selected ? tab.getSelectTextColor() : tab.getUnSelectTextColor());
        // The title shows only when both the caller and the tab allow it for this state. For
        // example, showTitle true with selected true and isShowTitleSelected false hides it.
        boolean titleShown = showTitle && (selected ? tab.isShowTitleSelected() : tab.isShowTitleUnSelected());
        mTitleView.setVisibility(titleShown ? View.VISIBLE : View.GONE);
        String message = tab.getMessage();
        // Null, empty and "0" all count as no message, so a zero count hides the badge in every
        // mode.
        boolean hasMessage = !TextUtils.isEmpty(message) && !"0".equals(message);
        if (tab.getMessageMode() == NavigationTabMsgMode.DEFAULT && hasMessage) {
            mMessageView.setText(message);
            mMessageView.setVisibility(View.VISIBLE);
        } else if (tab.getMessageMode() == NavigationTabMsgMode.RED_POINT_INDICATOR && hasMessage) {
            mMessageView.setText("\u25CF");
            mMessageView.setVisibility(View.VISIBLE);
        } else {
            mMessageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mSelected) {
            if (mListener != null) {
                long now = System.currentTimeMillis();
                if (now - mLastClickTime < DOUBLE_TAP_TIMEOUT) {
                    mListener.onCurrentTabDoubleTap();
                } else {
                    mListener.onCurrentTabClicked();
                }
                // Set after every tap, so taps at 1000, 1200 and 1450 ms give a click, then a
                // double tap, then another double tap.
                mLastClickTime = now;
            }
            // Taps on the selected tab never navigate, even when no listener is set.
            return;
        }
        if (mTab != null && !TextUtils.isEmpty(mTab.getNavUrl())) {
            Nav.from(getContext()).toUri(mTab.getNavUrl());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mSelected && mListener != null) {
            mListener.onCurrentTabLongClicked();
            // Returning true consumes the long press, so no click follows it. On other tabs, false
            // lets the normal click run.
            return true;
        }
        return false;
    }
}
