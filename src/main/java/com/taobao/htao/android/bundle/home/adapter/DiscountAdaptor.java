/*
 * Binds the cells of a discount panel for BasePanelGridAdaptor. Each cell's title, subtitle and
 * icon come from a DiscountItem, and the subtitle badge is tinted by position from a three-colour
 * palette. A click reports "Button-sale-N" and opens the item's link through RouterUtil.
 */
package com.taobao.htao.android.bundle.home.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.taffy.core.util.lang.StringUtil;
import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.model.DiscountItem;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.monitor.MonitorUtil;
import com.taobao.htao.android.common.utils.RouterUtil;

import java.util.ArrayList;

public class DiscountAdaptor extends BasePanelGridAdaptor<DiscountItem> {

    /**
     * Indexed by pos, so only positions 0 to 2 have a colour; a fourth item throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] subColor={"#ffae00","#ff7185","#16d3ef"};
    public DiscountAdaptor(ArrayList<DiscountItem> discountItems) {
        super(discountItems);
    }

    @Override protected int getItemLayoutRes() {
        return R.layout.view_home_panel_discount_item;
    }

    @Override protected void bindItem(View viewItem, final DiscountItem dataItem,final int pos) {
        TextView titleView = (TextView) viewItem.findViewById(R.id.discount_item_title);
        TextView subTitleView = (TextView) viewItem.findViewById(R.id.discount_item_subtitle);
        ImageView iconView = (ImageView) viewItem.findViewById(R.id.discount_item_img);

        // mutate() gives this view its own drawable state, so setting the colour doesn't recolour
        // other views that use the same background resource.
        GradientDrawable shapeDrawable= (GradientDrawable) subTitleView.getBackground().mutate();
        shapeDrawable.setColor(Color.parseColor(subColor[pos]));

        // The title colour is applied only when the item provides one; otherwise the view keeps
        // the colour it already has.
        if(StringUtil.isNotEmpty(dataItem.getTitle_color()))
        {
            titleView.setTextColor(Color.parseColor(dataItem.getTitle_color()));
        }

        titleView.setText(dataItem.getTitle());
        subTitleView.setText(dataItem.getSubtitle());
        TImageLoader.displayImage(dataItem.getIcon_url(),iconView,0,true,true);
        final String linkToUrl=dataItem.getLinkto();
        viewItem.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // pos is zero-based, so the first cell reports "Button-sale-1".
                MonitorUtil.Page.click("Button-sale-"+(pos+1),"Button");
                RouterUtil.forwardWebPage(linkToUrl);
            }
        });


    }
}
