/*
 * Shows a two-level drop list: a left column of top-level cells and a right column listing the
 * children of whichever top-level cell has a selected child. bindWithData opens the popup and
 * calls render. render recomputes each leaf's isSelected from the datasource via refreshSelected,
 * sizes both ScrollViews by the longest list and builds them with createList. createList can reuse
 * an existing ScrollView and its TextView rows, so onClick repaints both columns in place after a
 * click. Each row carries its cell bean and an is-sub flag as tags, and onClick reads them back to
 * decide what the click means.
 */
package com.taobao.search.sf.widgets.topbar.droplist;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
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

import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarButtonBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListCellBean;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.widgets.topbar.util.SFTopBarParamsUtil;

import java.util.List;

public class SubCellDropListWidget extends BaseDropListWidget {

    //一行高度 dp
    private final int CELL_HEIGHT = 42;

    /**
     * Both columns are kept after render so onClick can pass them back to createList and refill
     * their rows instead of rebuilding the layout.
     */
    private ScrollView mLeftView;
    private ScrollView mRightView;

    public SubCellDropListWidget(@NonNull Activity activity, @NonNull IWidgetHolder holder, CommonModelAdapter commonModelAdapter,
                                 @Nullable ViewGroup parent, @Nullable ViewSetter viewSetter) {
        super(activity, holder, commonModelAdapter, parent, viewSetter);
    }

    @Override
    public void bindWithData(@Nullable TopBarButtonBean widgetModel) {
        super.bindWithData(widgetModel);
        showPopupWindow(true);
        render(mCurrentDropListBean);
    }

