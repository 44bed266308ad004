/*
 * Supplies a fixed list of three preference rows to a list view. The constructor builds AboutItem
 * entries from string resources, colour codes and page addresses. getView inflates
 * view_preference_item, keeps its TextViews in a ViewHolder stored as the view tag, and fills in
 * the icon glyph, note and label. Each bind gives the icon a new rounded, filled background in the
 * item's colour. The context passed in is kept for inflation and resource lookups, so it must be
 * able to resolve the strings when the adapter is built.
 */
package com.taobao.htao.android.bundle.home.adapter;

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

import com.alibaba.taffy.core.util.lang.StringUtil;
import com.taobao.htao.android.bundle.home.R;

import java.util.ArrayList;
import java.util.List;

public class AboutListAdapter extends BaseAdapter {


    /**
     * One row's display data: icon holds icon-font text, background a colour string for
     * Color.parseColor such as "#559df6", text the label and noteInfo an optional secondary line.
     */
    public static class AboutItem {
        public String icon;
        public String background;
        public String text;
        public String url;
        public String noteInfo;

        public AboutItem(String noteInfo, String icon, String background, String text, String url) {
            this.icon = icon;
            this.background = background;
            this.text = text;
            this.url = url;
            this.noteInfo = noteInfo;
        }
    }

    /**
     * Filled once in the constructor and not changed afterwards, so getCount returns 3.
     */
    private List<AboutItem> data = new ArrayList<AboutItem>();

    private Context context;

    public AboutListAdapter(Context context) {
        this.context = context;
        // noteInfo is null for all three rows, so getView hides the note view for each of them.
        data.add(new AboutItem(null, context.getString(R.string.icon_font_location),
                               "#559df6",
                               context.getString(R.string.home_action_address),
                               "http://m.shop.example/address/manage-addr.html"));
        data.add(new AboutItem(null, context.getString(R.string.icon_font_text), "#f7596f",
                               context.getString(R.string.home_action_language),
                               "http://m.shop.example/settings/chooseLang.htm"));
        data.add(new AboutItem(null, context.getString(R.string.icon_font_message), "#8e78e1",
                               context.getString(R.string.home_action_message),
                               "http://m.shop.example/settings/configMsgPush.htm"));
    }

    @Override public int getCount() {
        return data.size();
    }

    @Override public Object getItem(int position) {
        return data.get(position);
    }

    @Override public long getItemId(int position) {
        // Positions double as ids because the list never changes order.
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and the findViewById lookups run only for a fresh view; recycled views reuse
        // the holder saved in their tag.
        if (null == convertView) {
            convertView =
                    LayoutInflater.from(this.context).inflate(R.layout.view_preference_item, parent, false);
            ViewHolder viewCache = new ViewHolder();
            viewCache.icon = (TextView) convertView.findViewById(R.id.preference_list_icon);
            viewCache.content = (TextView) convertView.findViewById(R.id.preference_list_text);
            viewCache.action = (TextView) convertView.findViewById(R.id.preference_list_more);
            viewCache.noteInfo = (TextView) convertView.findViewById(R.id.preference_list_noteInfo_text);
            convertView.setTag(viewCache);

        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        AboutItem item = data.get(position);

        holder.icon.setText(item.icon);
        holder.noteInfo.setText(item.noteInfo);

        // The eight radii are x/y pairs for the four corners, giving 4-pixel rounded corners. The
        // null inner arguments make the drawable a solid shape. A new drawable is built on each
        // bind so rows never share one paint colour.
        ShapeDrawable bgDrawable = new ShapeDrawable(
                               new RoundRectShape(new float[] { 4, 4, 4, 4, 4, 4, 4, 4 }, null, null));

        if(StringUtil.isEmpty(item.noteInfo)){
            holder.noteInfo.setVisibility(View.GONE);
        }

        bgDrawable.getPaint().setColor(Color.parseColor(item.background));
        bgDrawable.getPaint().setStyle(Paint.Style.FILL);
        // View.setBackground exists only from API 16, so older releases fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.icon.setBackground(bgDrawable);
        } else {
            holder.icon.setBackgroundDrawable(bgDrawable);
        }

        holder.content.setText(item.text);

        return convertView;
    }

    private static class ViewHolder {
        public TextView icon;
        public TextView content;
        public TextView action;
        public TextView noteInfo;
    }
}
