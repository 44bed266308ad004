/*
 * Builds a vertical title bar: an upper bar with left, right and three center panels, and a bottom
 * strip below it, all inflated once in the constructor. Callers put action objects into these
 * panels. Each action is added as a child view and also kept in mActions with a location code (0
 * left, 1 right, 2 center, 3 bottom), so a clear method can drop one group and broadcast methods
 * can reach actions by type. The background drawable and its alpha are kept as fields, so a new
 * background takes the last alpha. The show and hide methods animate the whole view, and the
 * overridden setVisibility keeps any loading action in step.
 */
package com.alibaba.triver.kit.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.api.widget.action.BackAction;
import com.alibaba.triver.kit.api.widget.action.CloseAction;
import com.alibaba.triver.kit.api.widget.action.LoadingAction;
import com.alibaba.triver.kit.api.widget.action.LogoAction;
import com.alibaba.triver.kit.api.widget.action.TagAction;
import com.alibaba.triver.kit.api.widget.action.TitleAction;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

import tb.ComponentRegistry;
import tb.TitleBarAction;
import tb.TriverAction;
import tb.TriverPage;
import tb.LoadingWidget;
import tb.TitleView;
import tb.TriverTitleBar;

public class TRiverTitleView extends LinearLayout implements TitleView, LoadingWidget, tb.TitleBarView {
    private Context mContext;
    /**
     * Every placed action is also recorded here with its location code. The clear methods filter
     * on that code, and the broadcast setters walk this list in the order actions were added.
     */
    private List<TriverAction> mActions = new ArrayList<>();
    private Drawable mBgDrawable;
    /**
     * Alpha from 0 to 255 for the upper bar's background drawable only. It starts at 0, so a
     * background set before any setTitleBarAlpha call is fully transparent.
     */
    private int mAlpha;
    private ViewGroup mNavigatorBarBottom;
    private ViewGroup mTitleBar;

    private LinearLayout mRightPanel;
    private LinearLayout mLeftPanel;
    private LinearLayout mCenterPanel;
    private LinearLayout mCenterLeftPanel;
    private LinearLayout mCenterRightPanel;
    protected String mTextStyle;

    static {
        ComponentRegistry.register(-1171365687);
        ComponentRegistry.register(-324307909);
    }

    public TRiverTitleView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TRiverTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public TRiverTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        // Both layouts are inflated into this view in order, so the vertical orientation puts the
        // bar above the bottom strip. The panel lookups below search both inflated trees.
        setId(R.id.triver_title_bar_view);
        setOrientation(VERTICAL);
        setBackgroundResource(android.R.color.white);

        View.inflate(getContext(), R.layout.triver_navigationbar, this);
        mTitleBar = (ViewGroup) findViewById(R.id.titlebar);

        View.inflate(getContext(), R.layout.triver_navigatorbar_bottom, this);
        mNavigatorBarBottom = (ViewGroup) findViewById(R.id.titleBarBottom);

        ViewGroup.LayoutParams layoutParams = mTitleBar.getLayoutParams();
        // The first height comes from the proxy with no app. attachPage later replaces it with a
        // height computed for the page's app.
        layoutParams.height = RVProxy.get(IPageLoadProxy.class).getDefaultTitleBarHeight(getContext(), null);
        mTitleBar.setLayoutParams(layoutParams);

        int topHeight = 0;

