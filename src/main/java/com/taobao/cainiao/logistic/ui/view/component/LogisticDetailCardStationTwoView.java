/*
 * Shows a predicted-arrival card with a title, a subtitle and an optional link. Tapping the link
 * reports a click, then opens a dialog that is created lazily once, is fed the current card data
 * and extra value on every tap, and is shown only if it is not already open.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.taobao.milavan.logistic.response.model.ForecastCardInfo;
import com.taobao.htao.android.R;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;
import tb.UtTracker;

/**
 * 预测到站
 */
public class LogisticDetailCardStationTwoView extends LinearLayout {
    private TextView mTitleTextView;
    private TextView mSubTitleTextView;
    private TextView mChoiceTextView;
    private Context mContext;

    /**
     * Created on the first link tap and reused after that, rather than built anew for each click.
     */
    private LogisticDetailStationTwoDialog mChoiceDialog;

    static {
        ComponentRegistry.register(936697120);
    }

    public LogisticDetailCardStationTwoView(Context context) {
        this(context, null);
    }

    public LogisticDetailCardStationTwoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailCardStationTwoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.logistic_detail_station_two_layout, this);
        initView();
        // Assigned after initView has run, so initView must not read mContext.
        mContext = context;
    }


    protected void initView() {
        mTitleTextView = (TextView) findViewById(R.id.title_textview);
        mSubTitleTextView = (TextView) findViewById(R.id.subtitle_textview);
        mChoiceTextView = (TextView) findViewById(R.id.choice_textview);
    }

    public void setData(final ForecastCardInfo cardInfo, final long extra) {
        // A null card returns at once and leaves the texts, link visibility and listener from any
        // earlier call unchanged.
        if (cardInfo == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("linkName", cardInfo.linkName);
        // The exposure map carries the link text, which may be null when the card has no link.
        UtTracker.trackExposure("Page_CNMailDetail", "detail_pickupcard2.0_predictiondisplay", map);
        mTitleTextView.setText(cardInfo.title);
        mSubTitleTextView.setText(cardInfo.secondTitle);
        if (!TextUtils.isEmpty(cardInfo.linkName)) {
            mChoiceTextView.setVisibility(VISIBLE);
            mChoiceTextView.setText(cardInfo.linkName);
            mChoiceTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    map.put("linkName", cardInfo.linkName);
                    UtTracker.trackClick("Page_CNMailDetail", "detail_pickupcard2.0_predictionclick", map);
                    // Reuses one dialog across taps. A new one is built only if none exists yet.
                    if (mChoiceDialog == null) {
                        mChoiceDialog = new LogisticDetailStationTwoDialog(mContext);
                    }
                    // Called on every tap, so the dialog shows the cardInfo and extra from the
                    // latest setData, even when it is reused.
                    mChoiceDialog.setData(cardInfo,extra);
                    showChoiceDialog();
                }
            });
        } else {
            mChoiceTextView.setVisibility(GONE);
        }
    }


    private void showChoiceDialog() {
        // Checking isShowing prevents a second tap from showing the dialog again while it is
        // already open.
        if (mChoiceDialog != null && !mChoiceDialog.isShowing()) {
            mChoiceDialog.show();
        }
    }



}
