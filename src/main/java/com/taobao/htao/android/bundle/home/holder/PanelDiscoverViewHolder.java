/*
 * Binds a discovery panel with a fixed layout: the title bar comes from the head, the first body
 * item fills the left tile, and the second fills the right-top tile. Each ViewGroup child of the
 * right-bottom group then takes an item counted from two before the end of the list. Every tile
 * goes through bindDiscoverItem, which sets text, color, the optional tip and the image, and
 * attaches a click that records a position-based event and opens the item's link. An out-of-range
 * list index ends binding early and is only logged.
 */
package com.taobao.htao.android.bundle.home.holder;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.model.DiscoveryDataInfo;
import com.taobao.htao.android.bundle.home.model.DiscoveryItem;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.monitor.MonitorUtil;
import com.taobao.htao.android.common.utils.RouterUtil;

import java.util.ArrayList;

public class PanelDiscoverViewHolder extends BaseHomeViewHolder<DiscoveryDataInfo> {

    public PanelDiscoverViewHolder(ViewGroup discountPanelView) {
        super(discountPanelView);
    }

    @Override
    public void bindData(DiscoveryDataInfo data) {
        if(data==null){
            return;
        }
        bindTitleBar(data.getHead());
        if(data.getBody()!=null) {
            View contentView=mView.findViewById(R.id.home_panel_discover_content);
            View leftView=contentView.findViewById(R.id.discover_item_left);
            View rightTopView=contentView.findViewById(R.id.discover_item_right_one);
            ViewGroup rightBottomView=(ViewGroup)contentView.findViewById(R.id.discover_item_right_two);
            ArrayList<DiscoveryItem> dataItems= data.getBody();
            try {
                bindDiscoverItem(leftView, dataItems.get(0), 0);
                bindDiscoverItem(rightTopView,dataItems.get(1),1);
                // The body data list order matched with view children order
                int pos=0;
                for(int i=0;i<rightBottomView.getChildCount();i++) {
                    View viewItem = rightBottomView.getChildAt(i);
                    if (viewItem instanceof ViewGroup) {
                        // The index counts from two before the list's end: with 4 items and two
                        // ViewGroup children, pos 0 and 1 map to items 2 and 3. Children that are
                        // not ViewGroups are skipped and do not advance pos.
                        int index= dataItems.size()-2+pos;
                        bindDiscoverItem(viewItem,dataItems.get(index), index);
                        pos++;
                    }
                }
            }catch (IndexOutOfBoundsException indexOutOfBounds){
                // Any out-of-range get, including a body with fewer than two items, stops binding
                // at that tile. Tiles already bound keep their new content and the rest keep
                // whatever they showed before.
                TLog.i("PanelDiscoverViewHolder","onError for server data index size "+dataItems.size());
            }
        }
    }

    /**
     * pos is the item's index in the body list and only feeds the click event name.
     */
    private void bindDiscoverItem(View viewItem,DiscoveryItem discoveryItem,final int pos){
        TextView titleView=(TextView)viewItem.findViewById(R.id.discover_item_title);
        TextView subTitleView=(TextView)viewItem.findViewById(R.id.discover_item_subtitle);
        TextView extraView=(TextView)viewItem.findViewById(R.id.discover_item_extra);
        ImageView iconView=(ImageView)viewItem.findViewById(R.id.discover_item_img);
        // The title color is set only when one is given. Otherwise the view keeps its current
        // color, which may come from an earlier bind.
        if(StringUtil.isNotEmpty(discoveryItem.getTitle_color())) {
            titleView.setTextColor(Color.parseColor(discoveryItem.getTitle_color()));
        }
        titleView.setText(discoveryItem.getTitle());
        subTitleView.setText(discoveryItem.getSubtitle());
        // Only tiles whose layout has an extra view show a tip. An empty tip hides it, so text
        // from an earlier bind does not linger.
        if(extraView!=null){
            if(StringUtil.isEmpty(discoveryItem.getExtra_tip())){
                extraView.setVisibility(View.GONE);
            }else {
                extraView.setText(discoveryItem.getExtra_tip());
                extraView.setVisibility(View.VISIBLE);
            }

        }
        TImageLoader.displayImage(discoveryItem.getIcon_url(), iconView, 0, true, true);
        // The link is held in a final local so the anonymous listener can use it.
        final String linkToUrl=discoveryItem.getLinkto();
        viewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event names are 1-based: list index 0 reports Button-discover-1.
                MonitorUtil.Page.click("Button-discover-" + (pos+1), "Button");
                RouterUtil.forwardWebPage(linkToUrl);
            }
        });
    }

}
