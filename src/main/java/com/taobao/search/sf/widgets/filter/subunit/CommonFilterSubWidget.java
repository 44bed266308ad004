/*
 * Shows a generic filter unit as a grid: a title row followed by one clickable tag per option. A
 * tag's selected state is read from the scope datasource's parameters for that tag's key. In
 * single mode the key holds one value; otherwise it holds a set of values. Clicking a tag toggles
 * its value in those parameters, records the tag as the last clicked filter and starts a new
 * search. When the grid is rebuilt, the tag matching that record is given focus and the record is
 * cleared.
 */
package com.taobao.search.sf.widgets.filter.subunit;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.taobao.search.mmd.datasource.bean.CommonFilterBean;
import com.taobao.search.mmd.datasource.bean.FilterCommonTagBean;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.widgets.filter.FilterTagUtil;
import com.taobao.tao.Globals;
import com.taobao.tao.util.DensityUtil;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class CommonFilterSubWidget extends BaseFilterSubWidget<GridLayout, CommonFilterBean> implements View.OnClickListener {
    /**
     * Holds the key of the last rendered tag; resetFilterParams and hasSelectedFilterItem act only
     * on this key, so they assume every tag in the unit shares one key.
     */
    private String mParamKey;
    /**
     * Copied from the bean in render; hasTagSelected, onClick and hasSelectedFilterItem all depend
     * on it.
     */
    private boolean mIsSingleMode;

    public CommonFilterSubWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent,
                                 CommonModelAdapter model, @Nullable ViewGroup container, @Nullable ViewSetter setter,
                                 String filterUnitTitle, CommonFilterBean filterDataBean) {
        super(activity, parent, model, container, setter, filterUnitTitle, filterDataBean);
        // Sizes must be set before render, because createTag reads the static tag width and height
        // when it inflates into the GridLayout. The values are 85 dp wide and 36 dp tall.
        prepareSize();
        attachToContainer();
        render();
    }

    private void prepareSize() {
        Context context = Globals.getApplication();
        FilterTagUtil.setTagDefaultHeight(DensityUtil.dip2px(context, 36));
        FilterTagUtil.setTagDefaultWidth(DensityUtil.dip2px(context, 85));
    }

    @Override
    public void render() {
        // With an empty title nothing is rendered, not even the tags, and hasRenderContent then
        // removes the empty grid.
        if (!TextUtils.isEmpty(mFilterUnitTitle)) {
            renderFilterTitle();
            // The mode must be read before the tags are built, since hasTagSelected uses it to
            // pick the single-value or set lookup.
            mIsSingleMode = mFilterDataBean.isSingleMode;
            renderFilterTagList(mFilterDataBean.filterTagList);
        }
    }

    private void renderFilterTagList(List<FilterCommonTagBean> filterTagList) {
        if (filterTagList == null || filterTagList.size() == 0) {
            return;
        }
        GridLayout commonFilterLayout = getView();
        for (FilterCommonTagBean filterCommonTag : filterTagList) {
            // Tags without text are skipped, so they neither update mParamKey nor get a view.
            if (TextUtils.isEmpty(filterCommonTag.tagText)) {
                continue;
            }
            mParamKey = filterCommonTag.filterParamKey;
            final TextView tagView = FilterTagUtil.createTag(R.layout.tbsearch_filter_generalize_tag,
                    commonFilterLayout, filterCommonTag, filterCommonTag.tagText);
            if (hasTagSelected(filterCommonTag)) {
                FilterTagUtil.setTagSelected(tagView);
            }
            tagView.setOnClickListener(this);
            commonFilterLayout.addView(tagView);
            // After a click triggers a new search, the clicked bean is matched here by equals.
            // Focus is posted so it is requested after the view is attached and laid out.
            Serializable tag = getModel().getCurrentDatasource().getLastClickedFilter();
            if (filterCommonTag.equals(tag)) {
                tagView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!tagView.isFocusable()) {
                            tagView.setFocusable(true);
                        }
                        tagView.requestFocusFromTouch();
                    }
                });
                // Clearing the record makes the focus request happen only on the first render
                // after the click.
                getModel().getCurrentDatasource().setLastClickedFilter(null);
            }
        }
    }

    private boolean hasTagSelected(FilterCommonTagBean tag) {
        // In single mode the tag is selected when the key's single value equals the tag value;
        // TextUtils.equals also treats two nulls as equal.
        if (mIsSingleMode) {
            String paramValue = getModel().getScopeDatasource().getParamValue(tag.filterParamKey);
            return TextUtils.equals(paramValue, tag.filterParamValue);
        }
        // In multi mode the tag value must be in the key's value set. For example, with the set
        // {"a", "b"}, a tag whose value is "b" is selected. An empty or null set, or a null tag
        // value, gives false.
        Set<String> paramValueSet = getModel().getScopeDatasource().getParamValueSet(tag.filterParamKey);
        if (paramValueSet == null || paramValueSet.size() == 0) {
            return false;
        }
        if (tag.filterParamValue == null) {
            return false;
        }
        return paramValueSet.contains(tag.filterParamValue);
    }

    private void renderFilterTitle() {
        if (TextUtils.isEmpty(mFilterUnitTitle)) {
            return;
        }
        GridLayout commonFilterLayout = getView();
        LinearLayout title = (LinearLayout) LayoutInflater.from(Globals.getApplication()).inflate(R.layout.tbsearch_filter_generalize_title_container,
                commonFilterLayout, false);
        TextView mFilterTitle = title.findViewById(R.id.filter_unit_title);
        TIconFontTextView mFilterIcon = title.findViewById(R.id.filter_unit_fold_icon);
        mFilterIcon.setVisibility(View.GONE);
        mFilterTitle.setText(mFilterUnitTitle);
        commonFilterLayout.addView(title);
    }

    @Override
    public void resetFilterParams() {
        // Clears every value under mParamKey, which only covers all tags when they share that key.
        getModel().getScopeDatasource().clearParam(mParamKey);
    }

    @Override
    public boolean hasSelectedFilterItem() {
        boolean hasSelected = false;
        if (mIsSingleMode) {
            // An empty single value counts as no selection.
            hasSelected = !TextUtils.isEmpty(getModel().getScopeDatasource().getParamValue(mParamKey));
        } else {
            Set<String> selectedTags = getModel().getScopeDatasource().getParamValueSet(mParamKey);
            hasSelected = (selectedTags != null && selectedTags.size() > 0);
        }

        return hasSelected;
    }

    @Override
    public boolean hasRenderContent() {
        GridLayout commonFilterLayout = getView();
        // Only a grid with no children at all is removed; a grid with a title but no tags still
        // counts as content.
        if (commonFilterLayout.getChildCount() == 0) {
            getContainer().removeView(commonFilterLayout);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The tag bean was attached by createTag, so a view without one is ignored.
        FilterCommonTagBean filterCommonTagBean = (FilterCommonTagBean) v.getTag();
        if (filterCommonTagBean != null) {
            CommonBaseDatasource datasource = getModel().getScopeDatasource();
            // Toggle: in single mode a selected tag clears its key and an unselected one replaces
            // the key's value. In multi mode only this tag's value is removed or added, and other
            // selected values are kept.
            if (hasTagSelected(filterCommonTagBean)) {
                if (mIsSingleMode) {
                    datasource.clearParam(filterCommonTagBean.filterParamKey);
                } else {
                    datasource.removeParam(filterCommonTagBean.filterParamKey, filterCommonTagBean.filterParamValue);
                }
            } else {
                if (mIsSingleMode) {
                    datasource.setParam(filterCommonTagBean.filterParamKey, filterCommonTagBean.filterParamValue);
                } else {
                    datasource.addParam(filterCommonTagBean.filterParamKey, filterCommonTagBean.filterParamValue);
                }
            }
            // Recorded before the search so the rebuilt grid can restore focus to this tag.
            getModel().getCurrentDatasource().setLastClickedFilter(filterCommonTagBean);
            startSearch();

            // The click is logged as "FilterItemType-" followed by the tag value; a null value
            // gives an empty suffix.
            StringBuilder sb = new StringBuilder().append("FilterItemType-");
            sb.append(filterCommonTagBean.filterParamValue != null ? filterCommonTagBean.filterParamValue : "");
            RainbowUTUtil.ctrlClicked(sb.toString());
        }
    }

    public CommonFilterBean getBean() {
        return mFilterDataBean;
    }

    @Override
    protected GridLayout onCreateView() {
        return (GridLayout) LayoutInflater.from(getActivity()).inflate(R.layout.tbsearch_filter_generalize_layout, getContainer(), false);
    }

    @Override
    protected String getLogTag() {
        return "CommonFilterSubWidget";
    }
}
