/*
 * Shows a two-level drop-down: a left column of parent cells and a right column showing the
 * children of one parent. render sizes the panel, then builds both columns as ScrollViews of
 * TextView rows through createList and refreshList, and scrolls each column to its highlighted
 * row. Selection is kept in the cell beans. refreshSelected marks leaf cells from the datasource
 * parameters and clears the parent cells, and hasChildSelected derives a parent's highlight from
 * its children. onClick either previews a parent's children in the right column or applies a leaf
 * through handleCellClick, then redraws both columns by reusing their row views.
 */
package com.taobao.search.mmd.topbar.component;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarButtonBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListCellBean;
import com.taobao.search.mmd.topbar.util.TopBarParamsUtil;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;

import java.util.List;

public class SubCellDropListComponent extends BaseDropListComponent {

    public static final String TAG = "SubCellDropListComponent";

    /**
     * Row height in dp, used both for the panel height and for the scroll offsets.
     */
    private final int CELL_HEIGHT = 42;

    public SubCellDropListComponent(Activity context,
                                   IRxLifecycleProvider rxLifecycleProvider,
                                   IRxComponent parentComponent,
                                   SearchDatasource dataSource,
                                   ViewGroup parentContainer) {
        super(context, rxLifecycleProvider, parentComponent, dataSource, parentContainer);
    }

    @Override
    public void bindWithData(@Nullable TopBarButtonBean bean) {
        super.bindWithData(bean);
        showPopupWindow(true);
        render(mCurrentDropListBean);
    }

