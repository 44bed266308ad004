/*
 * Shows a dismissible promotion strip that slides open to 32dp when bound with a normal-type
 * PromotionBannerBean. bindWithData keeps the view hidden unless a bean exists and the cool-down
 * since the last close has passed. That close time lives in the default SharedPreferences under
 * TIME_KEY, so every instance shares it. Tapping the close icon animates the height to zero and
 * records the time; tapping the strip hides it and navigates to the bean's url. mCurrentAnimator
 * holds the running animation, so a new show, a new hide or a tap cancels it first.
 */
package com.taobao.search.sf.widgets.list.promotionbanner;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.searchbaseframe.widget.ViewWidget;
import com.taobao.htao.android.R;
import com.taobao.search.mmd.datasource.bean.PromotionBannerBean;
import com.taobao.search.mmd.util.ParseUtil;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.tao.util.DensityUtil;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

public class SFPromotionBannerWidget extends ViewWidget<SFPromotionBannerBean, View, CommonModelAdapter> {

    /**
     * Preference key for the last close time in milliseconds; recordCloseTime writes it and
     * isTimeValid reads it.
     */
    public static final String TIME_KEY = "tbsearch_promotion_banner_cloased_time";
    private TIconFontTextView mCloseButton;
    private TextView mText;
    /**
     * Banner currently bound, compared by identity so the same object is not rebound.
     */
    private PromotionBannerBean mBean;
    /**
     * Set only for jiagou banners and cleared at the start of every bind.
     */
    private boolean mWaitingForAddCart = false;
    private ValueAnimator mCurrentAnimator;

