/*
 * Lays out hot-sell site entries in a ListView as two full-width top rows followed by rows that
 * each show a pair of entries. getCount turns the data size into a row count. getView inflates the
 * top or paired layout by view type and caches its views in a ViewHolder tag. bindView maps the
 * row index to data indexes, and bindTopView or bindCommonView fill titles, subtitles and images
 * from those entries. A tapped entry is logged with the current area code and forwarded through
 * RouterAdapter to the hot-sell page for that entry's id.
 */
package com.taobao.htao.android.bundle.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.model.HotSellSiteData;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.monitor.MonitorUtil;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.LocationUtils;

import java.util.List;

public class HotSellAdapter extends BaseAdapter {
    private List<HotSellSiteData> data;


    /**
     * The two view types match getViewTypeCount, which lets the ListView recycle top rows and
     * paired rows separately.
     */
    private static final int TYPE_TOP    = 0;
    private static final int TYPE_COMMON = 1;
    
    /**
     * Subtitles are picked by data index, so in paired rows entries beyond the sixth get an empty
     * subtitle.
     */
    private static String[] _subTitles = new String[]{"清新女装爆款", "帅气男装爆款", "活力运动爆款", "潮流数码爆款", "潮妈萌娃爆款", "实用小物爆款"}; 

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows 0 and 1 are top rows, and every later row is a paired row.
        return (position < 2) ? TYPE_TOP : TYPE_COMMON;
    }

    @Override
    public int getCount() {
        // Up to two items map one to one onto rows. Beyond that, each further pair takes one row:
        // 6 items give (6-2)/2+2 = 4 rows, and 7 items also give 4, so the last odd item gets no
        // row.
        return data == null 
                ? 0 
                : (data.size() <= 2 
                ? data.size() 
                : (data.size() - 2) / 2 + 2);
    }

    public void setData(List<HotSellSiteData> data) {
        // The previously held list is cleared in place before it is replaced, so any other holder
        // of that list object sees it emptied, and passing the same list object again empties it;
        // nothing is notified here.
        if (this.data != null){
            this.data.clear();
        }
        
        this.data = data;
    }

    @Override
    public HotSellSiteData getItem(int position) {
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
        HotSellSiteData hotSellSiteData = data.get(position);
        // When the entry at this index is null, nothing is inflated or bound and null is returned.
        if (hotSellSiteData != null){
            ViewHolder viewHolder;

            // A view is inflated only when the ListView has none to recycle. The layout chosen
            // here follows getItemViewType, so a recycled view's tag holds the ViewHolder fields
            // for its own row type.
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
            // Row r maps to data index 2r-2 for its left entry and 2r-1 for its right, so row 2
            // shows items 2 and 3 and row 3 shows items 4 and 5.
            bindCommonView(viewHolder,_position);
        }
    }

    private void bindTopView(ViewHolder viewHolder, final int _position) {
        // Top rows use the row index itself as the data index and take the subtitle straight from
        // _subTitles at that index.
        viewHolder.topTitleView.setText(data.get(_position).getName());

        viewHolder.topContentView.setText(_subTitles[_position]);

        // Both top images load the same picture, the first goods entry of the node's data list,
        // with the no-pic drawable as placeholder.
        TImageLoader.displayImage(data.get(_position).getNodeData().getDataList().get(0).getGoodPic()
                , viewHolder.topImageViewLeft
                , R.drawable.common_no_pic_taobao, true, true);
        TImageLoader.displayImage(data.get(_position).getNodeData().getDataList().get(0).getGoodPic()
                , viewHolder.topImageViewRight
                , R.drawable.common_no_pic_taobao, true, true);
        setOnItemClick(viewHolder.topClickView, _position);
    }

    private void bindCommonView(ViewHolder viewHolder, final int _position) {
        viewHolder.titleViewLeft.setText(data.get(_position).getName());

        // getSubTitle falls back to an empty string once the index passes the six subtitles.
        viewHolder.contentViewLeft.setText(getSubTitle(_position));

        TImageLoader.displayImage(data.get(_position).getNodeData().getDataList().get(0).getGoodPic()
                , viewHolder.imageViewLeft
                , R.drawable.common_no_pic_taobao, true, true);

        setOnItemClick(viewHolder.clickViewLeft, _position);

        // The right half reads the next data index, so a paired row needs both indexes present in
        // data.
        viewHolder.titleViewRight.setText(data.get(_position+1).getName());

        viewHolder.contentViewRight.setText(getSubTitle(_position+1));

        TImageLoader.displayImage(data.get(_position+1).getNodeData().getDataList().get(0).getGoodPic()
                , viewHolder.imageViewRight
                , R.drawable.common_no_pic_taobao, true, true);

        setOnItemClick(viewHolder.clickViewRight, _position+1);
    }

    private void setOnItemClick(View clickView, final int realPosition){
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area code is read at click time. The click is logged as Button-TOP- with the
                // one-based data index, so index 3 logs Button-TOP-4, and the router then opens
                // the hot-sell page with that entry's id.
                String country = LocationUtils.getInstance().getAreaCode().toString();
                MonitorUtil.Page.click("Button-TOP-" + (realPosition + 1), "country=" + country);
                RouterAdapter.forward("http://tw.taobao.com/market/act/hot_sell.php?wid=1763&id=" + data.get(realPosition).getId());
            }
        });
    }

    private static String getSubTitle(int index) {
        return index < _subTitles.length ? _subTitles[index] : "";
    }

    private static String[] _colors = new String[]{"#ff4b64", "#5b39a8", "#00dc77", "#00aad4", "#ff7faf", "#ff9c00"};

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
     * Empties the held list in place without notifying the ListView.
     */
    public void clear() {
        if (data != null) {
            data.clear();
        }
    }
}