        //在大于等于19及4.4的版本才能添加以下方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //首先写上状态栏高度
            topHeight += DensityUtils.getStatusBarHeight(getContext());
            // The top padding pushes the bar's content below the status bar. For example, a 72 px
            // status bar on a density-3 screen with the property set to "1" gives about 72 − 9 =
            // 63 px.
            String miuiNotch = DensityUtils.getSystemProperty("ro.miui.notch");
            if ("1".equals(miuiNotch)) {//小米凹形屏需要减去一部分高度
                topHeight -= DensityUtils.dip2px(getContext(), 3.0f);
            }
        }
        // The left padding is kept, but right and bottom padding are forced to 0.
        mTitleBar.setPadding(mTitleBar.getPaddingLeft(), topHeight, 0, 0);

        mRightPanel = findViewById(R.id.right_panel);
        mLeftPanel = findViewById(R.id.left_panel);
        mCenterPanel = findViewById(R.id.center_panel);
        mCenterLeftPanel = findViewById(R.id.center_left_panel);
        mCenterRightPanel = findViewById(R.id.center_right_panel);
    }

    public Drawable getContentBgDrawable() {
        return mBgDrawable;
    }

    /**
     * This changes only the background drawable's alpha, not the view's own alpha used by the show
     * and hide animations. The value is stored so later setTitleBarBgDrawable or
     * setTitleBarBgColor calls reuse it.
     */
    public void setTitleBarAlpha(int alpha) {
        mAlpha = alpha;
        if (mBgDrawable != null) {
            mBgDrawable.setAlpha(alpha);
        }
    }

    public void clearLeftActions() {
        mLeftPanel.removeAllViews();
        // The list is walked backwards so that removing by index does not shift entries that are
        // still to be checked.
        for (int i = mActions.size() - 1; i >= 0; i--) {
            TriverAction action = mActions.get(i);
            if (action.location == 0) {
                mActions.remove(i);
            }
        }
    }

    public void addLeftAction(TriverAction action) {
        if (action != null) {
            action.location = 0;
            mActions.add(action);
            // The style is applied after the view is obtained and added. An empty or null stored
            // style leaves the action's own styling alone.
            mLeftPanel.addView(action.getView(getContext()));
            if (!TextUtils.isEmpty(mTextStyle)) {
                action.setStyle(mTextStyle);
            }
        }
    }

    public void clearRightActions() {
        mRightPanel.removeAllViews();
        for (int i = mActions.size() - 1; i >= 0; i--) {
            TriverAction action = mActions.get(i);
            if (action.location == 1) {
                mActions.remove(i);
            }
        }
    }

    public void addRightAction(TriverAction action) {
        if (action != null) {
            mActions.add(action);
            action.location = 1;
            // Each new right action goes in at index 0. The most recently added one therefore
            // comes first in the right panel. For example, adding A then B gives the order B, A.
            mRightPanel.addView(action.getView(getContext()), 0);
            if (!TextUtils.isEmpty(mTextStyle)) {
                action.setStyle(mTextStyle);
            }
        }
    }

    public void clearCenterActions() {
        // All three center sub-panels are cleared together because center actions share one
        // location code whatever their alignment.
        for (int i = mActions.size() - 1; i >= 0; i--) {
            TriverAction action = mActions.get(i);
            if (action.location == 2) {
                mActions.remove(i);
            }
        }
        mCenterRightPanel.removeAllViews();
        mCenterLeftPanel.removeAllViews();
        mCenterPanel.removeAllViews();
    }

    @Override
    public void addCenterAction(TriverAction action, int alignment) {
        // Alignment 0 goes to the center-left panel, 1 to center-right and 2 to the middle. Any
        // other value adds no view, but the action is still styled and recorded under location 2.
        switch (alignment) {
            case 0:
                mCenterLeftPanel.addView(action.getView(getContext()));
                break;
            case 1:
                mCenterRightPanel.addView(action.getView(getContext()));
                break;
            case 2:
                mCenterPanel.addView(action.getView(getContext()));
                break;
        }
        if (!TextUtils.isEmpty(mTextStyle)) {
            action.setStyle(mTextStyle);
        }
        action.location = 2;
        mActions.add(action);
    }

    public void clearBottomAction() {
        // This empties the strip below the bar; its actions carry location code 3.
        mNavigatorBarBottom.removeAllViews();
        for (int i = mActions.size() - 1; i >= 0; i--) {
            TriverAction action = mActions.get(i);
            if (action.location == 3) {
                mActions.remove(i);
            }
        }
    }

    @Override
    public void addBottomAction(TriverAction action) {
        if (action != null) {
            action.location = 3;
            mNavigatorBarBottom.addView(action.getView(getContext()));
            mActions.add(action);
            if (!TextUtils.isEmpty(mTextStyle)) {
                action.setStyle(mTextStyle);
            }
        }
    }

    @Override
    public void removeAction(TriverAction action) {
        if (action == null) {
            return;
        }
        // The location code is not consulted here. The view is removed from every panel, and a
        // panel that does not hold it is left unchanged.
        mActions.remove(action);
        View actionView = action.getView(getContext());
        mCenterLeftPanel.removeView(actionView);
        mCenterPanel.removeView(actionView);
        mCenterRightPanel.removeView(actionView);
        mLeftPanel.removeView(actionView);
        mRightPanel.removeView(actionView);
        mNavigatorBarBottom.removeView(actionView);
    }

    /** Removes an action named by its other type, the kit's action that it is. */
    public void removeAction(TitleBarAction action) {
        // Only TitleBarAction instances that are also TriverAction are removed; any other action
        // is ignored.
        if (action instanceof TriverAction) {
            removeAction((TriverAction) action);
        }
    }

    public void setTitleBarBgDrawable(Drawable bgDrawable) {
        if (bgDrawable != null) {
            // The stored alpha is applied before the drawable is installed, so the new background
            // keeps the bar's current transparency. A null drawable clears the upper bar's
            // background.
            bgDrawable.setAlpha(mAlpha);
        }
        mBgDrawable = bgDrawable;
        // setBackground exists from API 16; older versions need the older setter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mTitleBar.setBackgroundDrawable(mBgDrawable);
        } else {
            mTitleBar.setBackground(mBgDrawable);
        }
        for (TriverAction action : mActions) {
        }
    }

    public void setTitleBarBgColor(int color) {
        // A fresh ColorDrawable is built on each call and given the stored alpha. With the
        // starting alpha of 0, the colour stays invisible until setTitleBarAlpha is called.
        Drawable drawable = new ColorDrawable(color);
        drawable.setAlpha(mAlpha);
        mBgDrawable = drawable;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mTitleBar.setBackgroundDrawable(mBgDrawable);
        } else {
            mTitleBar.setBackground(mBgDrawable);
        }
        for (TriverAction action : mActions) {
        }
    }

    /**
     * Only the upper bar's layout height changes; the bottom strip keeps its own size.
     */
    public void setBarHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mTitleBar.getLayoutParams();
        layoutParams.height = height;
        mTitleBar.setLayoutParams(layoutParams);
    }

    public int getBarHeight() {
        return mTitleBar.getLayoutParams().height;
    }

    @Override
    public void setLogo(String logoUri) {
        // Every logo action gets the URI, not just the first one found.
        for (TriverAction action : mActions) {
            if (action instanceof LogoAction) {
                ((LogoAction) action).setLogo(logoUri);
            }
        }
    }

    public void setLogo(Drawable logoDrawable) {
        for (TriverAction action : mActions) {
            if (action instanceof LogoAction) {
                ((LogoAction) action).setLogo(logoDrawable);
            }
        }
    }

    @Override
    public void setTitle(String title) {
        for (TriverAction action : mActions) {
            if (action instanceof TitleAction) {
                ((TitleAction) action).setName(title);
            }
        }
    }

    /**
     * Each call with a non-empty tag adds 16.5 dp to the bar's current height. For example, at
     * density 2 one call adds about 33 px and a second call adds another 33 px. An empty tag is
     * still passed to the tag actions but leaves the height unchanged.
     */
    protected void setTag(String tag) {
        for (TriverAction action : mActions) {
            if (action instanceof TagAction) {
                TagAction tagAction = (TagAction) action;
                tagAction.setTag(tag);
            }
        }
        if (!TextUtils.isEmpty(tag)) {
            setBarHeight(getBarHeight() + DensityUtils.dip2px(mContext, 16.5f));
        }
    }

    /**
     * The listener is set on every back action currently in the list; actions added afterwards do
     * not get it.
     */
    public void setOnBackClickListener(OnClickListener clickListener) {
        for (TriverAction action : mActions) {
            if (action instanceof BackAction) {
                ((BackAction) action).setOnBackClickListener(clickListener);
            }
        }
    }

    public void setOnCloseClickListener(OnClickListener clickListener) {
        for (TriverAction action : mActions) {
            if (action instanceof CloseAction) {
                ((CloseAction) action).setOnCloseClickListener(clickListener);
            }
        }
    }

    /**
     * The stored style is applied again on show, after each action's own onShow.
     */
    public void onShow() {
        for (TriverAction action : mActions) {
            action.onShow();
            if (!TextUtils.isEmpty(mTextStyle)) {
                action.setStyle(mTextStyle);
            }
        }
    }

    public void onDestroy() {
        for (TriverAction action : mActions) {
            action.onDestroy();
        }
    }

    public void onHide() {
        for (TriverAction action : mActions) {
            action.onHide();
        }
    }

    /**
     * The style is stored so actions added later get it too. It is also pushed at once to every
     * current action, even when it is empty.
     */
    public void setStyle(String style) {
        mTextStyle = style;
        for (TriverAction action : mActions) {
            action.setStyle(style);
        }
    }

    public void hideTitleContainer() {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public <T> T getAction(Class<T> clazz) {
        for (TriverAction action : mActions) {
            if (clazz.isInstance(action)) {
                return (T) action;
            }
        }
        return null;
    }

    /**
     * This is the live list, so changes a caller makes to it change what the clear and broadcast
     * methods see.
     */
    public List<TriverAction> getActions() {
        return mActions;
    }

    @Override
    public void setVisibility(int visibility) {
        // Any visibility change, including those made by showTitleBar and hideTitleBar, also shows
        // the first loading action when the view becomes VISIBLE and hides it for INVISIBLE or
        // GONE.
        super.setVisibility(visibility);
        LoadingAction loadingAction = getAction(LoadingAction.class);
        if (loadingAction != null) {
            if (visibility == View.VISIBLE) {
                loadingAction.showLoading();
            } else {
                loadingAction.hideLoading();
            }
        }
    }

    public void showTitleBar(NavigatorBarAnimType type) {
        // Only an already VISIBLE bar is skipped. An INVISIBLE or GONE bar is shown again.
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        if (type == NavigatorBarAnimType.NULL) {
            // The alpha is reset to 1 because an earlier ALPHA hide leaves the view at alpha 0.
            setAlpha(1);
            setVisibility(View.VISIBLE);
        } else if (type == NavigatorBarAnimType.ALPHA) {
            setAlpha(0);
            setVisibility(View.VISIBLE);
            // The view's alpha is animated from 0 to 1 over 500 ms. It is made visible first so
            // the fade can be seen.
            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
            alphaAnimator.setDuration(500);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentValue = (float) animation.getAnimatedValue();
                    setAlpha(currentValue);
                }
            });
            alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            alphaAnimator.addListener(new Animator.AnimatorListener() {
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
            alphaAnimator.start();
        } else if (type == NavigatorBarAnimType.TRANS) {
            // The bar slides down from one full height above its place. The height is read when
            // the call is made, so a bar that was never laid out has height 0 and does not move.
            TranslateAnimation trans = new TranslateAnimation(0, 0, -getHeight(), 0);
            setAlpha(1);
            setVisibility(View.VISIBLE);
            trans.setDuration(500);
            trans.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            // The translation is not kept after the animation, so the view ends at its laid-out
            // position.
            trans.setFillAfter(false);
            startAnimation(trans);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public void hideTitleBar(NavigatorBarAnimType type) {
        // Only GONE is treated as already hidden. An INVISIBLE bar is still taken through the
        // chosen hide path.
        if (getVisibility() == View.GONE) {
            return;
        }
        if (type == NavigatorBarAnimType.NULL) {
            setAlpha(1);
            setVisibility(View.GONE);
        } else if (type == NavigatorBarAnimType.ALPHA) {
            setAlpha(1);
            // The bar is made visible for the fade, and its loading action is shown through
            // setVisibility. Both are switched off when the view is set to GONE at the end. The
            // alpha stays at 0 afterwards, which is why the show paths reset it.
            setVisibility(View.VISIBLE);
            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1f, 0f);
            alphaAnimator.setDuration(500);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentValue = (float) animation.getAnimatedValue();
                    setAlpha(currentValue);
                }
            });
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setVisibility(View.GONE);
                }
            });
            alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            alphaAnimator.start();
        } else if (type == NavigatorBarAnimType.TRANS) {
            // The bar slides up by its own height. It becomes GONE only when the animation ends,
            // so its space stays in the layout for the 500 ms.
            TranslateAnimation trans = new TranslateAnimation(0, 0, 0, -getHeight());
            setAlpha(1);
            setVisibility(View.VISIBLE);
            trans.setDuration(500);
            trans.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            trans.setFillAfter(false);
            startAnimation(trans);
        } else {
            setVisibility(View.GONE);
        }

    }

    /**
     * The height now depends on the page's app. It replaces any earlier height, including extra
     * height added by setTag.
     */
    public void attachPage(TriverPage page) {
        ViewGroup.LayoutParams layoutParams = mTitleBar.getLayoutParams();
        layoutParams.height = RVProxy.get(IPageLoadProxy.class).getDefaultTitleBarHeight(getContext(), page.getApp());
        mTitleBar.setLayoutParams(layoutParams);
    }
}