    public SFPromotionBannerWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, CommonModelAdapter model, @Nullable ViewGroup parentView, @Nullable ViewSetter setter) {
        super(activity, parent, model, parentView, setter);
    }

    @Override
    protected View onCreateView() {
        // Inflated against a throwaway FrameLayout so layout params are generated without
        // attaching, and kept GONE until data arrives.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.mmd_tbsearch_promotion_banner, new FrameLayout(getActivity()), false);
        root.setVisibility(View.GONE);
        return root;
    }

    @Override
    protected void findAllViews() {
        View root = getView();
        mCloseButton = (TIconFontTextView)root.findViewById(R.id.promotion_close_button);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getView() != null) {
                    RainbowUTUtil.ctrlClicked("PromotionBannerClose", mBean.traceMap);
                    // The time is recorded so that later binds within the interval keep the banner
                    // hidden.
                    startHideAnimation();
                    recordCloseTime();
                }
            }
        });
        mText = (TextView)root.findViewById(R.id.promotion_text);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A running show or hide animation is stopped so it cannot change the height after
                // the view is hidden.
                if (mCurrentAnimator != null && mCurrentAnimator.isStarted()) {
                    mCurrentAnimator.cancel();
                }
                View root = getView();
                if (root != null) {
                    root.setVisibility(View.GONE);
                }
                if (mBean != null) {
                    RainbowUTUtil.ctrlClicked("PromotionBannerClick",mBean.traceMap);
                    Nav.from(getActivity()).toUri(mBean.url);
                }

            }
        });

    }

    private void recordCloseTime() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // apply writes to disk in the background, but the new value is visible to isTimeValid at
        // once.
        sp.edit().putLong(TIME_KEY , System.currentTimeMillis()).apply();
    }

    @Override
    public void bindWithData(@Nullable SFPromotionBannerBean bean) {
        if (bean != null && bean.oldPromotionBannerBean != null) {
            bindWithData(bean.oldPromotionBannerBean);
        } else {
            getView().setVisibility(View.GONE);
        }
    }

    private void bindWithData(@Nullable PromotionBannerBean bean) {
        // Reset on every bind; only a jiagou banner sets it again.
        mWaitingForAddCart = false;
        if (bean == null) {
            getView().setVisibility(View.GONE);
        } else if(!isTimeValid(bean)){
            getView().setVisibility(View.GONE);
        } else if (mBean != bean) {
            mBean = bean;
            if (bean == null) {
                getView().setVisibility(View.GONE);
            } else {
                mText.setText(bean.text);
                // The text and the close icon share textColor, with 0xff666666 as the default.
                mText.setTextColor(ParseUtil.parseColor(bean.textColor,0xff666666));
                mCloseButton.setTextColor(ParseUtil.parseColor(bean.textColor,0xff666666));
                // The background uses backgroundColor, with 0xfffff18d as the default, and
                // ParseUtil.changeAlpha is applied with 0xf0.
                getView().setBackgroundColor(ParseUtil.changeAlpha(0xf0,ParseUtil.parseColor(bean.backgroundColor,0xfffff18d)));
                // Only normal banners are shown; a type other than normal or jiagou leaves the
                // visibility as it was.
                if ("normal".equals(bean.type)) {
                    startShowAnimation();
                    // traced lives on the bean, so the display event fires once per bean object.
                    if (!mBean.traced) {
                        RainbowUTUtil.ctrlClicked("PromotionBannerDisplay", mBean.traceMap);
                        mBean.traced = true;
                    }
                } else if ("jiagou".equals(bean.type)) {
                    getView().setVisibility(View.GONE);
                    mWaitingForAddCart = true;
                }

            }
        }

    }

    private boolean isTimeValid(PromotionBannerBean bean) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        long lastClosedTime = sp.getLong(TIME_KEY,0);
        // A stored time of 0, the default, means the banner was never closed, so it is always
        // shown.
        if (lastClosedTime == 0) {
            return true;
        } else {
            long currentTime = System.currentTimeMillis();
            // A negative interval falls back to 24 hours (86,400,000 ms). With a close at time t
            // and an interval of 3,600,000, the banner shows again only after t + 3,600,000 ms,
            // because the comparison is strict.
            long interval = bean.interval >= 0 ? bean.interval : 1000 * 3600 * 24; //default 24h
            return (currentTime - lastClosedTime) > interval;
        }
    }

    private void startShowAnimation() {
        if (mCurrentAnimator != null && mCurrentAnimator.isStarted()) {
            mCurrentAnimator.cancel();
        }
        getView().setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams params = getView().getLayoutParams();
        // The view may not have layout params yet, so they are created with MATCH_PARENT width.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
            getView().setLayoutParams(params);
        }
        // The height starts at zero so the first frame does not flash at full height.
        params.height = 0;

        // The height grows from 0 to 32dp over 300 ms; each update writes the height into the
        // params and requests a layout.
        mCurrentAnimator = ValueAnimator.ofInt(0,DensityUtil.dip2px(getActivity(),32));
        mCurrentAnimator.setDuration(300);
        mCurrentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = getView().getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
                    getView().setLayoutParams(params);
                }
                params.height = (Integer) animation.getAnimatedValue();
                getView().requestLayout();
            }
        });
        mCurrentAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mCurrentAnimator.start();
    }

    private void startHideAnimation() {
        if (mCurrentAnimator != null && mCurrentAnimator.isStarted()) {
            mCurrentAnimator.cancel();
        }
        // The view is made visible so the collapse can be seen even if it was hidden.
        getView().setVisibility(View.VISIBLE);

        int initValue = DensityUtil.dip2px(getActivity(),32);

        ViewGroup.LayoutParams params = getView().getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
            getView().setLayoutParams(params);
        }
        // The height starts at the full 32dp so the collapse begins from the expanded size.
        params.height = initValue;

        mCurrentAnimator = ValueAnimator.ofInt(initValue,0);
        mCurrentAnimator.setDuration(300);
        mCurrentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = getView().getLayoutParams();
                // The params are not null-checked here because they were set just before the
                // animator started.
                params.height = (Integer) animation.getAnimatedValue();
                getView().requestLayout();
            }
        });
        mCurrentAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE at the end takes the zero-height view out of the layout.
                getView().setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mCurrentAnimator.start();
    }

    @Override
    protected String getLogTag() {
        return "PromotionBannerWidget";
    }
}
