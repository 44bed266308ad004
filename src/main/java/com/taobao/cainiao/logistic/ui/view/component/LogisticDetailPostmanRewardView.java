/*
 * Shows the reward entry: an icon and a label whose colors depend on a remote highlight switch,
 * plus an optional floating tip whose text and one-time key come from a JSON config. setData sets
 * visibility, colors and the tip, then installs a click handler. The handler navigates to the
 * package's reward URL, records the tip key as shown in ConfigStore and hides the tip. When the
 * tip appears, and again when a click dismisses it, a RewardHeightListener (if one was passed
 * through the two-argument setData) gets +23dp or -23dp converted to pixels so the host can adjust
 * its spacing.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.cainiao.util.ConfigStore;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.htao.android.R;

import tb.ComponentRegistry;
import tb.ConfigManager;
import tb.NavigationHelper;
import tb.UtTracker;

public class LogisticDetailPostmanRewardView extends LinearLayout {
    /**
     * Kept for resource lookups and navigation inside the click handler.
     */
    private Context mContext;
    private ImageView mImage;
    private TextView mTextView;
    private LogisticDetailFeedbackFloatingTip mFloatingTip;
    /**
     * Stays null unless the two-argument setData has been called, and it keeps the last listener
     * passed across later calls.
     */
    private RewardHeightListener mListener;
    /**
     * Receives a pixel height: positive when the tip is shown, negative when a click dismisses it.
     */
    public interface RewardHeightListener {
        void onRewardHeightChanged(int height);
    }

    static {
        ComponentRegistry.register(-890798661);
    }

    public LogisticDetailPostmanRewardView(Context context) {
        this(context, null);
    }

    public LogisticDetailPostmanRewardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailPostmanRewardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflation happens in the constructor so the child views exist before any setData call.
        initView();
    }

    protected void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.logistic_detail_postman_reward_view_layout, this);
        mFloatingTip = (LogisticDetailFeedbackFloatingTip)findViewById(R.id.reward_floating_tip);
        mImage = (ImageView)findViewById(R.id.reward_postman_image);
        mTextView = (TextView)findViewById(R.id.reward_postman_text);
    }

    public void setData(final LogisticsPackageDO packageDO) {
        // An invalid package hides the whole entry and returns early, so nothing below runs and no
        // display event is logged.
        if (!LogisticCheckUtil.isValid(packageDO)) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        // Any non-empty value of this switch turns on the stroke color for both icon and text; the
        // empty default keeps the normal colors.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig("logistic_detail", "logistic_reward_postman_highlight", ""))) {
            mImage.setColorFilter(mContext.getResources().getColor(R.color.logistic_detail_common_storke_color));
            mTextView.setTextColor(mContext.getResources().getColor(R.color.logistic_detail_common_storke_color));
        } else {
            mImage.setColorFilter(mContext.getResources().getColor(R.color.logistic_detail_reward_postman_image_normal));
            mTextView.setTextColor(mContext.getResources().getColor(R.color.logistic_detail_list_header_textcolor));
        }

        if (canShowFloatingTip()) {
            mFloatingTip.setVisibility(View.VISIBLE);
            mFloatingTip.setTipText(getFloatingTip());
            if (mListener != null) {
                // The listener learns the tip's height only when the tip is shown here, so a
                // hidden tip sends no notification.
                mListener.onRewardHeightChanged(DensityUtil2.dp2px(mContext, 23f));
            }

        } else {
            mFloatingTip.setVisibility(View.GONE);
        }

        // The handler is replaced on every call and captures this call's package, so the last
        // package set decides the reward URL.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.getInstance().navigate(mContext, packageDO.extPackageAttr.EXPRESS_MAN_SERVICE.rewardUrl);
                // Persisting the key makes canShowFloatingTip return false from then on, so the
                // tip is shown until the first click.
                setFloatingTipShowed();
                mFloatingTip.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.onRewardHeightChanged(- DensityUtil2.dp2px(mContext, 23f));
                }
                UtTracker.trackClick("Page_CNMailDetail", "givegift_click");
            }
        });
        // Logged on every setData call with a valid package, including repeat calls.
        UtTracker.trackDisplay("Page_CNMailDetail", "givegift_display");
    }

    public void setData(final LogisticsPackageDO packageDO, RewardHeightListener listener) {
        // The listener is stored before delegating so the tip-shown notification inside setData
        // can reach it.
        mListener = listener;
        setData(packageDO);
    }

    // 配置了提示文案且该key尚未展示过时才展示悬浮提示
    public static boolean canShowFloatingTip() {
        // The config is a JSON object with a "key" and a "value". For example,
        // {"key":"k1","value":"hi"} gives true while ConfigStore lacks k1, and false once
        // setFloatingTipShowed has stored k1. An empty value gives false.
        String config = ConfigManager.getInstance().getConfig("logistic_detail", "logistic_reward_postman_tip", "");
        if (!TextUtils.isEmpty(config)) {
            JSONObject jsonObject = JSON.parseObject(config);
            String key = jsonObject.getString("key");
            String value = jsonObject.getString("value");
            if (!ConfigStore.getInstance().contains(key) && !TextUtils.isEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    // 取得提示文案
    public static String getFloatingTip() {
        // Returns the tip text without checking the shown key, so callers check canShowFloatingTip
        // first; a config without "value" yields null.
        String config = ConfigManager.getInstance().getConfig("logistic_detail", "logistic_reward_postman_tip", "");
        if (!TextUtils.isEmpty(config)) {
            JSONObject jsonObject = JSON.parseObject(config);
            return jsonObject.getString("value");
        }
        return "";
    }

    // 记录该key对应的提示已经展示过
    public static void setFloatingTipShowed() {
        // With no config, nothing is stored and the tip stays hidden anyway, because
        // canShowFloatingTip needs the same config.
        String config = ConfigManager.getInstance().getConfig("logistic_detail", "logistic_reward_postman_tip", "");
        if (!TextUtils.isEmpty(config)) {
            JSONObject jsonObject = JSON.parseObject(config);
            String key = jsonObject.getString("key");
            ConfigStore.getInstance().put(key, "true");
        }
    }
}
