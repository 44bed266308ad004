/*
 * Binds a package card for goods not yet shipped. The card has a horizontal row of goods pictures
 * from PackageGoodsInfoAdapter, a total-quantity line and an optional divider. The picture row is
 * set up in onFinishInflate, so setPackageInfo can only be used on an inflated view. Unlike
 * PackageListItemView, it shows no header or status and does not group goods by trade id.
 */
package com.taobao.cainiao.logistic.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.taobao.cainiao.logistic.entity.PackageInfo2;
import com.taobao.milavan.logistic.response.model.LogisticsDetailGoodsDO;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.htao.android.R;

import tb.ComponentRegistry;

public class PackageListUnoutItemView extends BasePackageListItemView {

    static {
        ComponentRegistry.register(-388269021);
    }

    private RecyclerView mGoodsPictureRecycleView;
    private PackageGoodsInfoAdapter mGoodsInfoAdapter;
    private TextView mGoodsCountTextView;
    private View mDividerView;

    public PackageListUnoutItemView(Context context) {
        this(context, null);
    }

    public PackageListUnoutItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackageListUnoutItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mGoodsPictureRecycleView = (RecyclerView) findViewById(R.id.goods_picture_recycleview);
        mGoodsCountTextView = (TextView) findViewById(R.id.total_count_textview);
        mDividerView = findViewById(R.id.divider_view);
        // One span laid out horizontally gives a single scrolling row of pictures.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        mGoodsPictureRecycleView.setLayoutManager(layoutManager);
        mGoodsInfoAdapter = new PackageGoodsInfoAdapter(mContext);
        mGoodsPictureRecycleView.setAdapter(mGoodsInfoAdapter);
        mGoodsPictureRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildLayoutPosition(view);
                // 第一个的左边偏移是0
                if (position == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(DensityUtil2.dp2px(mContext, 12), 0, 0, 0);
                }
            }
        });
    }

    public void setPackageInfo(PackageInfo2 packageInfo) {
        if (packageInfo == null) {
            return;
        }
        //设置商品信息
        mGoodsInfoAdapter.setGoodsList(packageInfo.goodsList);
        // The whole goods list is passed to the adapter as it is, and the row is redrawn; no split
        // by trade id happens here.
        mGoodsInfoAdapter.notifyDataSetChanged();
        // The divider follows the showDivider flag.
        mDividerView.setVisibility(packageInfo.showDivider ? View.VISIBLE : View.GONE);

        // The total is the sum of goodsQuantity over all entries. It is shown only when above 1,
        // so a single entry of quantity 1 hides the line, while two entries of quantity 1 show 2.
        int count = 0;
        if (packageInfo.goodsList != null && packageInfo.goodsList.size() > 0) {
            for (LogisticsDetailGoodsDO goodsDO : packageInfo.goodsList) {
                count += goodsDO.goodsQuantity;
            }
        }
        //当物品总数大于1时显示
        if (count > 1) {
            mGoodsCountTextView.setVisibility(View.VISIBLE);
            mGoodsCountTextView.setText(mContext.getString(R.string.logistic_detail_list_goods_count, count));
        } else {
            mGoodsCountTextView.setVisibility(View.GONE);
        }
    }
}
