/*
 * Builds the back button for the public title bar: a fixed-height frame holding an icon-font
 * glyph. getView creates this view once and caches it. A click reports a BackNav event for the
 * attached page, then runs the listener from setOnBackClickListener; with no listener it finishes
 * the hosting Activity. setStyle switches the glyph between a white light variant and a dark
 * #333333 variant.
 */
package com.alibaba.triver.kit.pub.widget.pub;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.api.widget.action.IBackAction;
import com.taobao.htao.android.R;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import tb.BaseAction;
import tb.ReportUtil;
import tb.TriverPage;

public class PubBackAction extends BaseAction implements IBackAction {

    private FrameLayout mBackContainer;
    private TextView mTextView;
    private View.OnClickListener mClickListener;
    private TriverPage mPage;
    /**
     * Sizes are in dp and converted with DensityUtils.dip2px: the container is 48 tall, and the
     * glyph box is 39 by 26, centered, with 15 left padding and 6 top and bottom.
     */
    private  static  final  int  TRIVER_TITLE_BAR_HEIGHT = 48;
    private  static  final  int  TRIVER_ICON_MARGIN_RIGHT = 15;
    private static final int TRIVER_ICON_MARGIN_HEIGHT = 6;
    private static final int TRIVER_ICON_WIDTH = 39;
    private static final int TRIVER_ICON_HEIGHT = 26;
    private static final int TRIVER_ICON_FONT_SIZE = 15;
    private static final String TRIVER_DARK_COLOR = "#333333";

    static {
        ReportUtil.report(107856478);
        ReportUtil.report(-358754802);
    }

    @Override
    public void attatchPage(TriverPage page) {
        mPage = page;
    }

    @Override
    public View getView(final Context context) {
        // The view is built only on the first call. Later calls return the same view even for
        // another context, and the click handler keeps the first context for finishing the
        // Activity.
        if (mBackContainer == null) {
            mBackContainer = new FrameLayout(context);
            LinearLayout.LayoutParams backContainerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, TRIVER_TITLE_BAR_HEIGHT));
            mBackContainer.setLayoutParams(backContainerLayoutParams);
            mBackContainer.setContentDescription("返回");

            mTextView = new TIconFontTextView(context);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dip2px(context, TRIVER_ICON_WIDTH), DensityUtils.dip2px(context, TRIVER_ICON_HEIGHT));
            mTextView.setLayoutParams(params);
            params.gravity = Gravity.CENTER;
            mTextView.setBackgroundResource(R.drawable.triver_pub_title_back_bg_dark);
            mTextView.setGravity(Gravity.LEFT);
            mTextView.setTextColor(DensityUtils.parseColor(TRIVER_DARK_COLOR));
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TRIVER_ICON_FONT_SIZE);
            mTextView.setText(R.string.triver_icon_back);
            // Left padding takes the 15dp value and right padding is zero, which moves the
            // left-gravity glyph in from the left edge of its 39dp box.
            mTextView.setPadding(DensityUtils.dip2px(context, TRIVER_ICON_MARGIN_RIGHT), DensityUtils.dip2px(context, TRIVER_ICON_MARGIN_HEIGHT),
                0, DensityUtils.dip2px(context, TRIVER_ICON_MARGIN_HEIGHT));

            mBackContainer.addView(mTextView);

            mBackContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPage != null) {
                        // The event carries "index" when the page is the index page and "subpage"
                        // otherwise.
                        DensityUtils.trackClick(mPage, "BackNav", new Pair<String, String>("miniapp_object_type", mPage.isIndexPage() ? "index" : "subpage"));
                    }
                    // mClickListener is read at click time, so a listener set before getView still
                    // runs through this tracking handler.
                    if (mClickListener != null) {
                        mClickListener.onClick(v);
                    } else {
                        if (context instanceof Activity) {
                            ((Activity)context).finish();
                        }
                    }
                }
            });
        }
        return mBackContainer;
    }

    @Override
    public void setStyle(String style) {
        if ("light".equals(style)) {
            mTextView.setTextColor(Color.WHITE);
            mTextView.setBackgroundResource(R.drawable.triver_pub_title_back_bg_light);
        } else {
            int color = Color.parseColor(TRIVER_DARK_COLOR);
            mTextView.setTextColor(color);
            mTextView.setBackgroundResource(R.drawable.triver_pub_title_back_bg_dark);
        }

    }

    @Override
    public void setOnBackClickListener(View.OnClickListener listener) {
        mClickListener = listener;
        // Once the view exists, the listener replaces the tracking handler on the container, so
        // later clicks skip the BackNav event and the finish fallback.
        if (mBackContainer != null) {
            mBackContainer.setOnClickListener(listener);
        }
    }
}
