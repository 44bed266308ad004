/*
 * Presents new hot-sell market items in a ListView with the same layout as the older hot-sell
 * list: two full-width top rows, then rows holding two items each. getCount gives the row count,
 * and getView inflates and caches a ViewHolder per view type. bindView turns each row into data
 * indexes for bindTopView or bindCommonView. Titles, subtitles, title colors and icon URLs all
 * come from each item. A tap logs a button event through TBS and routes to the item's own link.
 */
package com.taobao.htao.android.bundle.home.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.model.NewHotSellItem;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.HexColorValidator;
import com.taobao.htao.android.common.utils.LocationUtils;
import com.taobao.statistic.TBS;

import java.util.List;

public class NewHotSellAdapter extends BaseAdapter {
    private List<NewHotSellItem> data;
    
    /*
     * 热卖集市业务id（新版） 
     */
    public long BIZ_ID_KISS_BABY = 41;
    public long BIZ_ID_IFASHION = 42;
    public long BIZ_ID_FASHION_ELECTIRONIC = 43;
    public long BIZ_ID_COOL_ANIMATION = 45;
    public long BIZ_ID_HOUSE_DECORATION = 81;


    /**
     * Type values stay below getViewTypeCount, which ListView recycling requires.
     */
    private static final int TYPE_TOP    = 0;
    private static final int TYPE_COMMON = 1;

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return (position < 2) ? TYPE_TOP : TYPE_COMMON;
    }

    @Override
    public int getCount() {
        // Uses the same row arithmetic as the older list: 8 items give (8-2)/2+2 = 5 rows, and an
        // odd item left after the pairs gets no row.
        return data == null
                ? 0
                : (data.size() <= 2
                ? data.size()
                : (data.size() - 2) / 2 + 2);
    }

    public void setData(List<NewHotSellItem> data) {
        // Stores the caller's list reference as given, without copying it, clearing the old one or
        // notifying.
        this.data = data;
    }

    @Override
    public NewHotSellItem getItem(int position) {
        // Bounds-checked lookup by data index, returning null past the end.
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // A null entry at this index leaves the row unbound and makes getView return null.
        NewHotSellItem hotSellSiteData = data.get(position);
        if (hotSellSiteData != null){
            ViewHolder viewHolder;

            // The layout is inflated only when nothing is recycled. Its choice follows
            // getItemViewType, so a reused view's tag carries the matching ViewHolder fields.
            if (convertView == null){
                viewHolder = new ViewHolder();
                switch (getItemViewType(position)){
                    case TYPE_TOP:
                        convertView = LayoutInflater.from(TApplication.instance().getApplicationContext()).inflate(R.layout.view_promotion_hot_sell_top_item,parent,false);
                        viewHolder.topTitleView = (TextView) convertView.findViewById(R.id.hot_sell_top_item_title);
                        viewHolder.topContentView = (TextView) convertView.findViewById(R.id.hot_sell_top_item_content);
                        viewHolder.topImageViewLeft = (ImageView) convertView.findViewById(R.id.hot_sell_top_item_image_left);
                        viewHolder.topImageViewRight = (ImageView) convertView.findViewById(R.id.hot_sell_top_item_image_right);
                        viewHolder.topClickView = convertView;
                        break;
                    case TYPE_COMMON:
                        convertView = LayoutInflater.from(TApplication.instance().getApplicationContext()).inflate(R.layout.view_promotion_hot_sell_item,parent,false);
                        viewHolder.titleViewLeft = (TextView) convertView.findViewById(R.id.hot_sell_item_left_title);
                        viewHolder.contentViewLeft = (TextView) convertView.findViewById(R.id.hot_sell_item_left_content);
                        viewHolder.imageViewLeft = (ImageView) convertView.findViewById(R.id.hot_sell_item_left_image);
                        viewHolder.clickViewLeft = convertView.findViewById(R.id.hot_sell_container_left);
                        viewHolder.titleViewRight = (TextView) convertView.findViewById(R.id.hot_sell_item_right_title);
                        viewHolder.contentViewRight = (TextView) convertView.findViewById(R.id.hot_sell_item_right_content);
                        viewHolder.imageViewRight = (ImageView) convertView.findViewById(R.id.hot_sell_item_right_image);
                        viewHolder.clickViewRight = convertView.findViewById(R.id.hot_sell_container_right);
                        break;
                    default:
                        break;
                }
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            bindView(viewHolder,position);
            view = convertView;
        }

        return view;
    }

    private void bindView(ViewHolder viewHolder, int position) {
        if (position < 2){
            bindTopView(viewHolder,position);
        }else{
            // rows after the first two each show a pair of items
            final int _position = position - 2 + position;
            // Row r binds data indexes 2r-2 and 2r-1, so row 4 shows items 6 and 7.
            bindCommonView(viewHolder,_position);
        }
    }

    private void bindTopView(ViewHolder viewHolder, final int _position) {
        viewHolder.topTitleView.setText(data.get(_position).getTitle());
        // The title color changes only when the item supplies a valid hex string; otherwise the
        // text view keeps its current color, including one set while it showed another row.
        setTextColor(viewHolder.topTitleView, data.get(_position).getTitle_color());
        viewHolder.topContentView.setText(data.get(_position).getSubtitle());

        // Top rows show two icons, the first and second URLs from the item's icon list, so top
        // items need at least two icon URLs.
        TImageLoader.displayImage(data.get(_position).getIcon_url().get(0)
                , viewHolder.topImageViewLeft
                , R.drawable.common_no_pic_taobao, true, true);
        TImageLoader.displayImage(data.get(_position).getIcon_url().get(1)
                , viewHolder.topImageViewRight
                , R.drawable.common_no_pic_taobao, true, true);
        setOnItemClick(viewHolder.topClickView, _position);
    }

    private void bindCommonView(ViewHolder viewHolder, final int _position) {
        viewHolder.titleViewLeft.setText(data.get(_position).getTitle());
        setTextColor(viewHolder.titleViewLeft, data.get(_position).getTitle_color());
        viewHolder.contentViewLeft.setText(data.get(_position).getSubtitle());

        // Paired rows show only the first icon of each item.
        TImageLoader.displayImage(data.get(_position).getIcon_url().get(0)
                , viewHolder.imageViewLeft
                , R.drawable.common_no_pic_taobao, true, true);

        setOnItemClick(viewHolder.clickViewLeft, _position);

        // The right half reads the following item, so both indexes must exist in data.
        viewHolder.titleViewRight.setText(data.get(_position+1).getTitle());
        setTextColor(viewHolder.titleViewRight, data.get(_position + 1).getTitle_color());
        viewHolder.contentViewRight.setText(data.get(_position + 1).getSubtitle());

        TImageLoader.displayImage(data.get(_position+1).getIcon_url().get(0)
                , viewHolder.imageViewRight
                , R.drawable.common_no_pic_taobao, true, true);

        setOnItemClick(viewHolder.clickViewRight, _position + 1);
    }

    private void setOnItemClick(View clickView, final int realPosition){
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationUtils.getInstance().getAreaCode().toString();
                // The click is logged as Button-hotmarket- plus the one-based data index, so index
                // 2 logs Button-hotmarket-3, before the router opens the item's link.
                TBS.Page.buttonClicked("Button-hotmarket-"+(realPosition+1));
                RouterAdapter.forward(data.get(realPosition).getLinkto());
            }
        });
    }

    private void setTextColor(TextView textView, String text_color) {
        // The string must be non-empty and pass hex validation before it is parsed, so
        // Color.parseColor only sees a validated value.
        if(StringUtil.isNotEmpty(text_color) && HexColorValidator.validate(text_color)){
            int color = Color.parseColor(text_color);
            textView.setTextColor(color);
        }
    }

    private static class ViewHolder{
        public View clickViewLeft;
        public ImageView imageViewLeft;
        public TextView contentViewLeft;
        public TextView titleViewLeft;


        public View clickViewRight;
        public ImageView imageViewRight;
        public TextView contentViewRight;
        public TextView titleViewRight;

        public View topClickView;
        public TextView topTitleView;
        public TextView topContentView;
        public ImageView topImageViewLeft;
        public ImageView topImageViewRight;
    }

    /**
     * Clears the caller-supplied list itself, since setData keeps that reference, and does not
     * notify the ListView.
     */
    public void clear() {
        if (data != null) {
            data.clear();
        }
    }
}
