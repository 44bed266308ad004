/*
 * Supplies a single help row to a list view, using the same row layout and binding as the order
 * adapter: an icon text on a rounded, colored background next to a label. The constructor builds
 * the one item from string resources. getView inflates or recycles a row and caches its text views
 * in a ViewHolder tag before binding. Its item type adds a flag that marks the target address as a
 * web page, and callers can read it through getItem.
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

public class MyTaoBaoOtherAdapter extends BaseAdapter {
    private Context context;
    private List<MyTaoBaoFuncItem> data = new ArrayList<MyTaoBaoFuncItem>();

    public MyTaoBaoOtherAdapter(Context context) {
        this.context = context;
        // This is the only row, so getCount returns 1. Its address is two string literals joined
        // at compile time, and its web-page flag is true.
        data.add(new MyTaoBaoFuncItem("row_1", context.getString(R.string.icon_font_question), "#35d5aa",
                context.getString(R.string.mytaobao_other_question_text), "http://help.shop.example/wap/robot" +
                ".htm?sourceId=1517154415", true));
    }

    @Override
    public View getView(int index, View reuseView, ViewGroup viewGroup) {
        // A null convertView means the list has no recycled row to offer, so a fresh one is
        // inflated and its views are looked up once.
        if (reuseView == null) {
            reuseView = LayoutInflater.from(context).inflate(R.layout.mytaobao_order_item, viewGroup, false);
            ViewHolder viewCache = new ViewHolder();
            viewCache.icon = (TextView) reuseView.findViewById(R.id.preference_list_icon);
            viewCache.content = (TextView) reuseView.findViewById(R.id.preference_list_text);
            reuseView.setTag(viewCache);
        }

        ViewHolder viewCache = (ViewHolder) reuseView.getTag();
        MyTaoBaoFuncItem itemData = data.get(index);

        viewCache.icon.setText(itemData.icon);
        // Rounds all four corners with a 4-pixel radius in both x and y.
        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(new float[]{4f, 4f, 4f, 4f, 4f, 4f, 4f, 4f}, null, null));
        // Throws IllegalArgumentException if the color string is not in a form parseColor accepts.
        shape.getPaint().setColor(Color.parseColor(itemData.background));
        shape.getPaint().setStyle(Paint.Style.FILL);
        // setBackground needs API 16; earlier releases use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            viewCache.icon.setBackground(shape);
        } else {
            viewCache.icon.setBackgroundDrawable(shape);
        }
        viewCache.content.setText(itemData.text);

        return reuseView;
    }

    /**
     * Has the same fields as the order row plus isWebPage, which is set from the last constructor
     * argument.
     */
    public static class MyTaoBaoFuncItem {
        public String icon;
        public String background;
        public String text;
        public String url;
        public String id;
        public boolean isWebPage;

        public MyTaoBaoFuncItem(String id, String icon, String background, String text, String url, boolean webPage) {
            this.icon = icon;
            this.background = background;
            this.text = text;
            this.url = url;
            this.id = id;
            isWebPage = webPage;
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
        // The position serves as the id, since the list is fixed after construction.
        return index;
    }

    private static class ViewHolder {
        public TextView icon;
        public TextView content;
        public TextView action;
    }
}
