/*
 * Shows child components as swipeable pages in a view pager, with a circle page indicator laid
 * over it inside a frame layout. initView builds the frame, pager and indicator; init then creates
 * the page list, runs the parent init, hides the indicator if styled so, attaches an adapter over
 * the list and starts the timer via addTimer. addSubview collects child views into that list
 * instead of adding them to a parent view, and refreshView asks the adapter to refresh. Style sets
 * the root size and the indicator's bottom margin.
 */
package com.taobao.weapp.component.defaults;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.WeAppMessageCenter;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.ViewUtils;
import com.taobao.weapp.view.CirclePageIndicator;
import com.taobao.weapp.view.SliderTabViewPageAdapter;
import com.taobao.weapp.view.WeBasicViewPager;

import java.util.ArrayList;
import java.util.Map;

public class WeAppSliderView extends WeAppAutoplayView {

    //view
    private FrameLayout mSliderViewRoot;
    /**
     * Dot indicator bound to mViewPager in setAdapter and positioned at the bottom centre by
     * bindIndicatorCss.
     */
    private CirclePageIndicator mIndicator;

    private SliderTabViewPageAdapter pager;
    /**
     * Page views in the order addSubview received them; handed to the adapter in setAdapter and
     * pruned by removeView.
     */
    private ArrayList<View> mTabBodyViewsList;
    public boolean isInitSuccess = false;

    public WeAppSliderView(Activity context,
                           WeAppComponentDO configurableViewDO,
                           View parentView,
                           WeAppEngine engine,
                           Map<String, Object> initData) {
        super(context, configurableViewDO, parentView, engine, initData);
    }

    @Override
    protected void initView() {

        // The frame layout is the outer view; getView returns it, while getRealView returns the
        // pager.
        mSliderViewRoot = new FrameLayout(context);
        FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mViewPager = new WeBasicViewPager(context);
        mViewPager.setLayoutParams(pagerParams);

        mIndicator = new CirclePageIndicator(context);

        if (null != engine) {
            // The pager is added before the indicator, so the indicator is drawn on top of the
            // pages.
            engine.sendMessage(WeAppMessageCenter.MsgType.ADD_VIEW, mSliderViewRoot, mViewPager);
            engine.sendMessage(WeAppMessageCenter.MsgType.ADD_VIEW, mSliderViewRoot, mIndicator);
            // Registers this slider with the recycle image manager, but only when an engine is
            // present.
            engine.getRecycleImageManager().addImage(this);
        }
        view = mSliderViewRoot;
    }

    @Override
    protected void init() {
        // The page list must exist before any addSubview call and before setAdapter passes it to
        // the adapter, so it is created first.
        initBaseData();
        super.init();
        hidePoint();
        // setAdapter binds the indicator to the pager, so it must come after the pager is built in
        // initView and after the list exists.
        setAdapter();
        addTimer();
    }

    @Override
    protected void bindingCSS() {
        super.bindingCSS();
        bindIndicatorCss();

    }

    protected void bindIndicatorCss() {
        FrameLayout.LayoutParams pointParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Default bottom margin is 15, passed through getSize. String values are parsed as doubles
        // and truncated, so "12.7" gives 12. A non-numeric string keeps the default.
        int indiMarginBottom = 15;
        if (mStyleManager.getExtStyleBinding() != null) {
            Object indiMarginBottomObj = mStyleManager.getExtStyleBinding().get("indicatorMarginBottom");
            if (indiMarginBottomObj != null) {
                if (indiMarginBottomObj instanceof String) {
                    try {
                        indiMarginBottom = (int) Double.parseDouble((String) indiMarginBottomObj);
                    } catch (NumberFormatException e) {
                        // keep the default bottom margin
                    }
                } else if (indiMarginBottomObj instanceof java.lang.Number) {
                    indiMarginBottom = ((java.lang.Number) indiMarginBottomObj).intValue();
                }
            }
        }
        // The margin value is scaled by getSize, so the default 15 is a style unit, not pixels.
        pointParams.setMargins(0, 0, 0, getSize(indiMarginBottom));
        pointParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        // Fixed padding of 10 dp left and right and 5 dp top and bottom around the dots, converted
        // to pixels.
        mIndicator.setPadding(ViewUtils.dip2px(10), ViewUtils.dip2px(5), ViewUtils.dip2px(10), ViewUtils.dip2px(5));
        mIndicator.setLayoutParams(pointParams);

    }

    private void hidePoint() {
        if (null != configurableViewDO && mStyleManager != null) {
            if (mStyleManager.isPointHide()) {
                // GONE removes the indicator from layout entirely, not just from view.
                mIndicator.setVisibility(View.GONE);
            }
        }
    }

    private void setAdapter() {
        // The adapter gets the page list and the pager; refreshView and notifyDataSetChanged
        // forward to this adapter.
        pager = new SliderTabViewPageAdapter(mTabBodyViewsList, null, mViewPager);
        mViewPager.setAdapter(pager);
        mIndicator.setViewPager(mViewPager);
    }

    private void initBaseData() {
        mTabBodyViewsList = new ArrayList<View>();
    }

    @Override
    public View getView() {
        return mSliderViewRoot;
    }

    @Override
    public boolean addSubview(WeAppComponent child, View parent, boolean front) {
        boolean isSucc = false;
        // Child views are only collected, never attached to parent; the front flag is ignored, and
        // false is returned for a null child, child view or parent.
        if (null != child && child.getView() != null && null != parent) {
            // getRealView returns mViewPager, which is null after destroy, so no pages are
            // collected then.
            if (getRealView() instanceof ViewPager) {
                mTabBodyViewsList.add(child.getView());
                isSucc = true;
            }
        }
        return isSucc;
    }


    private void initRect() {

        if (parentView != null && configurableViewDO != null && configurableViewDO.styleBinding != null) {
            getSize(mStyleManager.getWidth());
            int height = getSize(mStyleManager.getHeight());
            if (height <= 0) {
                height = ViewUtils.SCREEN_HEIGHT;
            }
            view.getLayoutParams().height = height;
        }
    }

    @Override
    public ViewGroup getRealView() {
        return mViewPager;
    }

    @Override
    public void refreshView() {
        super.refreshView();
        if (view != null) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (pager != null) {
            pager.notifyDataSetChanged();
        }
    }

    @Override
    public void removeView(View view) {
        if (mTabBodyViewsList != null && mTabBodyViewsList.size() > 0) {
            // Removes the first matching view from the page list; call notifyDataSetChanged
            // afterwards for the pager to reflect it.
            mTabBodyViewsList.remove(view);
        }
    }

    @Override
    protected void setVisible() {
        super.setVisible();
    }

    @Override
    protected void setLayout() {
        super.setLayout();
        // Sizes the root frame from the style width and height after the parent layout step;
        // skipped once destroy has cleared the pager.
        if (getRealView() instanceof ViewPager) {
            int width = getSize(mStyleManager.getWidth());
            int height = getSize(mStyleManager.getHeight());
            mSliderViewRoot.getLayoutParams().height = height;
            mSliderViewRoot.getLayoutParams().width = width;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mViewPager != null) {
            // The pager is emptied and cleared after the parent teardown, so getRealView returns
            // null from then on.
            mViewPager.removeAllViews();
            mViewPager = null;
        }
    }
}