    public void render(TopBarDropListBean dropListBean) {
        mView.removeAllViews();
        if (dropListBean == null) {
            SearchLog.Loge(TAG, "render:dropListBean为空");
            return;
        }

        // The flags must be refreshed before building, because getSelectedRightList and
        // updateChild read them.
        refreshSelected(dropListBean);

        List<TopBarDropListCellBean> leftList = dropListBean.subList;

        if (leftList == null || leftList.size() == 0) {
            SearchLog.Loge(TAG, "renderTwoColumnDropList:cellBeanList为空");
            return;
        }

        // The right column starts with the children of the first parent that has a selected child.
        // It is null, and so the column is empty, when no child is selected.
        List<TopBarDropListCellBean> selectedRightList = getSelectedRightList(dropListBean);

        // maxLines is the longest of the left list and every child list, so the panel fits
        // whichever column is taller.
        int maxLines = leftList.size();
        for (TopBarDropListCellBean leftCell : leftList) {
            if (leftCell.subData != null) {
                maxLines = Math.max(leftCell.subData.size(), maxLines);
            }
        }

        int height = SearchDensityUtil.dip2px(CELL_HEIGHT);
        // Up to five rows fit exactly. Beyond five the panel is 5.5 rows tall, so a half-visible
        // row shows that the column scrolls. Example: 3 rows give 126dp; 8 rows give 42dp × 5.5 =
        // 231dp, computed in pixels and truncated to int.
        if (maxLines > 5) {
            height = (int) (height * 5.5f);
        } else {
            height = height * maxLines;
        }

        LinearLayout linearLayout = new LinearLayout(mActivity);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        mLeftView = createList(leftList, null, false, null, true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weights 74 to 100 split the width between the left and the right column.
        params.weight = 74f;
        linearLayout.addView(mLeftView, params);

        mRightView = createList(selectedRightList, null, true, null, true);
        params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 100f;
        linearLayout.addView(mRightView, params);

        mView.addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, height);
        linearLayout.setBackgroundResource(R.color.tbsearch_white);

        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.tbsearch_ani_slide_in_top_fast);
        linearLayout.startAnimation(anim);
    }

    /**
     * Returns the subData of the first parent with a selected child, or null. A null result makes
     * createList hide every row.
     */
    private List<TopBarDropListCellBean> getSelectedRightList(TopBarDropListBean dropListBean) {
        List<TopBarDropListCellBean> selectedRightList = null;
        if (!isListEmpty(dropListBean.subList)) {
            for (TopBarDropListCellBean leftCell : dropListBean.subList) {
                if (hasChildSelected(leftCell)) {
                    selectedRightList = leftCell.subData;
                    break;
                }
            }
        }
        return selectedRightList;
    }


    private ScrollView mLeftView;
    private ScrollView mRightView;

    /**
     * Creates a ScrollView that wraps a vertical LinearLayout, or reuses reuseView and its first
     * child. isSub picks a white background for the right column and light grey for the left. An
     * empty list hides all rows. With needScrollIntoView, the target row is scrolled to the top
     * once layout is ready: position 3 gives 3 × 42dp = 126dp. The pre-draw listener removes
     * itself after its first run.
     */
    private ScrollView createList(List<TopBarDropListCellBean> list, ScrollView reuseView, boolean isSub,
                                  TopBarDropListCellBean extra, boolean needScrollIntoView) {
        ScrollView scrollView;
        LinearLayout linearLayout;
        if (reuseView == null) {
            scrollView = new ScrollView(mActivity);
            scrollView.setVerticalScrollBarEnabled(false);

            linearLayout = new LinearLayout(mActivity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(linearLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            scrollView = reuseView;
            linearLayout = (LinearLayout) reuseView.getChildAt(0);
        }

        if (isSub) {
            scrollView.setBackgroundColor(0xffffffff);
        } else {
            scrollView.setBackgroundColor(0xfff4f4f4);
        }

        if (isListEmpty(list)) {
            setAllChildGone(linearLayout);
        } else {
            int position = refreshList(linearLayout, list, isSub, extra);
            if (needScrollIntoView) {
                final int h = SearchDensityUtil.dip2px(CELL_HEIGHT * position);
                final ScrollView view = scrollView;
                scrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        view.scrollTo(0, h);
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
            }
        }

        return scrollView;
    }

    private void setAllChildGone(LinearLayout linearLayout) {
        int childCount = linearLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = linearLayout.getChildAt(i);
            // The tag is cleared so that hidden rows carry no bean. onClick acts only on views
            // tagged with a cell bean.
            childView.setTag(null);
            childView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds the existing rows to the first list.size() entries, hides any rows beyond that, and
     * appends new TextViews when the list is longer. Returns the index of the last row that
     * updateChild reports as the target, or 0 when there is none.
     */
    private int refreshList(LinearLayout linearLayout, List<TopBarDropListCellBean> list, boolean isSub, TopBarDropListCellBean extra) {
        int position = 0;
        if (isListEmpty(list)) {
            setAllChildGone(linearLayout);
        } else {
            int childCount = linearLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (i < list.size()) {
                    TopBarDropListCellBean bean = list.get(i);
                    boolean isTarget = updateChild(linearLayout.getChildAt(i), bean, isSub, extra);
                    if (isTarget) {
                        position = i;
                    }
                } else {
                    View childView = linearLayout.getChildAt(i);
                    childView.setTag(null);
                    childView.setVisibility(View.GONE);
                }
            }

            for (int i = childCount; i < list.size(); i++) {
                TopBarDropListCellBean bean = list.get(i);

                TextView childView = new TextView(mActivity);
                childView.setLines(1);
                childView.setEllipsize(null);
                // Every row, in either column, reports clicks to this component's onClick.
                childView.setOnClickListener(this);
                childView.setPadding(SearchDensityUtil.dip2px(14), 0, SearchDensityUtil.dip2px(14), 0);
                childView.setGravity(Gravity.CENTER_VERTICAL);
                childView.setTextColor(0xff666666);
                childView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                // The row height is 42dp, the same as CELL_HEIGHT, so the scroll offsets computed
                // in createList line up with the rows.
                linearLayout.addView(childView, ViewGroup.LayoutParams.MATCH_PARENT, SearchDensityUtil.dip2px(42));

                boolean isTarget = updateChild(childView, bean, isSub, extra);
                if (isTarget) {
                    position = i;
                }
            }
        }
        return position;
    }

    /**
     * Updates the top-level cells first and then each parent's children. Only two levels are
     * visited.
     */
    private void refreshSelected(TopBarDropListBean dropListBean) {
        if (dropListBean == null || isListEmpty(dropListBean.subList)) {
            return;
        }
        refreshSelected(dropListBean.subList);
        for (TopBarDropListCellBean cellBean : dropListBean.subList) {
            refreshSelected(cellBean.subData);
        }
    }

    /**
     * Leaf cells (no subData) get their flag from the datasource. Parent cells are always cleared,
     * since their highlight is derived through hasChildSelected instead.
     */
    private void refreshSelected(List<TopBarDropListCellBean> list) {
        if (isListEmpty(list)) {
            return;
        }

        for (TopBarDropListCellBean childBean : list) {
            if (isListEmpty(childBean.subData)) {
                childBean.isSelected = TopBarParamsUtil.isParamsSelected(childBean.params, mDataSource);
            } else {
                childBean.isSelected = false;
            }
        }
    }


    /**
     * Binds the bean and the isSub flag as tags, which onClick depends on. In the left column, a
     * non-null extra highlights only that exact cell, compared by identity. Without extra, a
     * selected leaf or a parent with a selected child is highlighted. In the right column, the
     * target is the extra cell or a selected cell, drawn orange; other cells are grey.
     */
    private boolean updateChild(View view, TopBarDropListCellBean bean, boolean isSub, TopBarDropListCellBean extra) {
        boolean isTarget = false;
        TextView textView = (TextView) view;
        textView.setVisibility(View.VISIBLE);
        textView.setText(bean.showText);
        textView.setTag(bean);
        textView.setTag(R.id.tbsearch_topbar_cell_is_sub, Boolean.valueOf(isSub));

        if (!isSub) {
            if (extra != null) {
                isTarget = extra == bean;
                setMainText(textView, isTarget);
            } else if (bean.isSelected) {
                isTarget = true;
                setMainText(textView, true);
            } else if (bean.subData == null || bean.subData.size() == 0) {
                setMainText(textView, false);
            } else if (hasChildSelected(bean)) {
                isTarget = true;
                setMainText(textView, true);
            } else {
                setMainText(textView, false);
            }
        } else {
            if (extra != null) {
                isTarget = extra == bean;
                textView.setTextColor(isTarget ? 0xffff5000 : 0xff666666);
            } else {
                isTarget = bean.isSelected;
                textView.setTextColor(bean.isSelected ? 0xffff5000 : 0xff666666);
            }
        }
        return isTarget;
    }

    /**
     * Highlighted parent rows get a white background so they join the white right column. Other
     * rows are transparent over the grey left column.
     */
    private void setMainText(TextView textView, boolean selectedOrParentSelected) {
        if (selectedOrParentSelected) {
            textView.setBackgroundColor(0xffffffff);
            textView.setTextColor(0xffff5000);
        } else {
            textView.setBackgroundColor(0);
            textView.setTextColor(0xff666666);
        }
    }

    private boolean hasChildSelected(TopBarDropListCellBean bean) {
        if (isListEmpty(bean.subData)) {
            return false;
        }
        for (TopBarDropListCellBean child : bean.subData) {
            if (child.isSelected) {
                return true;
            }
        }
        return false;
    }

    private boolean isListEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Tapping an already selected cell closes the list without changing anything; in the left
     * column this applies only to leaves. A left parent with children becomes extra, so it is
     * highlighted and its children fill the right column without applying any parameters. A left
     * leaf or any right cell is applied through handleCellClick.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getTag() instanceof TopBarDropListCellBean) {
            TopBarDropListCellBean bean = (TopBarDropListCellBean) v.getTag();
            // This tag is set together with the bean tag in updateChild, so it is present whenever
            // the instanceof check passes.
            Boolean isSub = (Boolean) v.getTag(R.id.tbsearch_topbar_cell_is_sub);
            if (bean.isSelected && (isSub || isListEmpty(bean.subData))) {
                hideDropList();
                return;
            }
            if (!isSub) {
                TopBarDropListCellBean extra = null;
                if (isListEmpty(bean.subData)) {
                    handleCellClick(bean);
                } else {
                    extra = bean;
                }
                // The flags are recomputed from the datasource before both columns are redrawn.
                // Passing false for needScrollIntoView keeps the current scroll positions.
                refreshSelected(mCurrentDropListBean);
                createList(mCurrentDropListBean.subList, mLeftView, false, extra, false);
                createList(bean.subData, mRightView, true, null, false);
            } else {
                handleCellClick(bean);
                refreshSelected(mCurrentDropListBean);
                // After a right-column pick, the right column goes back to the children of the
                // first parent that has a selected child.
                createList(mCurrentDropListBean.subList, mLeftView, false, null, false);
                List<TopBarDropListCellBean> selectedRightList = getSelectedRightList(mCurrentDropListBean);
                createList(selectedRightList, mRightView, true, null, false);
            }
        }
    }
}
