/*
 * Shows a four-part countdown (days, hours, minutes, seconds) built from digit images, toward a
 * start time and then toward an end time read from data binding. bindingData parses the times and
 * three background colours, and init either greys out the view when they are invalid or inflates
 * the layout, wires the image click and calls startTiming. startTiming picks PRE, ONGOING or
 * COMPLETE from the current time and, for the first two, runs a ShopCountDown whose ticks call
 * doDraw. Each timer's onFinish calls startTiming again, so the view steps from PRE to ONGOING to
 * COMPLETE; destroy cancels whichever timers exist.
 */
package com.taobao.weapp.tb.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.tb.utils.WeAppViewUtils;

import java.sql.Timestamp;
import java.util.Map;

/**
 * 小程序计时器
 *
 */
public class ShopWeAppChronometerView extends WeAppComponent {
    /**
     * Read once when the class loads and used to turn the end-state image size from dp into
     * pixels.
     */
    private static final float SCALE = WeAppViewUtils.getScreenDensity();
    /**
     * Indexed by a single digit 0 to 9, so each index must stay in that range.
     */
    private static final int[] DRAWABLE_IDS = new int[]{R.drawable.shop_num_zero, R.drawable.shop_num_one,
            R.drawable.shop_num_two, R.drawable.shop_num_three, R.drawable.shop_num_four, R.drawable.shop_num_five,
            R.drawable.shop_num_six, R.drawable.shop_num_seven, R.drawable.shop_num_eight, R.drawable.shop_num_nine};
    private long startTime;
    private long endTime;
    private ImageView ivDayTens;
    private ImageView ivDayUnit;
    private ImageView ivHourTens;
    private ImageView ivHourUnit;
    private ImageView ivMinTens;
    private ImageView ivMinUnit;
    private ImageView ivSecTens;
    private ImageView ivSecUnit;
    private TextView tvTips;
    private String destUrl;

    private TimeState currentState;
    private TUrlImageView img_refer;
    private int preBgColor;
    private int ingBgColor;
    private int endBgColor;
    private ShopCountDown preCount;
    private ShopCountDown ingCount;

    public ShopWeAppChronometerView(Activity context, WeAppComponentDO configurableViewDO, View parentView,
            WeAppEngine engine, Map<String, Object> initData) {
        super(context, configurableViewDO, parentView, engine, initData);
    }

    @Override
    protected void bindingData() {
        super.bindingData();
        try {
            // Timestamp.valueOf needs the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...]; a missing key
            // gives a NullPointerException from toString, and a bad format gives an
            // IllegalArgumentException.
            startTime = Timestamp.valueOf(mDataManager.getObjectFormDataBinding("startTime").toString()).getTime();
            endTime = Timestamp.valueOf(mDataManager.getObjectFormDataBinding("endTime").toString()).getTime();
            preBgColor = Color.parseColor(mDataManager.getObjectFormDataBinding("preBgColor").toString());
            ingBgColor = Color.parseColor(mDataManager.getObjectFormDataBinding("ingBgColor").toString());
            endBgColor = Color.parseColor(mDataManager.getObjectFormDataBinding("endBgColor").toString());
        } catch (Exception e) {
            startTime = -1;
            endTime = -1;
        }
    }

    @Override
    protected void init() {
        super.init();
        // An end before the start is also rejected, so the timers never count a negative span.
        if (startTime == -1 || endTime == -1 || endTime < startTime) {
            // Only the background colour is set here; loadView is skipped, so the digit views and
            // tvTips stay null.
            view.setBackgroundColor(Color.parseColor("#f8f8f8"));
        } else {
            loadView();
            setViewAction();
            startTiming();
        }
    }