    public void render(TopBarDropListBean dropListBean) {
        // Clearing comes before the null checks, so an empty bean or empty subList leaves the drop
        // list blank rather than showing stale rows.
        getView().removeAllViews();
        if (null == dropListBean) {
            SearchLog.Loge(TAG, "render:dropListBean为空");
            return;
        }

        // Must run before getSelectedRightList, which reads the children's freshly computed
        // isSelected flags.
        refreshSelected(dropListBean);

        List<TopBarDropListCellBean> leftList = dropListBean.subList;
        if (isListEmpty(leftList)) {
            SearchLog.Loge(TAG, "renderTwoColumnDropList:cellBeanList为空");
            return;
        }

        // Null when no child is selected; createList then hides every row, leaving the right
        // column empty.
        List<TopBarDropListCellBean> rightList = getSelectedRightList(dropListBean);

        // 计算列表高度，即 ScrollView 高度.
        int listSize = leftList.size();
        for (TopBarDropListCellBean cellBean : leftList) {
            if (cellBean.subData != null) {
                listSize = Math.max(cellBean.subData.size(), listSize);
            }
        }
        int cellHeight = SearchDensityUtil.dip2px(CELL_HEIGHT);
        // listSize is the larger of the left count and any child count, so neither column is cut
        // short; e.g. 3 rows gives 3 × dip2px(42), while 8 rows is capped at (int)(dip2px(42) ×
        // 5.5).
        int scrollViewHeight = listSize > 5 ? (int) (cellHeight * 5.5F) : (cellHeight * listSize);

        // 创建最外层 parent 控件.
        LinearLayout parent = new LinearLayout(mActivity);
        parent.setOrientation(LinearLayout.HORIZONTAL);

        // 创建左侧 item view.
        mLeftView = createList(leftList, null, false, null, true);
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Weights 74 to 100 split the width, giving the left column about 43 percent.
        leftParams.weight = 74F;
        parent.addView(mLeftView, leftParams);

        // 创建右侧 item view.
        mRightView = createList(rightList, null, true, null, true);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.weight = 100F;
        parent.addView(mRightView, rightParams);

        // 将左右列表容器添加到根布局中.
        getView().addView(parent, ViewGroup.LayoutParams.MATCH_PARENT, scrollViewHeight);
        parent.setBackgroundResource(R.color.tbsearch_white);

        Animation showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.tbsearch_ani_slide_in_top_fast);
        parent.startAnimation(showAnimation);
    }

    /**
     * Returns the children of the first top-level cell with a selected child, or null when the
     * subList is empty or nothing below it is selected.
     */
    private List<TopBarDropListCellBean> getSelectedRightList(TopBarDropListBean dropListBean) {
        if (!isListEmpty(dropListBean.subList)) {
            for (TopBarDropListCellBean levelOneCellBean : dropListBean.subList) {
                if (hasChildSelected(levelOneCellBean)) {
                    return levelOneCellBean.subData;
                }
            }
        }

        return null;
    }

    /**
     * With view null it builds a ScrollView around a vertical LinearLayout; otherwise it reuses
     * view and expects child 0 to be that LinearLayout, as built here. levelOneHighlightItem
     * forces one cell's highlight by identity, and scrollToHighlightPoint requests a one-time
     * scroll to the highlighted row.
     */
    private ScrollView createList(List<TopBarDropListCellBean> item, ScrollView view, boolean isSub,
                                  TopBarDropListCellBean levelOneHighlightItem, boolean scrollToHighlightPoint) {
        ScrollView scrollView;
        LinearLayout contextView;

        if (null == view) {
            scrollView = new ScrollView(mActivity);
            scrollView.setVerticalScrollBarEnabled(false);
            contextView = new LinearLayout(mActivity);
            contextView.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(contextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            scrollView = view;
            contextView = (LinearLayout) view.getChildAt(0);
        }

        if (isSub) {
            scrollView.setBackgroundColor(Color.WHITE);
        } else {
            scrollView.setBackgroundColor(0xFFF4F4F4);
        }

        if (isListEmpty(item)) {
            setAllChildGone(contextView);
        } else {
            // 填充 subCell 内容.
            int focusPoint = refreshList(contextView, item, isSub,
                    levelOneHighlightItem);

            if (scrollToHighlightPoint) {
                // 滚动到高亮item.
                final int finalFocusPoint = SearchDensityUtil.dip2px(CELL_HEIGHT * focusPoint);
                final ScrollView finalScrollView = scrollView;
                scrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        finalScrollView.scrollTo(0, finalFocusPoint);
                        finalScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
            }
        }

        return scrollView;
    }

    /**
     * 将该控件中的所有子 view 设置为 gone.
     */
    private void setAllChildGone(LinearLayout baseView) {
        int count = baseView.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = baseView.getChildAt(i);
            // The tag is cleared so a hidden row no longer points at an old bean.
            childView.setTag(null);
            childView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新列表内容.<br>
     *
     * @param item                     列表信息.
     * @param isSub                    是否是子列表. true:标识子列表 false:标识主列表.
     * @param highlightCellBean        高亮 View.
     * @return 返回选中项在列表中的位置(行).
     */
    private int refreshList(LinearLayout baseView, List<TopBarDropListCellBean> item, boolean isSub,
                            TopBarDropListCellBean highlightCellBean) {
        if (isListEmpty(item)) {
            setAllChildGone(baseView);
            return 0;
        }

        int focusPoint = 0;
        TextView cell;
        int childCellCount = baseView.getChildCount();
        // 先填充可用控件, 多余的控件隐藏
        for (int i = 0; i < childCellCount; i++) {
            if (i < item.size()) {
                cell = (TextView) baseView.getChildAt(i);
                if (updateChild(cell, item.get(i), isSub, highlightCellBean)) {
                    focusPoint = i;
                }
            } else {
                View cellView = baseView.getChildAt(i);
                cellView.setTag(null);
                cellView.setVisibility(View.GONE);
            }
        }

        // 实际需要展示的控制个数大于已有的个数, 则添加进去新的控件
        for (int i = childCellCount; i < item.size(); i++) {
            final TopBarDropListCellBean cellBean = item.get(i);
            cell = new TextView(mActivity);
            cell.setLines(1);
            cell.setEllipsize(null);
            // New rows route clicks to this widget's onClick, which reads the tags set in
            // updateChild.
            cell.setOnClickListener(this);
            cell.setPadding(SearchDensityUtil.dip2px(14), 0, SearchDensityUtil.dip2px(14), 0);
            cell.setGravity(Gravity.CENTER_VERTICAL);
            cell.setTextColor(0xFF666666);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            baseView.addView(cell, ViewGroup.LayoutParams.MATCH_PARENT, SearchDensityUtil.dip2px(CELL_HEIGHT));
            if (updateChild(cell, cellBean, isSub, highlightCellBean)) {
                focusPoint = i;
            }
        }

        return focusPoint;
    }

    /**
     * Covers two levels only: the top-level cells, then each one's direct children.
     */
    private void refreshSelected(TopBarDropListBean dropListBean) {
        if (dropListBean == null || isListEmpty(dropListBean.subList)) {
            return;
        }

        refreshSelected(dropListBean.subList);
        for (TopBarDropListCellBean subCellBean : dropListBean.subList) {
            refreshSelected(subCellBean.subData);
        }
    }

    private void refreshSelected(List<TopBarDropListCellBean> list) {
        if (isListEmpty(list)) {
            return;
        }

        CommonBaseDatasource dataSource = getModel().getScopeDatasource();
        for (TopBarDropListCellBean cellBean : list) {
            // Only leaves take their state from the datasource params; any cell with children is
            // reset to unselected, so a parent's highlight comes from hasChildSelected or a client
            // click.
            if (isListEmpty(cellBean.subData)) {
                cellBean.isSelected = SFTopBarParamsUtil.isParamsSelected(cellBean.params, dataSource);
            } else {
                cellBean.isSelected = false;
            }
        }
    }

    /**
     * Priority for left rows is the clicked highlight item (same instance), then the cell's own
     * isSelected, then whether any child is selected. Right rows use the highlight item if given,
     * else isSelected. The return value feeds refreshList's focus row.
     */
    private boolean updateChild(View view, TopBarDropListCellBean cellBean, boolean isSubView,
                                TopBarDropListCellBean levelOneHighlightItem) {
        TextView cell = (TextView) view;
        cell.setVisibility(View.VISIBLE);
        cell.setText(cellBean.showText);
        cell.setTag(cellBean);
        // onClick reads this flag to tell which column was tapped.
        cell.setTag(R.id.tbsearch_topbar_cell_is_sub, isSubView);

        boolean cellSelected = true;
        if (!isSubView) {
            if (levelOneHighlightItem != null) {
                // 客户端点击高亮.
                cellSelected = (levelOneHighlightItem == cellBean);
                setMainText(cell, cellSelected);
            } else if (cellBean.isSelected) {
                // 服务端返回高亮.
                setMainText(cell, true);
            } else if (cellBean.subData == null || cellBean.subData.size() == 0) {
                // 没有子项，则高亮状态依赖于服务端返回.
                cellSelected = false;
                setMainText(cell, false);
            } else {
                // 没有选中服务端点击高亮项，且有子项时, 则判断子项是否有选中高亮状态.
                cellSelected = hasChildSelected(cellBean);
                setMainText(cell, cellSelected);
            }
        } else {
            if (levelOneHighlightItem != null) {
                // 客户端点击高亮.
                cellSelected = (levelOneHighlightItem == cellBean);
                cell.setTextColor(cellSelected ? 0xFFFF5000 : 0xFF666666);
            } else {
                // 客户端未点击高亮，则按照服务端返回设置.
                cellSelected = cellBean.isSelected;
                cell.setTextColor((cellSelected) ? 0xFFFF5000 : 0xFF666666);
            }
        }

        return cellSelected;
    }

    /**
     * A selected left row gets a white background matching the right column plus orange text;
     * otherwise the background is transparent so the grey column shows through.
     */
    private void setMainText(TextView cell, boolean selected) {
        if (selected) {
            cell.setBackgroundColor(Color.WHITE);
            cell.setTextColor(0xFFFF5000);
        } else {
            cell.setBackgroundColor(Color.TRANSPARENT);
            cell.setTextColor(0xFF666666);

        }
    }

    /**
     * Checks direct children only, not deeper levels.
     */
    private boolean hasChildSelected(TopBarDropListCellBean cellBean) {
        if (!isListEmpty(cellBean.subData)) {
            for (TopBarDropListCellBean child : cellBean.subData) {
                if (child.isSelected) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isListEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Three cases. A selected cell that is a right row or a leaf only closes the list. A left cell
     * that is a leaf is applied through handleCellClick; a left cell with children is highlighted
     * on the client and its children are shown on the right, with no search. A right cell is
     * applied and both columns are rebuilt from the refreshed selection.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        Object obj = view.getTag();
        if (!(obj instanceof TopBarDropListCellBean)) {
            return;
        }

        TopBarDropListCellBean cellBean = (TopBarDropListCellBean) obj;
        // Unboxed in the next condition; every row filled by updateChild carries this tag
        // alongside its bean.
        Boolean isSubCell = (Boolean) view.getTag(R.id.tbsearch_topbar_cell_is_sub);

        if (cellBean.isSelected && (isSubCell || isListEmpty(cellBean.subData))) {
            // 若按下的 view 已被选中，并且是子项， 则直接关闭列表.
            hideDropList();
            return;
        } else if (!isSubCell) {
            // 按下主列表项时，强制高亮.
            TopBarDropListCellBean levelOneHighlightCellBean = null;

            if (isListEmpty(cellBean.subData)) {
                handleCellClick(cellBean);
            } else {
                levelOneHighlightCellBean = cellBean;
            }

            // 刷新左侧列表.
            refreshSelected(mCurrentDropListBean);
            // Scrolling is off for click refreshes so the columns don't jump away from where the
            // user tapped.
            createList(mCurrentDropListBean.subList, mLeftView, false,
                    levelOneHighlightCellBean, false);

            // 显示主类目的子类目.
            createList(cellBean.subData, mRightView, true, null, false);
        } else {
            // 按下子类目.
            handleCellClick(cellBean);

            // 刷新列表高亮效果.
            refreshSelected(mCurrentDropListBean);
            // 刷新左侧列表.
            createList(mCurrentDropListBean.subList, mLeftView, false, null, false);
            // 刷新右侧列表.
            List<TopBarDropListCellBean> rightList = getSelectedRightList(mCurrentDropListBean);
            // rightList may be null here, which empties the right column.
            createList(rightList, mRightView, true, null, false);
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    public static final String TAG = "SubCellDropListWidget";
}
