/*
 * Backs a list of hot sell tiles. Items are added with addItem or addItems and dropped with clear,
 * and getView inflates or reuses a row before bindView fills it. Each item's name packs a title, a
 * subtitle and a color separated by "|". A well formed name gives a colored tile with a square
 * image that logs the click and opens a web page for the item's id; any other name leaves the tile
 * blank and not clickable. As with the daily shop list, the data methods never call
 * notifyDataSetChanged.
 */
package com.taobao.htao.android.bundle.promotion.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.bundle.promotion.R;
import com.taobao.htao.android.bundle.home.model.HotSellSiteData;
import com.taobao.htao.android.common.monitor.MonitorUtil;
import com.taobao.htao.android.common.utils.LocationUtils;
import com.taobao.htao.android.common.utils.RouterUtil;
import com.taobao.htao.android.common.imageloader.TImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HotSellAdapter extends BaseAdapter {

    private Context context;
    private List<HotSellSiteData> data = new ArrayList<HotSellSiteData>();

    public HotSellAdapter(Context context) {

        this.context = context;
    }

    @Override
    public int getCount() {

        return data.size();
    }

    public void addItem(HotSellSiteData item) {

        data.add(item);
    }

    public void addItems(List<HotSellSiteData> list) {

        data.addAll(list);
    }

    @Override
    public HotSellSiteData getItem(int position) {

        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflation uses the application context, not the context passed to the constructor.
            convertView = LayoutInflater.from(TApplication.instance().getApplicationContext())
                    .inflate(R.layout.view_promotion_hot_sell_item, parent, false);
        }

        // The position goes along so the click event can name the tile's rank.
        bindView(convertView, data.get(position), position);

        return convertView;
    }

    private void bindView(View viewItem, final HotSellSiteData hotSellTagInfo, final int position) {
        Context appContext = TApplication.instance().getApplicationContext();
        int screenWidth = TApplication.instance().getScreen().getWidthPixels();
        TextView titleView = (TextView) viewItem.findViewById(R.id.hot_sell_title);
        TextView secondTitleView = (TextView) viewItem.findViewById(R.id.hot_sell_second_title);
        ImageView imageView = (ImageView) viewItem.findViewById(R.id.hot_sell_tag_pic);
        View panelColor = viewItem.findViewById(R.id.hot_sell_item_panel_color);

        int padding = ScreenUtil.dp2px(appContext, 10);
        int cellPadding = ScreenUtil.dp2px(appContext, 10);
        int margin = ScreenUtil.dp2px(appContext, 6);

        // Three square images per row
        int size = (screenWidth - (padding + margin) * 2 - cellPadding * 2) / 3;

        imageView.getLayoutParams().width = size;
        imageView.getLayoutParams().height = size;
        // Name format: "title|second title|color"
        String tagInfo = hotSellTagInfo.getName();
        // For example "Title|Sub|#FF0000" splits into three parts: the title, the subtitle and the
        // color for the panel.
        String[] allInfo = StringUtil.split(tagInfo,"|");
        // With fewer than three parts the tile is cleared and has no click action. Parts past the
        // third are ignored.
        if(allInfo.length >= 3){
        String titleInfo = allInfo[0];
        String secondTitleInfo = allInfo[1];
        String colorInfo = allInfo[2];
        // The color part must be a format that Color.parseColor accepts, such as "#RRGGBB"; any
        // other value throws IllegalArgumentException and the row is not bound.
        panelColor.setBackgroundColor(Color.parseColor(colorInfo));
        titleView.setText(titleInfo);
        secondTitleView.setText(secondTitleInfo);
        TImageLoader.displayImage(hotSellTagInfo.getPicUrl(), imageView,R.drawable.common_no_pic_taobao, true, true);
        // Converted to a string now and captured, so the listener opens the page for this item's
        // id.
        final String urlId = hotSellTagInfo.getId().toString();

            viewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The country is read at click time, not at bind time, so the value logged is the
                // current one.
                final String country = LocationUtils.getInstance().getCountryCode().toString();
                // Ranks start at one, so the tile at position 0 is logged as "Button-TOP-1".
                MonitorUtil.Page.click("Button-TOP-" + (position + 1), "Button", "country=" + country);
                RouterUtil.forwardWebPage(null, "https://tw.taobao.com/market/tw/tw_hot_sell.php?id="+urlId);
            }
        });

        } else {
            // Recycled rows may still show the previous item's color, text, image and listener, so
            // every one of them is reset here.
            panelColor.setBackgroundColor(Color.TRANSPARENT);
            titleView.setText("");
            secondTitleView.setText("");
            imageView.setImageResource(R.drawable.common_no_pic_taobao);
            viewItem.setOnClickListener(null);
        }
    }

    public void clear() {
        data.clear();
    }
}
