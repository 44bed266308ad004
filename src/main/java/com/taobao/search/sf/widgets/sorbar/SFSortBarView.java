/*
 * Renders a sort bar: a row of sort buttons rebuilt from SortBean lists, an optional coupon filter
 * button appended at the row's end, a list style toggle, a filter button and a popup list of inner
 * sort options shown below the bar. Each clickable view carries its bean as a tag and sends clicks
 * to onClick here, which picks a presenter callback from the tag's class and the bean's type
 * string. The presenter then calls the render and show methods here to redraw. init must run
 * before createView, because building the views uses the inflater and resources that init sets.
 */
package com.taobao.search.sf.widgets.sorbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.widget.AbsView;
import com.taobao.htao.android.R;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.search.mmd.datasource.bean.CouponFilterBeanMMD;
import com.taobao.search.mmd.datasource.bean.ListStyle;
import com.taobao.search.mmd.datasource.bean.SortBean;
import com.taobao.search.mmd.util.ViewUtil;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.tao.util.DensityUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

public class SFSortBarView extends AbsView<RelativeLayout, SFSortBarPresenter>
        implements View.OnClickListener {

    public static final String TAG = "SortBarComponent";
    private View mCutline;

    private LinearLayout mSortBtnContainer;
    private TextView mStyleBtn;
    private View mFilterBtn;
    private PopupWindow mInnerSortPopup;
    private LinearLayout mInnerSortContainer;
    private View mBlackCover;

    /**
     * These three colors are shared by every instance and are filled in findAllViews from color
     * resources. setTextViewSelected and setFontArrowViewSelected read them, so they stay zero
     * until a view has been created.
     */
    public static int SELECT_COLOR;
    public static int UNSELECT_COLOR;
    public static int UNSELECT_COLOR_ARROW;

    private RelativeLayout mRootView;

    private LayoutInflater mInflater;

    private Resources mResources;
    private View mSortBtnView;
    private boolean isStyleChangeDisabled = false;

    /**
     * The style decides both the accessibility text and the icon glyph: LIST gets the list icon,
     * and every other style gets the cascades icon.
     */
    public void setListStyle(ListStyle style){
        mStyleBtn.setContentDescription(mResources.getString(style ==  ListStyle.LIST? R.string.tbsearch_acc_style_list:R.string.tbsearch_acc_style_mid));
        mStyleBtn.setText(style ==  ListStyle.LIST? R.string.uik_icon_list:R.string.uik_icon_cascades);
    }

    public void updateFilterBtn(boolean isSelected){
        TextView filterText = (TextView) mFilterBtn.findViewById(R.id.btn_sortbar_filter_text);
        TextView filterIcon = (TextView) mFilterBtn.findViewById(R.id.filter_icon);
        setTextViewSelected(filterText,isSelected);
        setTextViewSelected(filterIcon,isSelected);
        // The description is the label followed by the selected marker, which is appended only
        // when the button is selected, so screen readers announce the state.
        filterText.setContentDescription(new StringBuilder(filterText.getText()).append(isSelected?"已选中":"").toString());
    }

    /**
     * createView calls this after init. The static colors are set first because every later render
     * call colors text with them. The inner sort list is inflated once here and belongs to the
     * single popup for the life of this view.
     */
    private void findAllViews() {
        SELECT_COLOR = mResources.getColor(R.color.mysearch_sortbar_selected);
        UNSELECT_COLOR = mResources.getColor(R.color.sortbar_unselect_text_color);
        UNSELECT_COLOR_ARROW = mResources.getColor(R.color.sortbar_unselect_arrow_color);

        mSortBtnContainer = (LinearLayout) mRootView.findViewById(R.id.sortbtnContainer);
        mStyleBtn = (TextView) mRootView.findViewById(R.id.styleBtn);
        mFilterBtn = mRootView.findViewById(R.id.filterBtn);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(mResources.getColor(R.color.big_G));
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setStroke(DensityUtil.dip2px(mActivity, 1f), mResources.getColor(R.color.white));
        mInnerSortContainer = (LinearLayout) mInflater.inflate(R.layout.mmd_tbsearch_item_more_sort, null);
        mInnerSortPopup = new PopupWindow(mInnerSortContainer);
        // This cover area has no tag, so onClick falls through to its id check and hides the inner
        // list.
        mBlackCover = mInnerSortContainer.findViewById(R.id.more_sort_list_layout);

        mCutline = mRootView.findViewById(R.id.cutline);
        // The first style icon is read through the presenter's model, so the presenter must
        // already be attached when createView runs.
        setListStyle(ListStyle.convertFromSFStyle(getPresenter().getWidget().getModel().getScopeDatasource().getUIListStyle()));
    }

    private void bindListeners() {
        mStyleBtn.setOnClickListener(this);
        mFilterBtn.setOnClickListener(this);
        mBlackCover.setOnClickListener(this);
    }

    public void showSortBar(boolean isShow) {
        getView().setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setTextViewSelected(TextView view, boolean selected) {
        view.setTextColor(selected ? SELECT_COLOR : UNSELECT_COLOR);
    }

    public void setFontArrowViewSelected(TextView view, boolean selected) {
        view.setTextColor(selected ? SELECT_COLOR : UNSELECT_COLOR_ARROW);
    }


    public void changeFoldIcon(TextView foldTextView, boolean isFold) {
        foldTextView.setText(mResources.getString( isFold ? R.string.uik_icon_triangle_up_fill :R.string.uik_icon_triangle_down_fill));
    }

    /**
     * The divider line follows the filter button's visibility, so it never shows without the
     * button.
     */
    public void showFilterBtn(boolean isShow){
        mFilterBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mCutline.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showStyleBtn(boolean isShow){
        mStyleBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The button is added at the current child count, after the sort buttons. Call this after
     * updateSortContainer, because that method clears the row and would drop the coupon button. A
     * null bean adds nothing.
     */
    public void showCouponFilterBnt(CouponFilterBeanMMD couponFilterBean){
        if (couponFilterBean != null){
            View filterBtn = createCouponFilterBtn(couponFilterBean);
            int childCount = mSortBtnContainer.getChildCount();
            mSortBtnContainer.addView(filterBtn, childCount);
        }
    }

    public void showInnerSortPopup(boolean isShow) {
        if (isShow) {
            // Zero turns off the window animation; the rows animate themselves in the render
            // methods instead.
            mInnerSortPopup.setAnimationStyle(0);
            mInnerSortPopup.setWidth(ScreenAdaptUtil.getScreenWidth());
            int[] location = new int[2];
            mRootView.getLocationOnScreen(location);
            // The popup fills the space from the bar's bottom edge to the bottom of the screen.
            // For example, a 1920 px screen with the bar at y = 300 and 120 px tall gives 1920 −
            // 300 − 120 = 1500.
            int height = ScreenAdaptUtil.getScreenHeight() - location[1]- mRootView.getHeight();
            mInnerSortPopup.setHeight(height);

            mInnerSortPopup.showAsDropDown(mRootView);
        } else {
            mInnerSortPopup.dismiss();
        }
    }

    public boolean isInnerSortShow() {
        return mInnerSortPopup.isShowing();
    }


    /**
     * Every button is rebuilt from scratch in list order, and an empty list leaves the row empty.
     */
    public void updateSortContainer(ArrayList<SortBean> sortBeans) {
        mSortBtnContainer.removeAllViews();
        for (SortBean sortBean : sortBeans) {
            mSortBtnContainer.addView(createOuterSortBtn(sortBean));
        }
    }

    /**
     * The template is inflated against the container without being attached, so its layout params
     * fit the LinearLayout; the caller adds it to the row. Both arrows stay visible unless the
     * type hides them.
     */
    private View createOuterSortBtn(SortBean sortBean) {
        View sortBtnView = mInflater.inflate(R.layout.mmd_tbsearch_sortbtn_template, mSortBtnContainer, false);

        TextView showText = (TextView) sortBtnView.findViewById(R.id.sortShowText);
        TextView upArrowView = (TextView) sortBtnView.findViewById(R.id.upArrow);
        TextView downArrowView = (TextView) sortBtnView.findViewById(R.id.downArrow);

        showText.setText(sortBean.showText);
        setTextViewSelected(showText, sortBean.selected);
        showText.setContentDescription(new StringBuilder(showText.getText()).append(sortBean.selected?"已选中":"").toString());

        // The type string decides the arrows: normal hides both, dropList keeps only the down
        // arrow as a fold sign, and toggle colors the up and down arrows from the ascending and
        // descending sub beans.
        if (TextUtils.equals(sortBean.type, "normal")) {
            upArrowView.setVisibility(View.GONE);
            downArrowView.setVisibility(View.GONE);
        }

        if(TextUtils.equals(sortBean.type, "dropList")) {
            upArrowView.setVisibility(View.GONE);

            ((RelativeLayout.LayoutParams) downArrowView.getLayoutParams()).topMargin -= DensityUtil.dip2px(mActivity, 4);
            // An unfolded list shows the up triangle, and a folded list shows the down triangle.
            changeFoldIcon(downArrowView, !sortBean.isInnerListFold);

            SortBean subSelectedBean = null;
            // The first selected sub item wins: its text replaces the label, and the parent bean
            // itself is marked selected. If no sub item is selected, the parent keeps its own
            // selected flag.
            for (SortBean subBean : sortBean.subList) {
                if (subBean.selected) {
                    subSelectedBean = subBean;
                    break;
                }
            }

            if (subSelectedBean != null) {
                sortBean.selected = true;
                showText.setText(subSelectedBean.showText);
            }

            setFontArrowViewSelected(downArrowView, sortBean.selected);
            setTextViewSelected(showText, sortBean.selected);
            showText.setContentDescription(new StringBuilder(showText.getText()).append(sortBean.selected ? "已选中" : "").toString());

        }


        if (TextUtils.equals(sortBean.type, "toggle")) {
            // Both sub beans are read directly, so toggle beans must have ascSubBean and
            // descSubBean set.
            setFontArrowViewSelected(upArrowView, sortBean.ascSubBean.selected);
            setFontArrowViewSelected(downArrowView, sortBean.descSubBean.selected);
        }

        // onClick uses this bean tag to pick the presenter callback.
        sortBtnView.setOnClickListener(this);
        sortBtnView.setTag(sortBean);

        return sortBtnView;
    }

    /**
     * 优惠券筛选按钮
     */
    private View createCouponFilterBtn(final CouponFilterBeanMMD beanMMD) {

        // One coupon button view is cached and reused across calls. It is detached from any
        // earlier parent so that it can be added to the row again.
        if (mSortBtnView == null) {
            mSortBtnView = mInflater.inflate(R.layout.mmd_tbsearch_sortbtn_coupon_template, mSortBtnContainer, false);
        }

        ViewUtil.removeFromParent(mSortBtnView);
        TextView showText = (TextView) mSortBtnView.findViewById(R.id.sortShowText);
        TextView upArrowView = (TextView) mSortBtnView.findViewById(R.id.upArrow);
        TextView downArrowView = (TextView) mSortBtnView.findViewById(R.id.downArrow);
        final TUrlImageView image = (TUrlImageView) mSortBtnView.findViewById(R.id.image);

        showText.setText(beanMMD.showText);
        // The image shows only when both the normal and the active URL are present.
        if (!TextUtils.isEmpty(beanMMD.imageNormal) && !TextUtils.isEmpty(beanMMD.imageActive)) {
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
        upArrowView.setVisibility(View.VISIBLE);
        downArrowView.setVisibility(View.VISIBLE);
        ((RelativeLayout.LayoutParams) downArrowView.getLayoutParams()).topMargin = DensityUtil.dip2px(mActivity, 18);

        setTextViewSelected(showText, beanMMD.selected);
        // Here the description is the plain label; the dropList branch below adds the selected
        // marker.
        showText.setContentDescription(showText.getText());

        if (TextUtils.equals(beanMMD.type, "dropList")) {
            upArrowView.setVisibility(View.GONE);

            ((RelativeLayout.LayoutParams) downArrowView.getLayoutParams()).topMargin -= DensityUtil.dip2px(mActivity, 4);
            changeFoldIcon(downArrowView, !beanMMD.isInnerListFold);

            CouponFilterBeanMMD.CouponFilterItem subSelectedBean = null;
            for (CouponFilterBeanMMD.CouponFilterItem subBean : beanMMD.subList) {
                if (subBean.selected) {
                    subSelectedBean = subBean;
                    break;
                }
            }

            // The coupon bean's selected flag is recomputed here. It becomes true and shows the
            // first selected item's text, or it becomes false and its own text is restored.
            if (subSelectedBean != null) {
                beanMMD.selected = true;
                showText.setText(subSelectedBean.showText);
            } else {
                beanMMD.selected = false;
                showText.setText(beanMMD.showText);//取消选中
            }

            setFontArrowViewSelected(downArrowView, beanMMD.selected);
            setTextViewSelected(showText, beanMMD.selected);
            showText.setContentDescription(new StringBuilder(showText.getText()).append(beanMMD.selected ? "已选中" : "").toString());
        } else if (TextUtils.equals(beanMMD.type, "normal")) {
            upArrowView.setVisibility(View.GONE);
            downArrowView.setVisibility(View.GONE);
        }

        // A selected button loads the active image, and an unselected one loads the normal image;
        // without both URLs the image is hidden.
        if (beanMMD.selected) {//选中的样式
            if (!TextUtils.isEmpty(beanMMD.imageNormal) && !TextUtils.isEmpty(beanMMD.imageActive)) {//有图
                setupCouponImage(beanMMD.imageActive,image);
            } else {
                image.setVisibility(View.GONE);
            }

        } else {//未选中的样式
            if (!TextUtils.isEmpty(beanMMD.imageNormal) && !TextUtils.isEmpty(beanMMD.imageActive)) {
                setupCouponImage(beanMMD.imageNormal,image);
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
        // Loading is skipped when the URL is already set. The fail listener is registered only for
        // a new URL and hides the image if loading fails.
        if (!TextUtils.equals(imageUrl, url)) {//相同的图不用重复加载

            image.setImageUrl(url);
            image.failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    image.setVisibility(View.GONE);
                    return true;
                }
            });
        }
    }

    /**
     * This fills the popup's shared container with one row per bean, replacing any earlier rows.
     * Each row shows the sorted image only when selected and plays a slide-in animation as it is
     * added.
     */
    public void renderInnerSortList(List<SortBean> sortBeans) {

        mInnerSortContainer.removeAllViews();

        for (SortBean sortBean : sortBeans) {

            View innerSortItem = mInflater.inflate(R.layout.mmd_tbsearch_sortbar_moresort_item, mInnerSortContainer, false);
            TextView showText = (TextView) innerSortItem.findViewById(R.id.sort_name);
            ImageView sortedImg = (ImageView) innerSortItem.findViewById(R.id.sorted_img);

            showText.setText(sortBean.showText);
            setTextViewSelected(showText, sortBean.selected);
            showText.setContentDescription(new StringBuilder(showText.getText()).append(sortBean.selected?"已选中":"").toString());
            sortedImg.setVisibility(sortBean.selected ? View.VISIBLE : View.GONE);
            innerSortItem.setTag(sortBean);
            innerSortItem.setOnClickListener(this);

            Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.tbsearch_ani_slide_in_top_fast);
            innerSortItem.startAnimation(anim);

            mInnerSortContainer.addView(innerSortItem);
        }
    }

    /**
     * These rows use the same layout as renderInnerSortList but carry coupon items as tags, so
     * onClick sends taps to onCouponInnerSortClick.
     */
    public void renderCouponSortList(List<CouponFilterBeanMMD.CouponFilterItem> sortBeans) {
        mInnerSortContainer.removeAllViews();
        for (CouponFilterBeanMMD.CouponFilterItem sortBean : sortBeans) {
            View innerSortItem = mInflater.inflate(R.layout.mmd_tbsearch_sortbar_moresort_item, mInnerSortContainer, false);
            TextView showText = (TextView) innerSortItem.findViewById(R.id.sort_name);
            ImageView sortedImg = (ImageView) innerSortItem.findViewById(R.id.sorted_img);

            showText.setText(sortBean.showText);
            setTextViewSelected(showText, sortBean.selected);
            showText.setContentDescription(new StringBuilder(showText.getText()).append(sortBean.selected?"已选中":"").toString());
            sortedImg.setVisibility(sortBean.selected ? View.VISIBLE : View.GONE);
            innerSortItem.setTag(sortBean);
            innerSortItem.setOnClickListener(this);

            Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.tbsearch_ani_slide_in_top_fast);
            innerSortItem.startAnimation(anim);

            mInnerSortContainer.addView(innerSortItem);
        }
    }

    @Override
    public void onClick(View v) {
        // The order of checks matters. Coupon beans and coupon items are tested before the
        // SortBean cast, because any other non-null tag is cast to SortBean. Views with no tag,
        // such as the style, filter and cover views, fall through to the id checks.
        Object tag = v.getTag();
        SFSortBarPresenter presenter = getPresenter();
        if(tag instanceof CouponFilterBeanMMD){
            CouponFilterBeanMMD bean = (CouponFilterBeanMMD) tag;
            if (TextUtils.equals(bean.type,"dropList")){
                presenter.onCouponFilterDropClick(bean);
            }else if (TextUtils.equals(bean.type,"normal")){
                presenter.onCouponFilterNormalClick(bean);
            }
        }else if(tag instanceof CouponFilterBeanMMD.CouponFilterItem){
            CouponFilterBeanMMD.CouponFilterItem item = (CouponFilterBeanMMD.CouponFilterItem) tag;
            presenter.onCouponInnerSortClick(item);
        }else if(tag != null){
            SortBean sortBean = (SortBean) tag;
            if (TextUtils.equals(sortBean.type, "dropList") ) {
                presenter.onDropBtnClick(sortBean);

            } else if (TextUtils.equals(sortBean.type, "toggle")) {
                presenter.onToggleBtnClick(sortBean);

            } else if (TextUtils.equals(sortBean.type, "normal")){
                presenter.onNormalBtnClick(sortBean);

            }else if(v.getId() == R.id.moresortBarItem){
                presenter.onInnerSortItemClick(sortBean);
            }
        }else {
            if (v.getId() == R.id.more_sort_list_layout) {
                presenter.onInnerSortListHide();
            }
            if (v.getId() == R.id.styleBtn) {
                // This passes the current style read from the model, not the style to switch to.
                presenter.onChangeStyleBtnClick(ListStyle.convertFromSFStyle((getPresenter().getWidget().getModel().getScopeDatasource().getUIListStyle())));
            }
            if (v.getId() == R.id.filterBtn) {
                presenter.onFilterBtnClick();
            }
        }
    }

    public void setListStyleEnabled(boolean listStyleEnabled) {
        isStyleChangeDisabled = !listStyleEnabled;
        mStyleBtn.setEnabled(listStyleEnabled);
        // The disabled color keeps the same RGB but uses alpha 0x88 instead of 0xFF, so the icon
        // looks faded.
        mStyleBtn.setTextColor(listStyleEnabled? 0xFF5F646E : 0x885F646E);
    }

    @Override
    public RelativeLayout createView(Context context, @Nullable ViewGroup viewGroup) {
        // The layout is inflated against a throwaway LinearLayout so that layout params are
        // created without attaching. findAllViews and bindListeners then rely on mRootView being
        // set.
        mRootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.mmd_tbsearch_auction_sortbar, new LinearLayout(context), false);
        findAllViews();
        bindListeners();
        return mRootView;
    }

    @Override
    public RelativeLayout getView() {
        return mRootView;
    }

    @Override
    public void init(Activity activity) {
        // mInflater and mResources are set here and used by createView, so this must run first.
        super.init(activity);
        mInflater = LayoutInflater.from(activity);
        mResources = activity.getResources();
    }

}
