/*
 * Adapts a fixed list of three function entries built in the constructor. Each entry has an id, an
 * icon-font glyph, a background color, a label and a target address or route. getView shows the
 * glyph on a solid rounded background of the entry's color, next to its label. No method changes
 * the list after construction, so the count is always three.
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

public class MyTaoBaoFuncAdapter extends BaseAdapter {

    private Context                     context;
    private List<MyTaoBaoFuncItem> data = new ArrayList<MyTaoBaoFuncItem>();

    public MyTaoBaoFuncAdapter(Context context) {
        this.context = context;
        // The glyph and label come from string resources, so the context must resolve resources
        // when the adapter is built; colors are "#rrggbb" strings parsed later in getView.
        data.add(new MyTaoBaoFuncItem("row_2",context.getString(R.string.icon_font_footprint), "#f76c9a", context
            .getResources().getString(R.string.mytaobao_func_footprint_text), "http://h5.m.taobao.com/footprint/homev2.html"));
        data.add(new MyTaoBaoFuncItem("row_3",context.getString(R.string.icon_font_favor), "#ffa128", context.getResources()
            .getString(R.string.mytaobao_func_favor_text), "http://h5.m.taobao.com/fav/index.htm?#!goods/queryColGood-1"));
        data.add(new MyTaoBaoFuncItem("vipcard",context.getString(R.string.icon_font_cards), "#ff6161", context.getResources().getString(
            R.string.mytaobao_func_cards), "htao://mytaobao/mycoupon"));
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A new row caches its two TextViews in a ViewHolder stored as the view tag; recycled rows
        // read them back instead of calling findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mytaobao_order_item, viewGroup, false);
            holder = new ViewHolder();
            holder.icon = (TextView) convertView.findViewById(R.id.preference_list_icon);
            holder.content = (TextView) convertView.findViewById(R.id.preference_list_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyTaoBaoFuncItem item = data.get(position);

        holder.icon.setText(item.icon);
        // Eight corner radii of 4 pixels, given as x/y pairs for each of the four corners; a null
        // inset and null inner radii make a solid rounded rectangle. A new drawable is built on
        // every bind.
        ShapeDrawable shapeDrawable = new ShapeDrawable(
                new RoundRectShape(
                        new float[]{4, 4, 4, 4, 4, 4, 4, 4},
                        null,
                        null
                ));
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; the three
        // constructor colors are all six-digit hex.
        shapeDrawable.getPaint().setColor(Color.parseColor(item.background));
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);

        // setBackground exists only from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.icon.setBackground(shapeDrawable);
        } else {
            holder.icon.setBackgroundDrawable(shapeDrawable);
        }
        holder.content.setText(item.text);

        return convertView;
    }

    private static class ViewHolder {
        public TextView icon;

        public TextView content;

        public TextView action;
    }

    /**
     * One entry; its fields are public and read directly by getView.
     */
    public static class MyTaoBaoFuncItem {

        public String id;

        public String icon;

        public String background;

        public String text;

        public String url;

        public MyTaoBaoFuncItem(String id, String icon, String background, String text, String url) {
            this.icon = icon;
            this.background = background;
            this.text = text;
            this.url = url;
            this.id = id;
        }
    }

}
