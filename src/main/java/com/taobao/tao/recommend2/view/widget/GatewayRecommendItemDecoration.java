package com.taobao.tao.recommend2.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.tao.recommend2.data.RecommendDataRecord;

/**
 * The gaps of a gateway feed's cards, as each card's section asks (its ext.marginTop and
 * ext.sideMargin, through the record): a card over both columns gets its top gap; a half-width
 * card its top gap, its side gap on the screen's edge and a half gap towards the other column.
 */
public class GatewayRecommendItemDecoration extends RecyclerView.ItemDecoration {

    private final RecommendDataRecord dataRecord;
    private final int hDividerHalfWidth;

    public GatewayRecommendItemDecoration(Context context, RecommendDataRecord dataRecord) {
        this.dataRecord = dataRecord;
        hDividerHalfWidth = ScreenTool.getPx(context, "3", 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0 || position >= dataRecord.getSize()) {
            return;
        }
        int topMargin = dataRecord.getItemTopMargin(position);
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (lp.isFullSpan()) {
            outRect.set(0, topMargin, 0, 0);
        } else {
            int sideMargin = dataRecord.getItemSideMargin(position);
            if (lp.getSpanIndex() == 0) {
                outRect.set(sideMargin, topMargin, hDividerHalfWidth, 0);
            } else {
                outRect.set(hDividerHalfWidth, topMargin, sideMargin, 0);
            }
        }
    }
}
