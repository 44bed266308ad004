/*
 * Binds the hot-sell panel: a title, an optional "more" link and a grid of hot-sell items. The
 * constructor finds the subviews and attaches one NewHotSellAdapter for the holder's lifetime.
 * Each bindData then refills that adapter instead of replacing it. Data without a head hides the
 * whole panel; otherwise the panel is shown before its parts are filled.
 */
package com.taobao.htao.android.bundle.home.holder;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.taffy.core.util.lang.StringUtil;
import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.adapter.NewHotSellAdapter;
import com.taobao.htao.android.bundle.home.model.NewHotSellDataInfo;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.HexColorValidator;
import com.taobao.htao.android.uikit.listview.WrapContentGridView;
import com.taobao.statistic.TBS;

public class PanelHotViewHolder extends BaseHomeViewHolder<NewHotSellDataInfo> {
    private final TextView titleView;
    private final LinearLayout moreView;
    private final WrapContentGridView hotSellContentView;
    private final NewHotSellAdapter adapter;

    public PanelHotViewHolder(ViewGroup discountPanelView) {
        super(discountPanelView);

        titleView = (TextView) discountPanelView.findViewById(R.id.panel_title);
        moreView = (LinearLayout) discountPanelView.findViewById(R.id.title_more);
        hotSellContentView = (WrapContentGridView) discountPanelView.findViewById(R.id.promotion_hot_sell);
        // The adapter is attached once here; bindData only swaps its data and calls
        // notifyDataSetChanged.
        adapter = new NewHotSellAdapter();
        hotSellContentView.setAdapter(adapter);
    }

    @Override
    public void bindData(final NewHotSellDataInfo data) {
        // A missing head hides the panel even if a body is present, because the title and link
        // need the head.
        if (data == null || data.getHead() == null) {
            hide();
            return;
        }
        show();
        titleView.setText(data.getHead().getTitle());
        // The color is parsed only after HexColorValidator accepts it, so Color.parseColor gets a
        // string that passed validation. Otherwise the title keeps its current color.
        if (StringUtil.isNotEmpty(data.getHead().getTitle_color()) && HexColorValidator.validate(data.getHead().getTitle_color())) {
            int color = Color.parseColor(data.getHead().getTitle_color());
            titleView.setTextColor(color);
        }
        // The "more" link shows only for a non-blank linkto. The click handler reads the data from
        // this bind, and a later bind sets a new handler.
        if (StringUtil.isNotBlank(data.getHead().getLinkto())) {
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is logged to TBS before the router forwards to the link.
                    TBS.Page.buttonClicked("Button-hotmarket-more");
                    RouterAdapter.forward(data.getHead().getLinkto());
                }
            });
        } else {
            moreView.setVisibility(View.GONE);
        }
        // The body is passed as is; what the adapter does with a null body is up to
        // NewHotSellAdapter.
        adapter.setData(data.getBody());
        adapter.notifyDataSetChanged();
    }


    /**
     * Hide and show act on the root mView, so the title and grid go with it.
     */
    public void hide() {
        mView.setVisibility(View.GONE);
    }

    public void show() {
        mView.setVisibility(View.VISIBLE);
    }
}
