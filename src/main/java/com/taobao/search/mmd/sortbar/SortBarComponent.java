/*
 * Builds and drives a search sort bar: a row of sort buttons, an optional reusable coupon-filter
 * button, a list-style toggle button, and a popup that drops below the bar to show a drop-down
 * list. Rendering entry points such as renderSortBar and hideInnerSortList pass work to
 * SortBarBusiness, which calls back into the public update and show methods here. Every clickable
 * view carries its data bean as its view tag, and onClick routes by the tag's class and type
 * string, or by view id when the tag is null. The static selected and unselected colors are loaded
 * in findAllViews and shared by every instance.
 */
package com.taobao.search.mmd.sortbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.search.mmd.arch.StandardComponent;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.bean.CouponFilterBeanMMD;
import com.taobao.search.mmd.datasource.bean.ListStyle;
import com.taobao.search.mmd.datasource.bean.SortBarBean;
import com.taobao.search.mmd.datasource.bean.SortBean;
import com.taobao.search.mmd.util.ViewUtil;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.RxComponentEvent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.tao.Globals;
import com.taobao.tao.util.DensityUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

public class SortBarComponent extends StandardComponent<SortBarBean, View> implements View.OnClickListener {
    public static final String TAG = "SortBarComponent";
    /**
     * Static, so the last findAllViews call on any instance sets them for all; they stay 0
     * (transparent) until one has run.
     */
    public static int SELECT_COLOR;
    public static int UNSELECT_COLOR;
    public static int UNSELECT_COLOR_ARROW;

    private SortBarBusiness mSortBarBusiness;

    private Context mContext;
    private LayoutInflater mInflater;
    private Resources mResources;
    private SearchDatasource mDataSource;

    private LinearLayout mSortBtnContainer;
    private TextView mStyleBtn;
    private View mFilterBtn;

    private PopupWindow mInnerSortPopup;
    private LinearLayout mInnerSortContainer;
    private View mBlackCover;

    private View mCutline;

    /**
     * Inflated once and reused for every coupon render, so it must be detached from its old parent
     * before each re-add.
     */
    private View mSortBtnView;  //复用的优惠筛选按钮

    /**
     * Holds the inverse of the value last passed to setListStyleEnabled; it starts false, meaning
     * style changes are allowed.
     */
    private boolean isStyleChangeDisabled = false;


    public SortBarComponent(Activity activity, IRxLifecycleProvider lifecycleProvider, IRxComponent parent, SearchDatasource auctionSearchDatasource) {
        super(activity, lifecycleProvider, parent);
        // Uses the application context rather than the passed activity for inflating layouts,
        // loading resources and animations.
        this.mContext = Globals.getApplication();

        this.mDataSource = auctionSearchDatasource;
        this.mInflater = LayoutInflater.from(mContext);
        this.mResources = mContext.getResources();
        // The presenter is created before the views so it exists before any callback.
        // bindListeners reads mStyleBtn, mFilterBtn and mBlackCover, which are assigned only in
        // findAllViews, so it must run after view creation.
        initPresenters();
        createViewIfNeed();
        bindListeners();
    }

    public void renderSortBar(SortBarBean sortBarBean) {
        mSortBarBusiness.onRenderSortBar(sortBarBean);
    }
    
    public void setListStyle(ListStyle style) {
        // Any style other than LIST is shown with the cascades icon and description, so only two
        // visual states exist.
        mStyleBtn.setContentDescription(mResources.getString(style == ListStyle.LIST ? R.string.tbsearch_acc_style_list : R.string.tbsearch_acc_style_mid));
        mStyleBtn.setText(style == ListStyle.LIST ? R.string.uik_icon_list : R.string.uik_icon_cascades);
    }

    public void updateFilterBtn(boolean isSelected) {
        // Both lookups may return null; setTextViewSelected skips null views and the description
        // update is guarded below.
        TextView filterText = (TextView) mFilterBtn.findViewById(R.id.btn_sortbar_filter_text);
        TextView filterIcon = (TextView) mFilterBtn.findViewById(R.id.filter_icon);
        setTextViewSelected(filterText, isSelected);
        setTextViewSelected(filterIcon, isSelected);
        if (filterText != null) {
            filterText.setContentDescription(filterText.getText() + (isSelected ? "已选中" : ""));
        }
    }

    public void hideInnerSortList() {
        mSortBarBusiness.onInnerSortListHide();
    }

    private void initPresenters() {
        mSortBarBusiness = new SortBarBusiness(mDataSource, this);
    }

