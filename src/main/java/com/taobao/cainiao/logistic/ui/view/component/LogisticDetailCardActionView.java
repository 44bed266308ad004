/*
 * Builds a horizontal row segment for one action button of a relay panel card. setData inflates a
 * button layout, fills its label, icon, style color and tip text, wires the click listener from
 * the info object, and appends it after an optional one-pixel divider. mContainerView,
 * mButtonTextView and mTipsTextView point at the most recently built button and are what the
 * public update methods change, so those methods need setData first. When the info object asks for
 * it, a ViewUpdateListener is stored back on it so the caller can later toggle and relabel the
 * button.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.cainiao.util.BitmapUtil;
import com.taobao.htao.android.R;

import tb.ComponentRegistry;
import tb.ImageLoader;

/**
 * Action按钮
 */
public class LogisticDetailCardActionView extends LinearLayout{

    private Context mContext;

    private View mContainerView;
    private TextView mButtonTextView;
    private TextView mTipsTextView;

    static {
        ComponentRegistry.register(1876978014);
    }

    public LogisticDetailCardActionView(Context context) {
        this(context, null);
    }

    public LogisticDetailCardActionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailCardActionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();

        // Lets child views draw outside this layout's bounds instead of being clipped.
        setClipChildren(false);
    }

    protected void initView() {
        setOrientation(HORIZONTAL);

    }

    /**
     * Each call appends views and removes none, so two calls on one instance show two buttons. A
     * null info or empty name hides the whole view and adds nothing. Position 0 gets no divider,
     * and 1 or higher gets one in front.
     */
    public void setData(LogisticDetailCardRelayPanel.ActionButtonInfo actionButtonInfo, int position) {
        if (actionButtonInfo == null || TextUtils.isEmpty(actionButtonInfo.name)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        checkIfNeedDivider(position);
        View generateActionView = generateActionView(actionButtonInfo);
        addView(generateActionView);
    }

    private View generateActionView(final LogisticDetailCardRelayPanel.ActionButtonInfo
                                            actionButtonInfo) {
       // Inflated with attachToRoot false so layout params come from the XML root while setData
       // adds the view itself.
       mContainerView = LayoutInflater.from(mContext).inflate(R.layout
                .logistic_detail_card_action_view_layout, this, false);
       mButtonTextView = (TextView) mContainerView.findViewById(R.id
                .button_content_textview);
        ImageView actionImageView = (ImageView) mContainerView.findViewById(R.id
                .button_content_imageview);
        mTipsTextView = (TextView) mContainerView.findViewById(R.id
                .button_tips_textview);
        mButtonTextView.setText(actionButtonInfo.name);
        mContainerView.setOnClickListener(actionButtonInfo.clickListener);
        loadActionImageView(actionButtonInfo, actionImageView);
        // The color filter is set on the ImageView itself, so it also tints a bitmap that arrives
        // later from the asynchronous load.
        setActionTextStyle(actionButtonInfo, mButtonTextView, actionImageView);
        updateTipsTextView(actionButtonInfo.desc);
        setUpdateViewListener(actionButtonInfo, mContainerView, mButtonTextView);
        return mContainerView;
    }

    /**
     * Returns "" before setData has built a button, otherwise the label of the latest one.
     */
    public String getButtonText() {
        if (mButtonTextView != null && mButtonTextView.getText() != null) {
            return mButtonTextView.getText().toString();
        }
        return "";
    }

    private void setActionTextStyle(LogisticDetailCardRelayPanel.ActionButtonInfo
            actionButtonInfo, TextView
            buttonTextView, ImageView actionImageView) {
        // Style 1 and 2 select fixed colors; any other value, 0 included, falls to the normal text
        // color. Icon and label always get the same color.
        if (actionButtonInfo.style == 1) {
            actionImageView.setColorFilter(mContext.getResources().getColor(R.color
                    .logistic_detail_common_storke_color));
            buttonTextView.setTextColor(mContext.getResources().getColor(R.color
                    .logistic_detail_common_storke_color));
        } else if (actionButtonInfo.style == 2) {
            actionImageView.setColorFilter(mContext.getResources().getColor(R.color
                    .logistic_detail_logistic_card_relay_button_unable_color));
            buttonTextView.setTextColor(mContext.getResources().getColor(R.color
                    .logistic_detail_logistic_card_relay_button_unable_color));
        } else {
            actionImageView.setColorFilter(mContext.getResources().getColor(R.color
                    .logistic_detail_card_extra_action_normal_textcolor));
            buttonTextView.setTextColor(mContext.getResources().getColor(R.color
                    .logistic_detail_card_extra_action_normal_textcolor));
        }
    }

    public void updateTipsTextView(String text) {
        // Needs setData first: mTipsTextView is only assigned in generateActionView, so an earlier
        // call throws NullPointerException. Null and empty text both hide the tip with GONE.
        if (!TextUtils.isEmpty(text)) {
            mTipsTextView.setVisibility(View.VISIBLE);
            mTipsTextView.setText(text);
        } else {
            mTipsTextView.setVisibility(GONE);
        }
    }

    /**
     * 重新为按钮设置新的点击的事件
     * @param listener
     */
    public void updateActionViewClickListener(OnClickListener listener) {
        // A null listener is ignored instead of clearing the current one, and before setData there
        // is no container, so nothing happens.
        if (listener != null && mContainerView != null) {
            mContainerView.setOnClickListener(listener);
        }
    }
    private void setUpdateViewListener(final LogisticDetailCardRelayPanel.ActionButtonInfo
                                               actionButtonInfo, final View containerView,
                                       final TextView buttonTextView) {
        // Only info objects with mSetViewUpdateListener true get a listener; others keep whatever
        // viewUpdateListener they already hold.
        if (!actionButtonInfo.mSetViewUpdateListener) {
            return;
        }
        actionButtonInfo.viewUpdateListener = new LogisticDetailCardRelayPanel.ViewUpdateListener() {
            @Override
            public void setButtonEnabled(boolean enabled) {
                // Enabling restores the obtain-code label, and disabling shows the waiting string
                // formatted with 60; onTextUpdated can overwrite either label afterwards.
                containerView.setEnabled(enabled);
                if (enabled) {
                    buttonTextView.setText(getResources().getString(R.string.logistic_detail_obtain_delivery_code));
                } else {
                    buttonTextView.setText(getResources().getString(R.string.logistic_detail_waiting, 60));
                }
            }

            @Override
            public void onTextUpdated(String text) {
                buttonTextView.setText(text);
            }
        };
    }

    private void loadActionImageView(LogisticDetailCardRelayPanel.ActionButtonInfo actionButtonInfo, final ImageView imageView) {
        // With no icon URL the image is removed from layout with GONE. Otherwise it is shown only
        // once a bitmap arrives on the UI thread, and a failed load leaves it as the layout
        // declares it.
        if (TextUtils.isEmpty(actionButtonInfo.iconUrl)) {
            imageView.setVisibility(GONE);
            return;
        }
        ImageLoader.getInstance().loadImage(actionButtonInfo.iconUrl, new ImageLoadCallback() {
            @Override
            public void onLoaded(String url, final Bitmap bitmap) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setVisibility(VISIBLE);
                        imageView.setImageBitmap(BitmapUtil.scaleBitmap(mContext, bitmap));
                    }
                });
            }

            @Override
            public void onFailed(Throwable throwable) {
            }
        });
    }

    private void checkIfNeedDivider(int position) {
        if (position > 0) {
            View dividerView = new View(mContext);
            dividerView.setBackgroundColor(mContext.getResources().getColor(R.color
                    .logistic_detail_divider_color));
            // One pixel wide and as tall as the row; added before the button so it separates this
            // button from the content before it.
            addView(dividerView, new LayoutParams(1, LayoutParams.MATCH_PARENT));
        }
    }
}
