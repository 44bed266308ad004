/*
 * Supplies a fixed list of four order-related rows to a list view, each showing an icon text on a
 * rounded, colored background beside a label. The constructor fills the rows once from string
 * resources, and the list then calls getCount, getItem, getItemId and getView against that same
 * list. getView inflates a row layout only when no recycled view is passed in, and caches its text
 * views in a ViewHolder kept as the view's tag so later binds skip the lookups. Each row item also
 * carries an id and a target address, which callers can reach through getItem.
 */
package com.taobao.htao.android.bundle.mytaobao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.htao.android.bundle.mytaobao.R;

import java.util.ArrayList;
import java.util.List;

public class MyTaoBaoOrderAdapter extends BaseAdapter {
    /**
     * Used to inflate row layouts in getView.
     */
    private Context context;
    /**
     * Rows are added only in the constructor, so the count stays at four for the adapter's
     * lifetime.
     */
    private List<MyTaoBaoOrderItem> data = new ArrayList<MyTaoBaoOrderItem>();

    public MyTaoBaoOrderAdapter(Context context) {
        this.context = context;
        data.add(new MyTaoBaoOrderItem("row_1", context.getString(R.string.icon_font_all_order), "#6399dd", context.getResources().getString(R.string.mytaobao_all_order_text), "http://mobile.shop.example/mlapp/olist.html"));
        data.add(new MyTaoBaoOrderItem("row_2", context.getString(R.string.icon_font_query_delivery), "#35d5aa", context.getResources().getString(R.string.mytaobao_query_delivery_text), "htao://logistics/order/list"));
        data.add(new MyTaoBaoOrderItem("row_3", context.getString(R.string.icon_font_location), "#6399dc", context.getResources().getString(R.string.mytaobao_address_text), "http://global.shop.example/address/manage-addr.html"));
        data.add(new MyTaoBaoOrderItem("row_4", context.getString(R.string.icon_font_refund_order), "#c27ae8", context.getResources().getString(R.string.mytaobao_refund_order_text), "http://mobile.shop.example/awp/mtb/olist.htm?sta=3"));
    }

    @Override
    public View getView(int index, View reuseView, ViewGroup viewGroup) {
        if (reuseView == null) {
            // Passing the parent with false lets the layout pick up the parent's layout params
            // without attaching the row, which the list does itself.
            reuseView = LayoutInflater.from(context).inflate(R.layout.mytaobao_order_item, viewGroup, false);
            ViewHolder viewCache = new ViewHolder();
            viewCache.icon = (TextView) reuseView.findViewById(R.id.preference_list_icon);
            viewCache.content = (TextView) reuseView.findViewById(R.id.preference_list_text);
            reuseView.setTag(viewCache);
        }

        // Holds for both fresh and recycled views, since every view handed out here had its
        // ViewHolder set as its tag.
        ViewHolder viewCache = (ViewHolder) reuseView.getTag();
        MyTaoBaoOrderItem itemData = data.get(index);

        viewCache.icon.setText(itemData.icon);
        // The eight radii are the x and y radius of each of the four outer corners, all 4 pixels,
        // and the null inner arguments make a solid rounded rectangle. A new drawable is built on
        // each bind, so rows with different colors never share one paint.
        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(new float[]{4f, 4f, 4f, 4f, 4f, 4f, 4f, 4f}, null, null));
        // parseColor reads hex strings such as "#6399dd"; a malformed string would throw
        // IllegalArgumentException here.
        shape.getPaint().setColor(Color.parseColor(itemData.background));
        shape.getPaint().setStyle(Paint.Style.FILL);
        // setBackground exists only from API 16, so older releases fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            viewCache.icon.setBackground(shape);
        } else {
            viewCache.icon.setBackgroundDrawable(shape);
        }
        viewCache.content.setText(itemData.text);

        return reuseView;
    }

    /**
     * Holds the data for one row: icon text, background color string, label, target address and a
     * row id such as "row_1".
     */
    public static class MyTaoBaoOrderItem {
        public String icon;
        public String background;
        public String text;
        public String url;
        public String id;

        public MyTaoBaoOrderItem(String id, String icon, String background, String text, String url) {
            this.icon = icon;
            this.background = background;
            this.text = text;
            this.url = url;
            this.id = id;
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int index) {
        return data.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, which stays stable because the list never changes.
        return index;
    }


    private static class ViewHolder {
        public TextView icon;
        public TextView content;
        public TextView action;
    }
}
