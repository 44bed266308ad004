/*
 * Fills a grid of entrance shortcuts, keeping only items whose isShow is true. bindData hides the
 * grid for a null or empty list. Otherwise it picks the column count, column width and side
 * padding from the number of shown items, then attaches a new CommonEntrancesAdapter over them.
 * The root view passed in must itself be a ScrollableGridView.
 */
package com.taobao.htao.android.bundle.home.holder;

import android.content.Context;
import android.view.View;

import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.taobao.htao.android.bundle.home.adapter.CommonEntrancesAdapter;
import com.taobao.htao.android.bundle.home.model.CommonEntranceItem;
import com.taobao.htao.android.uikit.listview.ScrollableGridView;

import java.util.ArrayList;
import java.util.List;

public class PanelCommonEntrancesViewHolder extends BaseHomeViewHolder<List<CommonEntranceItem>> {


    /**
     * The same object as mView, held under its grid type.
     */
    private final ScrollableGridView commonEntrancesView;

    public static final int COLUMN_NUM_FOUR = 4;
    public static final int COLUMN_NUM_FIVE = 5;

    public PanelCommonEntrancesViewHolder(View commonEntrancesView) {
        super(commonEntrancesView);
        this.commonEntrancesView = (ScrollableGridView) commonEntrancesView;
    }

    @Override
    public void bindData(List<CommonEntranceItem> commonEntranceItems) {
        // This check runs on the unfiltered list, so a non-empty list whose items all have isShow
        // false still reaches the layout code with itemCnt 0.
        if (commonEntranceItems == null || commonEntranceItems.size() == 0) {
            commonEntrancesView.setVisibility(View.GONE);
            return;
        }

        commonEntrancesView.setVisibility(View.VISIBLE);

        List<CommonEntranceItem> showItems = filterNotShowItems(commonEntranceItems);
        int itemCnt = showItems.size();

        Context context = commonEntrancesView.getContext();
        int x = 0, y;

        // Worked cases: 3 items give 3 columns and 16dp sides. 5 or 10 items divide by five and
        // give five 65dp columns with 8dp sides. 4, 7 or 9 items give four 80dp columns with 12dp
        // sides.
        if (itemCnt < COLUMN_NUM_FOUR) {
            x = ScreenUtil.dp2px(context, 16);
            commonEntrancesView.setNumColumns(itemCnt);
        } else if (itemCnt % COLUMN_NUM_FIVE == 0) {
            x = ScreenUtil.dp2px(context, 8);
            commonEntrancesView.setColumnWidth(ScreenUtil.dp2px(context, 65));
            commonEntrancesView.setNumColumns(COLUMN_NUM_FIVE);
        } else {
            commonEntrancesView.setColumnWidth(ScreenUtil.dp2px(context, 80));
            x = ScreenUtil.dp2px(context, 12);
            commonEntrancesView.setNumColumns(COLUMN_NUM_FOUR);
        }

        // Top and bottom padding is 5dp in every case; only the side padding x changes by branch.
        y = ScreenUtil.dp2px(context, 5);
        commonEntrancesView.setPadding(x, y, x, y);
        // A new adapter is built on each bind, so the grid shows only the latest filtered list.
        CommonEntrancesAdapter commonEntrancesAdapter = new CommonEntrancesAdapter(showItems);
        commonEntrancesView.setAdapter(commonEntrancesAdapter);
    }

    /**
     * Returns a new list in the input order; the caller's list is not changed.
     */
    private List<CommonEntranceItem> filterNotShowItems(List<CommonEntranceItem> commonEntranceItems) {
        List<CommonEntranceItem> showItems = new ArrayList<>();
        for (CommonEntranceItem item : commonEntranceItems) {
            if (item.isShow()) {
                showItems.add(item);
            }
        }
        return showItems;
    }
}
