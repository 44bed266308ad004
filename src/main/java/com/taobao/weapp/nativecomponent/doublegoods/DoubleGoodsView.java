/*
 * Lays out adapter items two per row. Each even position opens a new horizontal LinearLayout, and
 * the following odd position fills it before the row is added to this view. Rows are rebuilt after
 * recycleView on every call, and the item size is measured once from the last row. Every item's
 * click reports its adapter position to mOnItemClickListener.
 */
package com.taobao.weapp.nativecomponent.doublegoods;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.android.shop.utils.ShopViewUtils;
import com.taobao.weapp.nativecomponent.BaseGoodsView;

import tb.ClassLoadMarker;

public class DoubleGoodsView extends BaseGoodsView {

    static {
        ClassLoadMarker.mark(-114469592);
    }

    public DoubleGoodsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DoubleGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleGoodsView(Context context) {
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
            // A missing item at an odd position closes the open row with only its first item. At
            // either parity the open row is then dropped, so the next item does not join it.
            if (view == null) {
                if (i % 2 != 0 && lineLayout != null) {
                    addView(lineLayout);
                }
                lineLayout = null;
                continue;
            }

            final int position = i;
            if (i % 2 == 0) {
                lineLayout = new LinearLayout(mContext);
                LinearLayout.LayoutParams layoutlineView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lineLayout.setOrientation(LinearLayout.HORIZONTAL);
                lineLayout.setLayoutParams(layoutlineView);
                // The cast needs the adapter's view to already carry margin params. The 16.5dp
                // margin goes only on each row's first item.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.leftMargin = ShopViewUtils.dip2px(16.5F);
                lineLayout.addView(view);
            } else {
                if (lineLayout != null) {
                    lineLayout.addView(view);
                    // The last item's row is added by the block below, so skipping it here avoids
                    // adding it twice.
                    if (i != mAdapter.getCount() - 1) {
                        addView(lineLayout);
                    }
                }
            }

            // An even last position leaves a one-item row, whose full width then becomes
            // itemWidth.
            if (i == mAdapter.getCount() - 1 && lineLayout != null) {
                addView(lineLayout);
                // Item size is measured once, from the last row, with unspecified specs, and only
                // while either value is negative. The width is split across the row's items: a
                // 700px row of two gives itemWidth 350.
                if (itemHeight < 0 || itemWidth < 0) {
                    lineLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                    itemWidth = lineLayout.getMeasuredWidth() / lineLayout.getChildCount();
                    itemHeight = lineLayout.getMeasuredHeight();
                    Log.e("NewDoubleGoodsView", "itemHeight=" + itemHeight + ", itemWidth=" + itemWidth);
                }
            }

            // position is the adapter index, not the row: item 3 reports 3 although it sits in row
            // 1.
            view.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(DoubleGoodsView.this, v, position);
                    }
                }
            });
        }
    }
}