    @Override
    protected View obtainRootView() {
        // A throwaway FrameLayout parent with attachToRoot false lets the inflater build the
        // root's layout params without adding the root to any parent.
        return mInflater.inflate(R.layout.mmd_tbsearch_auction_sortbar, new FrameLayout(mContext), false);
    }

    @Override
    protected void findAllViews() {
        SELECT_COLOR = mResources.getColor(R.color.mysearch_sortbar_selected);
        UNSELECT_COLOR = mResources.getColor(R.color.sortbar_unselect_text_color);
        UNSELECT_COLOR_ARROW = mResources.getColor(R.color.sortbar_unselect_arrow_color);

        mSortBtnContainer = (LinearLayout) findView(R.id.sortbtnContainer);
        mStyleBtn = (TextView) findView(R.id.styleBtn);
        mFilterBtn = findView(R.id.filterBtn);

        //sortbar 更多排序的内容
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(mResources.getColor(R.color.big_G));
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setStroke(DensityUtil.dip2px(mContext, 1), mResources.getColor(R.color.white));

        // The popup's content is inflated with no parent; the popup size is set only when it is
        // shown in showInnerSortPopup.
        mInnerSortContainer = (LinearLayout) mInflater.inflate(R.layout.mmd_tbsearch_item_more_sort, null);
        mInnerSortPopup = new PopupWindow(mInnerSortContainer);
        mBlackCover = mInnerSortContainer.findViewById(R.id.more_sort_list_layout);
        mCutline = findView(R.id.cutline);

        // Applies the data source's current style right away so the icon matches before any click.
        setListStyle(mDataSource.getListStyle());
    }

    private void bindListeners() {
        mStyleBtn.setOnClickListener(this);
        mFilterBtn.setOnClickListener(this);
        mBlackCover.setOnClickListener(this);
    }

