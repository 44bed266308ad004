/*
 * Builds one filter section as a GridLayout that holds a clickable title row followed by one tag
 * view per prop-category item. If the scope datasource already holds a locally selected tag for
 * this title, only that tag is shown. Otherwise every item with text gets a tag, and the grid is
 * then folded to a fixed height. Tag clicks set or remove request params, update the local
 * selected-tag map keyed by the title, record the last clicked filter and start a search. That map
 * is also read by reset and hasSelectedFilterItem, and render relies on onCreateView having
 * assigned mPropCatGridLayout.
 */
package com.taobao.search.sf.widgets.filter.subunit;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.mmd.datasource.bean.FilterPropCatItemBean;
import com.taobao.search.mmd.datasource.bean.PropCatFilterBean;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.widgets.filter.FilterTagUtil;
import com.taobao.search.sf.widgets.filter.event.FilterEvent;
import com.taobao.tao.Globals;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import java.io.Serializable;
import java.util.List;

/**
 * 相关分类模块，不同于通用的相关分类搜索
 * 这里只是一个筛选项的处理。
 */
public class PropCatFilterSubWidget extends BaseFilterSubWidget<GridLayout, PropCatFilterBean> implements View.OnClickListener {
    /**
     * Icon text used while the grid is expanded; folding switches the icon to EXPANDTEXT.
     */
    private static final int FOLDTEXT = R.string.uik_icon_fold;
    private static final int EXPANDTEXT = R.string.uik_icon_unfold;
    /**
     * Height of one tag row when folded; with expandLineCount 2 the folded height is 2 * 51dp +
     * 40dp = 142dp, in pixels.
     */
    private final int mEachLineHeight = SearchDensityUtil.dip2px(51);
    /**
     * Height added for the title row; when expandLineCount is 0 or less, the folded grid shows
     * only this height, so only the title is visible.
     */
    private final int mFoldHeight = SearchDensityUtil.dip2px(40);
    private GridLayout mPropCatGridLayout;
    private ViewGroup mTitleLayout;
    /**
     * Starts false to match the folded state that render applies; only the title click flips it.
     */
    private boolean mIsExpand;
    private TIconFontTextView mExpandIcon;
    // 当前相关分类筛选项中，是否存在相关分类搜索的入口，有的话需要在清除筛选项时，重置相关分类搜索的参数
    private boolean mHasExpressCategory = false;