    /**
     * 加载布局文件
     */
    private void loadView() {
        Object obj = mDataManager.getObjectFormDataBinding("destUrl");
        // The destUrl binding picks the layout: only the up/down layout has img_refer, so the
        // clickable image exists only when destUrl is bound.
        if (obj == null) {
            view = context.getLayoutInflater().inflate(R.layout.shop_wa_countdown_left_right, null);
        } else {
            destUrl = obj.toString();
            view = context.getLayoutInflater().inflate(R.layout.shop_wa_countdown_up_down, null);
            img_refer = view.findViewById(R.id.img_refer);
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        tvTips = view.findViewById(R.id.tv_tips);

        ivDayTens = view.findViewById(R.id.iv_day_tens);
        ivDayUnit = view.findViewById(R.id.iv_day_unit);
        ivHourTens = view.findViewById(R.id.iv_hour_tens);
        ivHourUnit = view.findViewById(R.id.iv_hour_unit);
        ivMinTens = view.findViewById(R.id.iv_min_tens);
        ivMinUnit = view.findViewById(R.id.iv_min_unit);
        ivSecTens = view.findViewById(R.id.iv_sec_tens);
        ivSecUnit = view.findViewById(R.id.iv_sec_unit);
    }

    private void setViewAction() {
        // Without both the image view and a URL there is nothing to open, so no listener is
        // attached.
        if (img_refer != null && destUrl != null) {
            img_refer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Nav.from(context).toUri(destUrl);
                    utClick();
                }
            });
        }
    }

    /**
     * 埋点
     */
    private void utClick() {
        // Falls back to userId when seller_id is absent in the data pool.
        Object sellerId = engine.getDataManager().getFromDataPool("seller_id");
        if (sellerId == null) {
            sellerId = engine.getDataManager().getFromDataPool("userId");
        }
        Object shopId = engine.getDataManager().getFromDataPool("shop_id");
        // Stays null when no id and no spm is found; otherwise parts are joined with commas, e.g.
        // seller_id=1,shop_id=2,spm=a.b.
        String utString = null;
        if (sellerId != null) {
            utString = "seller_id=" + sellerId;
        }
        if (shopId != null) {
            // If no seller or user id is found, the shop id starts the string.
            utString = (utString == null ? "" : utString + ",") + "shop_id=" + shopId;
        }
        String spm = WeAppViewUtils.getSpmValue(this);
        if (!TextUtils.isEmpty(spm)) {
            utString = (utString == null ? "" : utString + ",") + "spm=" + spm;
        }
        WeAppViewUtils.utClickOnPage("Page_Shop", "Button", "CountDownTime", utString);
    }

    /**
     * 启动计时器
     */
    private void startTiming() {
        // Running on the UI thread means the timers are created there and the view changes made by
        // them happen on that thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Saved in currentState, then used to pick the background, tip text and which
                // remaining time to count down.
                currentState = getCurrentState();
                switch (currentState) {
                    case PRE:
                        updatePreBg();
                        preCount = new ShopCountDown(getStartRemainTime(), 1000L);
                        preCount.start();
                        break;
                    case ONGOING:
                        updateIngBg();
                        ingCount = new ShopCountDown(getEndRemainTime(), 1000L);
                        ingCount.start();
                        break;
                    case COMPLETE:
                        updateEndBg();
                        break;
                }
            }
        });
    }

    private TimeState getCurrentState() {
        long now = WeAppViewUtils.getCurrentTime();
        // Example with startTime 1000 and endTime 5000: now 999 is PRE, now 1000 to 4999 is
        // ONGOING, and now 5000 or later is COMPLETE.
        return now < startTime ? TimeState.PRE : now >= endTime ? TimeState.COMPLETE : TimeState.ONGOING;
    }

    /**
     * Splits the remaining milliseconds into whole days, hours, minutes and seconds and shows each
     * as two digits. Example: 90061000 ms is 1 day (86400000) + 1 h (3600000) + 1 min (60000) + 1
     * s (1000), shown as 01 01 01 01. A day count of 100 or more indexes past DRAWABLE_IDS; the
     * exception is caught and logged, and the digits already set stay.
     */
    private void doDraw(long remain) {
        try {
            Resources res = context.getResources();
            int day = (int) (remain / (24 * 60 * 60 * 1000));
            ivDayTens.setImageDrawable(res.getDrawable(DRAWABLE_IDS[day / 10]));
            ivDayUnit.setImageDrawable(res.getDrawable(DRAWABLE_IDS[day % 10]));

            // Long factors such as 24L keep the subtraction in long arithmetic.
            int hour = (int) ((remain - day * 24L * 60 * 60 * 1000) / (60 * 60 * 1000));
            ivHourTens.setImageDrawable(res.getDrawable(DRAWABLE_IDS[hour / 10]));
            ivHourUnit.setImageDrawable(res.getDrawable(DRAWABLE_IDS[hour % 10]));

            int min = (int) ((remain - day * 24L * 60 * 60 * 1000 - hour * 60L * 60 * 1000) / (60 * 1000));
            ivMinTens.setImageDrawable(res.getDrawable(DRAWABLE_IDS[min / 10]));
            ivMinUnit.setImageDrawable(res.getDrawable(DRAWABLE_IDS[min % 10]));

            int sec = (int) ((remain - day * 24L * 60 * 60 * 1000 - hour * 60L * 60 * 1000 - min * 60L * 1000) / 1000);
            ivSecTens.setImageDrawable(res.getDrawable(DRAWABLE_IDS[sec / 10]));
            ivSecUnit.setImageDrawable(res.getDrawable(DRAWABLE_IDS[sec % 10]));
        } catch (Exception e) {
            Log.e("ShopWAChronometerView", "maybe array out of index.server data problem", e);
        }
    }

    private long getStartRemainTime() {
        return startTime - WeAppViewUtils.getCurrentTime();
    }

    private long getEndRemainTime() {
        return endTime - WeAppViewUtils.getCurrentTime();
    }

    private void updatePreBg() {
        // Catches the NullPointerException raised when views such as tvTips were not found in the
        // inflated layout.
        try {
            view.setBackgroundColor(preBgColor);
            tvTips.setText(context.getResources().getString(R.string.shop_wa_countdown_pre));

            Object preImgUrl = mDataManager.getObjectFormDataBinding("preBtnImage");
            if (preImgUrl != null && img_refer != null) {
                img_refer.setImageUrl(preImgUrl.toString());
            }
        } catch (NullPointerException e) {
            Log.e("ShopWAChronometerView", "updatePreBg:" + e);
        }
    }

    private void updateIngBg() {
        try {
            view.setBackgroundColor(ingBgColor);
            tvTips.setText(context.getResources().getString(R.string.shop_wa_countdown_ing));

            Object ingUrl = mDataManager.getObjectFormDataBinding("ingBtnImage");
            if (ingUrl != null && img_refer != null) {
                img_refer.setImageUrl(ingUrl.toString());
            }
        } catch (NullPointerException e) {
            Log.e("ShopWAChronometerView", "updateIngBg:" + e);
        }
    }

    private void updateEndBg() {
        try {
            view.setBackgroundColor(endBgColor);
            tvTips.setText(context.getResources().getString(R.string.shop_wa_countdown_end));

            Object endImgUrl = mDataManager.getObjectFormDataBinding("endBtnImage");
            if (endImgUrl != null && img_refer != null) {
                ViewGroup.LayoutParams lp = img_refer.getLayoutParams();
                // Fixed 57x43 dp size for the end image; at density 2 this is 114x86 pixels.
                lp.height = (int) (43 * SCALE);
                lp.width = (int) (57 * SCALE);
                img_refer.setImageUrl(endImgUrl.toString());
            }
        } catch (NullPointerException e) {
            Log.e("ShopWAChronometerView", "updateEndBg:" + e);
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        // Both timers are checked because a PRE timer that finished is still held in preCount
        // after the ONGOING timer starts.
        if (preCount != null) {
            preCount.cancel();
            preCount = null;
        }
        if (ingCount != null) {
            ingCount.cancel();
            ingCount = null;
        }
    }

    /**
     * Wraps CountDownTimer so that each tick redraws the digits and the end of a phase moves the
     * view to its next state.
     */
    class ShopCountDown extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public ShopCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            doDraw(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // Shows all zeros first, since the last tick can come before the full span has passed.
            doDraw(0);
            // Re-reads the current time, so a finished PRE count starts the ONGOING count and a
            // finished ONGOING count shows the COMPLETE state.
            startTiming();
        }
    }

    enum TimeState {
        PRE, ONGOING, COMPLETE;
    }
}