    public void showSortBar(boolean isShow) {
        mView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setTextViewSelected(TextView view, boolean selected) {
        if (view != null) {
            // Null views are ignored, so callers can pass the result of findViewById directly.
            view.setTextColor(selected ? SELECT_COLOR : UNSELECT_COLOR);
        }
    }

    public void setFontArrowViewSelected(TextView view, boolean selected) {
        if (view != null) {
            // Arrows use their own unselected color but share the selected color with text.
            view.setTextColor(selected ? SELECT_COLOR : UNSELECT_COLOR_ARROW);
        }
    }

    public void changeFoldIcon(TextView foldTextView, boolean isFold) {
        // isFold true shows the up triangle. Callers pass !isInnerListFold, so an open list
        // (isInnerListFold false) gets the up triangle and a folded one gets the down triangle.
        foldTextView.setText(mResources.getString(isFold ? R.string.uik_icon_triangle_up_fill : R.string.uik_icon_triangle_down_fill));
    }

    public void showFilterBtn(boolean isShow) {
        // 筛选按钮和分割线始终隐藏
        mFilterBtn.setVisibility(View.GONE);
        mCutline.setVisibility(View.GONE);
    }

    public void showStyleBtn(boolean isShow) {
        mStyleBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showCouponFilterBnt(CouponFilterBeanMMD couponFilterBean) {
        if (couponFilterBean != null) {
            View filterBtn = createCouponFilterBtn(couponFilterBean);
            // Inserting at the current child count appends the coupon button after all sort
            // buttons. updateSortContainer clears the row, so the coupon button has to be added
            // again after each rebuild.
            int childCount = mSortBtnContainer.getChildCount();

            mSortBtnContainer.addView(filterBtn, childCount);
        }
    }

    public void showInnerSortPopup(boolean isShow) {
        if (isShow) {
            // Zero turns off the popup window animation; the items animate on their own with the
            // slide-in animation in the render methods.
            mInnerSortPopup.setAnimationStyle(0);
            mInnerSortPopup.setWidth(ScreenAdaptUtil.getScreenWidth());
            int[] xy = new int[2];
            mView.getLocationOnScreen(xy);
            // Makes the popup span from the bar's bottom edge to the screen bottom. For example, a
            // 1920 px screen with the bar at y = 300 and 120 px tall gives 1920 - 300 - 120 = 1500
            // px.
            int height = ScreenAdaptUtil.getScreenHeight() - xy[1] - mView.getHeight();
            mInnerSortPopup.setHeight(height);
            mInnerSortPopup.showAsDropDown(mView);

        } else {
            mInnerSortPopup.dismiss();
        }
    }

    public boolean isInnerSortShow() {
        return mInnerSortPopup.isShowing();
    }

    public void updateSortContainer(ArrayList<SortBean> sortBeans) {
        // Clears everything in the row, including any coupon button added earlier.
        mSortBtnContainer.removeAllViews();
        for (SortBean sortBean : sortBeans) {
            mSortBtnContainer.addView(createOuterSortBtn(sortBean));
        }
    }

    private View createOuterSortBtn(SortBean sortBean) {
        // Each call inflates a fresh view, so the margin change below is applied once per view and
        // never accumulates.
        View sortBtnView = mInflater.inflate(R.layout.mmd_tbsearch_sortbtn_template, mSortBtnContainer, false);

        TextView showText = (TextView) sortBtnView.findViewById(R.id.sortShowText);
        TextView upArrowView = (TextView) sortBtnView.findViewById(R.id.upArrow);
        TextView downArrowView = (TextView) sortBtnView.findViewById(R.id.downArrow);

        showText.setText(sortBean.showText);
        setTextViewSelected(showText, sortBean.selected);
        showText.setContentDescription(showText.getText() + (sortBean.selected ? "已选中" : ""));
        // "normal" buttons hide both arrows. "dropList" keeps only the down arrow. "toggle" keeps
        // both arrows, colored by its asc and desc sub-beans. Any other type leaves the template's
        // arrows untouched.
        if (TextUtils.equals(sortBean.type, "normal")) {
            //normal
            upArrowView.setVisibility(View.GONE);
            downArrowView.setVisibility(View.GONE);
        }

        if (TextUtils.equals(sortBean.type, "dropList")) {
            upArrowView.setVisibility(View.GONE);

            //调整文字和箭头的位置
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) downArrowView.getLayoutParams();
            // Moves the lone down arrow up by 4 dp from the template's margin.
            params.topMargin -= DensityUtil.dip2px(mContext, 4);

            changeFoldIcon(downArrowView, !sortBean.isInnerListFold);
            //如果子项中有选中的，则更新字体颜色并优先显示
            SortBean subSelectedBean = null;
            for (SortBean subBean : sortBean.subList) {
                if (subBean.selected) {
                    subSelectedBean = subBean;
                    break;
                }
            }
            if (subSelectedBean != null) {
                // Changes the bean itself: a parent with a selected child counts as selected and
                // shows the child's text. It is never reset to false here, so a parent already
                // marked selected stays that way.
                sortBean.selected = true;
                showText.setText(subSelectedBean.showText);
            }
            setFontArrowViewSelected(downArrowView, sortBean.selected);
            setTextViewSelected(showText, sortBean.selected);
            showText.setContentDescription(showText.getText() + (sortBean.selected ? "已选中" : ""));
        }

        //toggle
        if (TextUtils.equals(sortBean.type, "toggle")) {
            // ascSubBean and descSubBean must be non-null for a toggle bean, or this line throws.
            setFontArrowViewSelected(upArrowView, sortBean.ascSubBean.selected);
            setFontArrowViewSelected(downArrowView, sortBean.descSubBean.selected);
        }

        sortBtnView.setOnClickListener(this);
        // The bean is stored as the tag so onClick can tell what was tapped.
        sortBtnView.setTag(sortBean);

        return sortBtnView;
    }

    private View createCouponFilterBtn(CouponFilterBeanMMD beanMMD) {
        if (mSortBtnView == null) {
            mSortBtnView = mInflater.inflate(R.layout.mmd_tbsearch_sortbtn_coupon_template, mSortBtnContainer, false);
        }

        //从父view移除
        ViewUtil.removeFromParent(mSortBtnView);
        TextView showText = (TextView) mSortBtnView.findViewById(R.id.sortShowText);
        TextView upArrowView = (TextView) mSortBtnView.findViewById(R.id.upArrow);
        TextView downArrowView = (TextView) mSortBtnView.findViewById(R.id.downArrow);
        TUrlImageView image = (TUrlImageView) mSortBtnView.findViewById(R.id.image);

        showText.setText(beanMMD.showText);

        // 设置优惠图标
        if (TextUtils.isEmpty(beanMMD.imageNormal) || TextUtils.isEmpty(beanMMD.imageActive)) {
            image.setVisibility(View.GONE);
        } else{
            image.setVisibility(View.VISIBLE);
        }

        upArrowView.setVisibility(View.VISIBLE);
        downArrowView.setVisibility(View.VISIBLE);

        // 调整文字和箭头的位置
        RelativeLayout.LayoutParams downParams = (RelativeLayout.LayoutParams) downArrowView.getLayoutParams();
        // Sets the margin outright instead of adjusting it, because the view is reused. For a
        // dropList bean this gives 18 - 4 = 14 dp on every render instead of shrinking by 4 dp
        // each time.
        downParams.topMargin = DensityUtil.dip2px(mContext, 18);

        setTextViewSelected(showText, beanMMD.selected);
        // Gets no selected suffix here. Only the dropList branch below adds it.
        showText.setContentDescription(showText.getText());

        if (TextUtils.equals(beanMMD.type, "dropList")) {
            upArrowView.setVisibility(View.GONE);

            // 调整文字和箭头的位置
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) downArrowView.getLayoutParams();
            params.topMargin -= DensityUtil.dip2px(mContext, 4);

            changeFoldIcon(downArrowView, !beanMMD.isInnerListFold);
            //如果子项中有选中的，则更新字体颜色并优先显示
            CouponFilterBeanMMD.CouponFilterItem subSelectedBean = null;
            for (CouponFilterBeanMMD.CouponFilterItem subBean : beanMMD.subList) {
                if (subBean.selected) {
                    subSelectedBean = subBean;
                    break;
                }
            }
            if (subSelectedBean != null) {
                beanMMD.selected = true;
                showText.setText(subSelectedBean.showText);          
            } else {
                // Unlike createOuterSortBtn, this branch also clears the selected flag and
                // restores the bean's own text when no child is selected.
                beanMMD.selected = false;
                showText.setText(beanMMD.showText);
            }
            setFontArrowViewSelected(downArrowView, beanMMD.selected);
            setTextViewSelected(showText, beanMMD.selected);
            showText.setContentDescription(showText.getText() + (beanMMD.selected ? "已选中" : ""));
        } else if(TextUtils.equals(beanMMD.type, "normal")) {
            upArrowView.setVisibility(View.GONE);
            downArrowView.setVisibility(View.GONE);
        }
        // Uses the final selected state, which the dropList branch above may have just changed, to
        // pick the active or normal icon.
        if (beanMMD.selected) {
            if (!TextUtils.isEmpty(beanMMD.imageNormal) && !TextUtils.isEmpty(beanMMD.imageActive)) {
                setupCouponImage(beanMMD.imageActive, image);
            } else {
                image.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(beanMMD.imageNormal) && !TextUtils.isEmpty(beanMMD.imageActive)) {
                setupCouponImage(beanMMD.imageNormal, image);
            } else {
                image.setVisibility(View.GONE);
            }
        }

        mSortBtnView.setOnClickListener(this);
        mSortBtnView.setTag(beanMMD);

        return mSortBtnView;
    }

