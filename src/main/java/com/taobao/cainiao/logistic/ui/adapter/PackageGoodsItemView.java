/*
 * Renders one trade group of a package. A header row shows the trade id and pay time, both taken
 * from the first goods entry. Below it, a horizontal single-row RecyclerView of goods pictures is
 * filled by PackageGoodsInfoAdapter. The layout is inflated and wired in the constructor, so
 * setGoodsInfo can be called as soon as the view is built. A tap on any picture goes to the
 * listener set through setOnPictureRecycleViewClickListener and carries the value stored by
 * setPosition, not the tapped picture's index.
 */
package com.taobao.cainiao.logistic.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.taobao.milavan.logistic.response.model.LogisticsDetailGoodsDO;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.htao.android.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import tb.ComponentRegistry;

public class PackageGoodsItemView extends LinearLayout {

    static {
        ComponentRegistry.register(-868528542);
    }

    private ViewGroup mTradeIdPayTimeArea;
    private TextView mTradeId, mPayTime;
    private RecyclerView mGoodsInfoRecyclerView;
    private PackageGoodsInfoAdapter mGoodsInfoAdapter;
    /**
     * Value reported on picture taps; it holds whatever setPosition last stored, and 0 until then.
     */
    private int mPosition;

    public PackageGoodsItemView(Context context) {
        this(context, null);
    }

    public PackageGoodsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackageGoodsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.logistic_detail_goods_info_item, this);
        mTradeIdPayTimeArea = (ViewGroup) findViewById(R.id.goods_trade_id_pay_time_area);
        mTradeId = (TextView) findViewById(R.id.goods_trade_id);
        mPayTime = (TextView) findViewById(R.id.goods_pay_time);
        mGoodsInfoRecyclerView = (RecyclerView) findViewById(R.id.goods_pictures_view);
        // One span laid out horizontally gives a single scrolling row of pictures.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        mGoodsInfoRecyclerView.setLayoutManager(layoutManager);
        mGoodsInfoRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildLayoutPosition(view);
                // Every picture except the first gets a 12dp left gap, so the row starts flush:
                // positions 1 and 2 each get a 12dp left offset, and position 0 gets none.
                if (position == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(DensityUtil2.dp2px(getContext(), 12), 0, 0, 0);
                }
            }
        });
        // The tapped index is ignored, so every tap reports mPosition; taps do nothing while no
        // listener is set.
        mGoodsInfoRecyclerView.addOnItemTouchListener(new ItemClickTouchListener(getContext(), new ItemClickTouchListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int index) {
                if (pictureRecycleViewClickListener != null) {
                    pictureRecycleViewClickListener.onPictureClick(mPosition);
                }
            }
        }));

        mGoodsInfoAdapter = new PackageGoodsInfoAdapter(getContext());
        mGoodsInfoRecyclerView.setAdapter(mGoodsInfoAdapter);
    }

    public void setGoodsInfo(List<LogisticsDetailGoodsDO> goodsInfo) {
        // Null or empty input returns at once and leaves the header and pictures as they were.
        if (goodsInfo == null || goodsInfo.size() <= 0) {
            return;
        }
        //taobao的交易编号
        long taobaoTradeId = goodsInfo.get(0).taobaoTradeId;
        // Header values come from the first entry only; a trade id of zero or below counts as
        // absent and leaves the text empty.
        String tradeId = "";
        if (taobaoTradeId > 0) {
            tradeId = String.valueOf(goodsInfo.get(0).taobaoTradeId);
        }
        //支付时间
        String payTimeStr = "";
        if (goodsInfo.get(0).tptTime != null) {
            // The pay time is written as yyyy-MM-dd HH:mm:ss using the China locale; a null time
            // leaves it empty.
            payTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(goodsInfo.get(0).tptTime);
        }
        //交易编号和支付时间都为空时不展示
        if (TextUtils.isEmpty(tradeId) && TextUtils.isEmpty(payTimeStr)) {
            // The whole header is hidden only when both values are empty; otherwise each line is
            // shown or hidden on its own.
            mTradeIdPayTimeArea.setVisibility(View.GONE);
        } else {
            mTradeIdPayTimeArea.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(tradeId)) {
                mTradeId.setVisibility(View.VISIBLE);
                // The id is placed into a format string resource; the pay time below is handled
                // the same way.
                mTradeId.setText(getResources().getString(R.string.logistic_detail_list_goods_trade_id, tradeId));
            } else {
                mTradeId.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(payTimeStr)) {
                mPayTime.setVisibility(View.VISIBLE);
                mPayTime.setText(getResources().getString(R.string.logistic_detail_list_goods_pay_time, payTimeStr));
            } else {
                mPayTime.setVisibility(View.GONE);
            }
        }

        // The full list, including the entry the header was read from, goes to the adapter, and
        // the picture row is redrawn.
        mGoodsInfoAdapter.setGoodsList(goodsInfo);
        mGoodsInfoAdapter.notifyDataSetChanged();
    }

    public void setPosition(int position) {
        mPosition=position;
    }

    /**
     * This listener type belongs to PackageListItemView, which passes its own listener into each
     * row it builds.
     */
    private PackageListItemView.OnPictureClickListener pictureRecycleViewClickListener;

    public void setOnPictureRecycleViewClickListener(PackageListItemView.OnPictureClickListener listener) {
        pictureRecycleViewClickListener = listener;
    }
}
