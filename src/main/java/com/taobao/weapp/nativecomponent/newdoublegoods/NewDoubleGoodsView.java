/*
 * Lays out adapter items two per row in horizontal LinearLayouts. Even positions open a row and
 * odd positions complete it, and a 7dp left margin goes on each row's first item. Rows are rebuilt
 * after recycleView on every call, and the item size is measured once from the last row. Clicks
 * report the item's adapter position to mOnItemClickListener.
 */
package com.taobao.weapp.nativecomponent.newdoublegoods;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.android.shop.utils.ShopViewUtils;
import com.taobao.weapp.nativecomponent.BaseGoodsView;

import tb.ClassLoadMarker;

public class NewDoubleGoodsView extends BaseGoodsView {

    static {
        ClassLoadMarker.mark(629532508);
    }

    public NewDoubleGoodsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NewDoubleGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewDoubleGoodsView(Context context) {
        super(context);
    }

    @Override
    protected void initChildView() {
        // 移除所有的子View
        recycleView();
        // Null means no row is open, so an odd item arriving then is left out of the layout.
        LinearLayout lineLayout = null;
        // 添加数据模型，显示子View
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View convertView = obtainView();
            View view = this.mAdapter.getView(i, convertView, this);
            // At an even position the open row is discarded. At an odd position it is added
            // holding only its first item, but it stays in lineLayout until the next even position
            // replaces it.
            if (view == null) {
                if (i % 2 == 0) {
                    lineLayout = null;
                } else if (lineLayout != null) {
                    addView(lineLayout);
                }
                continue;
            }

            final int position = i;
            if (i % 2 == 0) {
                lineLayout = new LinearLayout(mContext);
                LinearLayout.LayoutParams layoutlineView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lineLayout.setOrientation(LinearLayout.HORIZONTAL);
                lineLayout.setLayoutParams(layoutlineView);
                // The cast needs the adapter's view to already carry LinearLayout.LayoutParams,
                // which are changed in place before the view joins the row.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.leftMargin = ShopViewUtils.dip2px(7F);
                lineLayout.addView(view);
            } else {
                if (lineLayout != null) {
                    lineLayout.addView(view);
                    // The last item's row is added by the block below, so it is not added twice.
                    if (i != mAdapter.getCount() - 1) {
                        addView(lineLayout);
                    }
                }
            }

            // An even last position leaves a one-item row, whose full width then becomes
            // itemWidth.
            if (i == mAdapter.getCount() - 1 && lineLayout != null) {
                addView(lineLayout);
                // Measured once, while either size is negative, from the last row. The width is
                // split across its items: a 640px row of two gives itemWidth 320.
                if (itemHeight < 0 || itemWidth < 0) {
                    lineLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                    itemWidth = lineLayout.getMeasuredWidth() / lineLayout.getChildCount();
                    itemHeight = lineLayout.getMeasuredHeight();
                    Log.e("NewDoubleGoodsView", "itemHeight=" + itemHeight + ", itemWidth=" + itemWidth);
                }
            }

            // position is the adapter index, not the row index.
            view.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(NewDoubleGoodsView.this, v, position);
                    }
                }
            });
        }
    }
}