    private void setupCouponImage(String url, final TUrlImageView image) {
        String imageUrl = image.getImageUrl();
        // Skips the reload when the image already shows this URL, so repeated renders don't reload
        // it. A new failure listener is attached only on a real URL change.
        if (!TextUtils.equals(imageUrl, url)) {
            image.setImageUrl(url);
            image.failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    // Hides the icon when loading fails, so no broken image is left in the button.
                    image.setVisibility(View.GONE);
                    return true;
                }
            });
        }
    }

    public void renderInnerSortList(List<SortBean> sortBeans) {
        // Each call replaces the popup's contents, so this list and renderCouponSortList never
        // show together.
        mInnerSortContainer.removeAllViews();
        for (SortBean sortBean : sortBeans) {
            View innerSortItem = mInflater.inflate(R.layout.mmd_tbsearch_sortbar_moresort_item, mInnerSortContainer, false);
            TextView showText = (TextView) innerSortItem.findViewById(R.id.sort_name);
            ImageView sortedImg = (ImageView) innerSortItem.findViewById(R.id.sorted_img);

            showText.setText(sortBean.showText);
            setTextViewSelected(showText, sortBean.selected);
            showText.setContentDescription(showText.getText() + (sortBean.selected ? "已选中" : ""));
            // The check mark shows only for the selected item, along with the selected text color
            // and the description suffix.
            sortedImg.setVisibility(sortBean.selected ? View.VISIBLE : View.GONE);

            innerSortItem.setTag(sortBean);
            innerSortItem.setOnClickListener(this);
            // Each item gets its own animation instance, so all items slide in together on every
            // render.
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.tbsearch_ani_slide_in_top_fast);
            innerSortItem.startAnimation(animation);
            mInnerSortContainer.addView(innerSortItem);
        }
    }

    public void renderCouponSortList(List<CouponFilterBeanMMD.CouponFilterItem> sortBeans) {
        // Same as renderInnerSortList but for coupon items; their CouponFilterItem tags send taps
        // to onCouponInnerSortClick instead.
        mInnerSortContainer.removeAllViews();
        for (CouponFilterBeanMMD.CouponFilterItem sortBean : sortBeans) {
            View innerSortItem = mInflater.inflate(R.layout.mmd_tbsearch_sortbar_moresort_item, mInnerSortContainer, false);
            TextView showText = (TextView) innerSortItem.findViewById(R.id.sort_name);
            ImageView sortedImg = (ImageView) innerSortItem.findViewById(R.id.sorted_img);

            showText.setText(sortBean.showText);
            setTextViewSelected(showText, sortBean.selected);
            showText.setContentDescription(showText.getText() + (sortBean.selected ? "已选中" : ""));
            sortedImg.setVisibility(sortBean.selected ? View.VISIBLE : View.GONE);

            innerSortItem.setTag(sortBean);
            innerSortItem.setOnClickListener(this);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.tbsearch_ani_slide_in_top_fast);
            innerSortItem.startAnimation(animation);
            mInnerSortContainer.addView(innerSortItem);
        }
    }

    @Override
    public void onClick(View v) {
        // Tag classes are tested in order: coupon bean, coupon item, then any other non-null tag
        // is cast to SortBean. Views with no tag (style button, filter button, dark cover) are
        // matched by id.
        Object tag = v.getTag();
        if (tag instanceof CouponFilterBeanMMD) { // 优惠方式
            CouponFilterBeanMMD bean = (CouponFilterBeanMMD) tag;
            if (TextUtils.equals(bean.type, "dropList")) { // 下拉列表
                mSortBarBusiness.onCouponFilterDropClick(bean);
            } else if (TextUtils.equals(bean.type, "normal")) { // 普通点击项
                mSortBarBusiness.onCouponFilterNormalClick(bean);
            }
        } else if (tag instanceof CouponFilterBeanMMD.CouponFilterItem) { // 优惠下拉列表中的子项
            CouponFilterBeanMMD.CouponFilterItem item = (CouponFilterBeanMMD.CouponFilterItem) tag;
            mSortBarBusiness.onCouponInnerSortClick(item);
        } else if (tag != null) {  // 排序项
            SortBean sortBean = (SortBean) tag;
            if (TextUtils.equals(sortBean.type, "dropList")) { // 下拉列表
                mSortBarBusiness.onDropBtnClick(sortBean);
            } else if (TextUtils.equals(sortBean.type, "toggle")) { // 里面含有2个子项
                mSortBarBusiness.onToggleBtnClick(sortBean);
            } else if (TextUtils.equals(sortBean.type, "normal")) { // 普通点击项
                mSortBarBusiness.onNormalBtnClick(sortBean);
            } else if (v.getId() == R.id.moresortBarItem) {  // 更多排序中的子项
                mSortBarBusiness.onInnerSortItemClick(sortBean);
            }
        } else {
            if (v.getId() == R.id.more_sort_list_layout) {  // 黑色背景
                mSortBarBusiness.onInnerSortListHide();
            }
            if (v.getId() == R.id.styleBtn) {            
				// Passes the data source's current style, not the new one; the icon is updated
				// separately through setListStyle.
				mSortBarBusiness.onChangeStyleBtnClick(mDataSource.getListStyle());
			}
            if (v.getId() == R.id.filterBtn) {
                mSortBarBusiness.onFilterBtnClick();
            }
        }
    }

    public void setListStyleEnabled(boolean listStyleEnabled){
        isStyleChangeDisabled = !listStyleEnabled;
        mStyleBtn.setEnabled(listStyleEnabled);
        // Same RGB for both states; the disabled color uses alpha 0x88 (about 53% opacity) instead
        // of fully opaque 0xff.
        mStyleBtn.setTextColor(listStyleEnabled ? 0xff5f646e : 0x885f646e);
    }

    public boolean isStyleChangeDisabled() {
        return isStyleChangeDisabled;
    }

    public static class FilterToggleEvent extends RxComponentEvent {
    }

    public static class ListStyleChangeEvent extends RxComponentEvent {
        /**
         * Holds the list style carried with the event.
         */
        public ListStyle listStyle;
    }

}