    /**
     * Sets the default tag height first so every tag created during render gets it, then attaches
     * and renders at once.
     */
    public PropCatFilterSubWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, CommonModelAdapter modelAdapter, @Nullable ViewGroup container, @Nullable ViewSetter setter, String filterTitle, PropCatFilterBean filterBean) {
        super(activity, parent, modelAdapter, container, setter, filterTitle, filterBean);
        prepareSize();
        attachToContainer();
        render();
    }

    private void prepareSize() {
        FilterTagUtil.setTagDefaultHeight(SearchDensityUtil.dip2px(44));
    }

    @Override
    public void render() {
        // With an empty title nothing is added, so the grid stays empty and hasRenderContent later
        // removes it from the container.
        if (!TextUtils.isEmpty(mFilterUnitTitle)) {
            renderFilterTitle(mFilterUnitTitle);
            renderFilterTagList(mFilterDataBean.propCatItemList);
        }
    }

    // 渲染筛选项的标题
    private void renderFilterTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            // Inflated against the grid for layout params but not attached; it is added by hand
            // below as the grid's first child.
            LinearLayout titleLayout = (LinearLayout) LayoutInflater.from(Globals.getApplication())
                    .inflate(R.layout.tbsearch_filter_generalize_title_container, mPropCatGridLayout, false);
            TextView titleTextView = (TextView) titleLayout.findViewById(R.id.filter_unit_title);
            mExpandIcon = (TIconFontTextView) titleLayout.findViewById(R.id.filter_unit_fold_icon);
            // The title row is the only LinearLayout given this listener, and onClick tells it
            // apart from tags by that type.
            titleLayout.setOnClickListener(this);
            titleTextView.setText(title);
            mTitleLayout = titleLayout;
            mPropCatGridLayout.addView(titleLayout);
        }
    }

    /**
     * 渲染筛选项的tag
     */
    private void renderFilterTagList(List<FilterPropCatItemBean> propCatItemList) {
        // 首先取筛选项中，是否有被选中的元素，如果有则直接展示被选中的元素
        FilterPropCatItemBean selectedItemBean = (FilterPropCatItemBean) getModel().getScopeDatasource().getLocalSelectedFilterTag(mFilterUnitTitle);
        // A selected tag replaces the whole list, so the section shows a single tag and cannot be
        // folded.
        if (selectedItemBean != null) {
            renderSelectedTag(selectedItemBean);
        } else {
            // A null or empty list leaves only the title, and no folding is applied.
            if (propCatItemList == null || propCatItemList.size() == 0) {
                return;
            }
            for (final FilterPropCatItemBean filterPropCatItem : propCatItemList) {
                // Items without show text get no tag view.
                if (!TextUtils.isEmpty(filterPropCatItem.itemShowText)) {
                    final TextView tagView = FilterTagUtil.createTag(R.layout.tbsearch_filter_generalize_tag, mPropCatGridLayout, filterPropCatItem, filterPropCatItem.itemShowText);
                    // A default-selected item is the related-category search entry; the flag makes
                    // resetFilterParams restore the ext param later.
                    if (filterPropCatItem.defaultSelected) {
                        FilterTagUtil.setTagSelected(tagView);
                        // 存在相关分类搜索这样的入口，设置标志位到true
                        mHasExpressCategory = true;
                    }
                    tagView.setOnClickListener(this);
                    mPropCatGridLayout.addView(tagView);

                    // Read on every iteration; once a match is found it is cleared below, so at
                    // most one tag gets focus.
                    Serializable lastClickedTag = getModel().getCurrentDatasource().getLastClickedFilter();
                    //发现有筛选点过了
                    if (filterPropCatItem.equals(lastClickedTag)) {
                        // Posted so the focus request runs after the view is attached and laid
                        // out.
                        tagView.post(new Runnable() {
                            @Override
                            public void run() {
                                //禁用状态下本身就不会获取焦点，所以要做个safe处理
                                if (!tagView.isFocusable()) {
                                    tagView.setFocusable(true);
                                }
                                tagView.requestFocusFromTouch();
                            }
                        });
                        //制空，下次焦点定位恢复默认
                        getModel().getCurrentDatasource().setLastClickedFilter(null);
                    }
                }
            }
            // 在所有子控件添加完毕后，按照展开的层级，折叠起来，不显示全部的tag
            foldFilterList();
            // Matches mIsExpand being false after the fold above.
            mTitleLayout.setContentDescription(mFilterUnitTitle + "已折叠");
        }
    }

    // 渲染被选中项
    private void renderSelectedTag(FilterPropCatItemBean selectedItemBean) {
        // Same tag layout as the list branch, marked selected, so a click on it goes to the
        // deselect path in onClick.
        final TextView selectedTagView = FilterTagUtil.createTag(R.layout.tbsearch_filter_generalize_tag, mPropCatGridLayout, selectedItemBean, selectedItemBean.itemShowText);
        FilterTagUtil.setTagSelected(selectedTagView);
        selectedTagView.setOnClickListener(this);
        mPropCatGridLayout.addView(selectedTagView);
        // 当前情况，直接展示被选中项时，高度自适应装下一个
        onDataSparseRender();
        // Same focus restore as in renderFilterTagList, applied to the single selected tag.
        Serializable lastClickedTag = getModel().getCurrentDatasource().getLastClickedFilter();
        //发现有筛选点过了
        if (selectedItemBean.equals(lastClickedTag)) {
            selectedTagView.post(new Runnable() {
                @Override
                public void run() {
                    //禁用状态下本身就不会获取焦点，所以要做个safe处理
                    if (!selectedTagView.isFocusable()) {
                        selectedTagView.setFocusable(true);
                    }
                    selectedTagView.requestFocusFromTouch();
                }
            });
            //制空，下次焦点定位恢复默认
            getModel().getCurrentDatasource().setLastClickedFilter(null);
        }
    }

    // 重置筛选项参数
    @Override
    public void resetFilterParams() {
        // Removes the selected item's request param if one exists. The local selected-tag entry is
        // not cleared here.
        CommonBaseDatasource datasource = getModel().getScopeDatasource();
        FilterPropCatItemBean selectedItemBean = (FilterPropCatItemBean) datasource.getLocalSelectedFilterTag(mFilterUnitTitle);
        if (selectedItemBean != null) {
            datasource.removeParam(selectedItemBean.itemParamKey, selectedItemBean.itemParamValue);
        }
        // 如果筛选项中还存在着相关分类搜索的入口，那么是需要重置参数的。不然这部分的参数会一直存在
        // 重置之后，在外层整体重新渲染时会根据对应的参数重新赋予正确状态
        if (mHasExpressCategory) {
            datasource.setParam(mFilterDataBean.extParamKey, mFilterDataBean.extParamValue);
            mHasExpressCategory = false;
        }
    }

    // 是否存在已被选择的筛选项，有则不为空
    @Override
    public boolean hasSelectedFilterItem() {
        // True only while the scope datasource holds a tag under this section's title.
        return getModel().getScopeDatasource().getLocalSelectedFilterTag(mFilterUnitTitle) != null;
    }

    // 判断该筛选项是否需要进行渲染
    @Override
    public boolean hasRenderContent() {
        // 在筛选项unit为空的时候，则不作为有效内容渲染, 同时将父view移除
        if (mPropCatGridLayout.getChildCount() == 0) {
            // Removing the grid keeps an empty section from taking space in the container.
            getContainer().removeView(mPropCatGridLayout);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // 处理筛选项标题的点击事件
        if (view instanceof LinearLayout) {
            if (mIsExpand) {
                foldFilterList();
                view.setContentDescription(mFilterUnitTitle + "已折叠");
            } else {
                expandFilterList();
                view.setContentDescription(mFilterUnitTitle + "已展开");
            }
            // Flipped after the layout change, so it is read as the state before the click.
            mIsExpand = !mIsExpand;
            // Tells the scope that the title was clicked, with "childPageWidget" passed as the
            // target.
            postScopeEvent(FilterEvent.PropFilterTitleClick.create(), "childPageWidget");
            return;
        }

        CommonBaseDatasource datasource = getModel().getScopeDatasource();
        // 处理每个筛选项条目的点击逻辑
        if (view instanceof TextView) {
            // The cast assumes every tag view carries its FilterPropCatItemBean as the view tag.
            FilterPropCatItemBean filterPropCatItemBean = (FilterPropCatItemBean) view.getTag();
            // 当前是相关分类搜索，此时需要处理搜索的相关参数
            // 即保持当前所有参数，重置为相关分类的参数
            if (filterPropCatItemBean.defaultSelected) {
                datasource.setParam(mFilterDataBean.extParamKey, mFilterDataBean.extParamValue);
                startSearch();
                RainbowUTUtil.ctrlClicked(mFilterDataBean.trace);
                // 相关分类搜索进行处理之后，这里需要将其状态设置为false，避免后续重置参数时，再次额外进行处理
                mHasExpressCategory = false;
                return;
            }
            // 切换该item的选中状态，并设置或取消该item对应的搜索请求参数
            if (!filterPropCatItemBean.isSelected) {
                datasource.setParam(filterPropCatItemBean.itemParamKey, filterPropCatItemBean.itemParamValue);
                filterPropCatItemBean.isSelected = true;
                datasource.addLocalSelectedFilterTag(mFilterUnitTitle, filterPropCatItemBean);
            } else {
                datasource.removeParam(filterPropCatItemBean.itemParamKey, filterPropCatItemBean.itemParamValue);
                filterPropCatItemBean.isSelected = false;
                datasource.removeLocalSelectedFilterTag(mFilterUnitTitle);
                view.setContentDescription(filterPropCatItemBean.itemShowText);
            }
            // Recorded so the tag rebuilt after the search can request focus again.
            getModel().getCurrentDatasource().setLastClickedFilter(filterPropCatItemBean);
            startSearch();
            RainbowUTUtil.ctrlClicked(mFilterDataBean.trace);
        }
    }

    private void foldFilterList() {
        ViewGroup.LayoutParams layoutParams = mPropCatGridLayout.getLayoutParams();
        // Three tags fit per row. With expandLineCount 2, up to 6 items fit, so a list of 6 takes
        // the sparse path and the icon is hidden. A list of 7 gets the 142dp folded height.
        if (mFilterDataBean.expandLineCount > 0) {
            int expandTagCount = mFilterDataBean.expandLineCount * 3;
            if (mFilterDataBean.propCatItemList != null && mFilterDataBean.propCatItemList.size() <= expandTagCount) {
                onDataSparseRender();
                return;
            }
            layoutParams.height = mFilterDataBean.expandLineCount * mEachLineHeight + mFoldHeight;
        } else {
            layoutParams.height = mFoldHeight;
        }
        mPropCatGridLayout.setLayoutParams(layoutParams);
        mExpandIcon.setText(EXPANDTEXT);
        // Drops focus from any tag inside the grid once it is clipped to the folded height.
        mPropCatGridLayout.clearFocus();
    }

    private void expandFilterList() {
        ViewGroup.LayoutParams layoutParams = mPropCatGridLayout.getLayoutParams();
        // Wrap content shows every row; the click is also logged with the section pid.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mPropCatGridLayout.setLayoutParams(layoutParams);
        mExpandIcon.setText(FOLDTEXT);
        ArrayMap<String, String> args = new ArrayMap<String, String>();
        args.put("pid", mFilterDataBean.pid);
        RainbowUTUtil.ctrlClicked("FilterExpand", args);
    }

    // 行数稀疏的时候，高度自适应
    private void onDataSparseRender() {
        ViewGroup.LayoutParams layoutParams = mPropCatGridLayout.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mPropCatGridLayout.setLayoutParams(layoutParams);
        // Hidden because nothing is left to expand; later folds that take this path keep it
        // hidden.
        mExpandIcon.setVisibility(View.GONE);
    }

    public String getPid() {
        return mFilterDataBean.pid;
    }

    @Override
    protected GridLayout onCreateView() {
        // 初始化一个gridLayout作为筛选项的容器
        mPropCatGridLayout = (GridLayout) LayoutInflater.from(Globals.getApplication()).inflate(R.layout.tbsearch_filter_generalize_layout, getContainer(), false);
        return mPropCatGridLayout;
    }

    @Override
    protected String getLogTag() {
        return "PropCatFilterSubWidget";
    }
}
