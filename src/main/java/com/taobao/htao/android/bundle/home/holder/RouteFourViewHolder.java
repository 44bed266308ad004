/*
 * Binds a row of route entries, one per child of the root ViewGroup. With null data, every child
 * gets a default icon-font glyph, a title from string arrays and a link from linkToList, all
 * picked by child position. With data, child i takes item i. An item's icon is shown either as an
 * icon-font glyph or as a loaded image, and its views are toggled to match. Each child's click
 * records a position-based event and opens its link.
 */
package com.taobao.htao.android.bundle.home.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TAF;
import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.model.RouterBlockItem;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.monitor.MonitorUtil;
import com.taobao.htao.android.common.utils.HtaoRes;
import com.taobao.htao.android.common.utils.RouterUtil;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import java.util.List;

public class RouteFourViewHolder extends BaseHomeViewHolder<List<RouterBlockItem>> {

    private String[] textList;
    /**
     * This array is also read for items whose icon URL is empty, so it needs an entry for every
     * child position that can be bound.
     */
    private String[] iconList;
    /**
     * These are fallback targets, read by child position only when bindData receives null data.
     */
    private String[] linkToList = {
            "http://h5.m.taobao.com/app/tjb/www/index3.html",
            "http://m.intl.taobao.com/logistic/logisticList.html",
            "http://h5.m.taobao.com/mlapp/olist.html",
            "https://world.taobao.com/markets/all/app/guide",
    };

    private String[] CLICK_ID_LIST = {
            "http://h5.m.taobao.com/app/tjb/www/index3.html",
            "http://m.intl.taobao.com/logistic/logisticList.html",
            "http://h5.m.taobao.com/mlapp/olist.html",
            "https://world.taobao.com/markets/all/app/guide",
    };

    public RouteFourViewHolder(ViewGroup viewGroup) {
        super(viewGroup);
    }

    @Override
    public void bindData(List<RouterBlockItem> data) {
        // Both arrays are re-read from the application resources on every bind.
        textList = TAF.application().getResources().getStringArray(R.array.route_banner_text_list);
        iconList = TAF.application().getResources().getStringArray(R.array.route_banner_icon_list);
        for(int i=0;i<((ViewGroup) mView).getChildCount();i++) {
            View viewItem = ((ViewGroup) mView).getChildAt(i);
            if (data == null) {
                bindViewItem(viewItem, null, i);
            } else {
                // Children at or past data.size() are not touched and keep their earlier content.
                // For example, 3 items across 4 children leave the fourth child as it was. Items
                // beyond the child count are ignored.
                if (i < data.size()) {
                    bindViewItem(viewItem, data.get(i), i);
                }
            }
        }
    }


    private void bindViewItem(View viewItem, RouterBlockItem routerBlockItem, final int pos) {

        TextView titleView = (TextView) viewItem.findViewById(R.id.home_route_title);
        ImageView imgView = (ImageView) viewItem.findViewById(R.id.home_route_img);
        TIconFontTextView iconView=(TIconFontTextView)viewItem.findViewById(R.id.home_route_icon);
        String linkToUrl=null;
        String iconResName;

        if(routerBlockItem!=null){
            // An item without an icon URL falls back to the default glyph for its position but
            // still uses its own title and link.
            if(StringUtil.isEmpty(routerBlockItem.getIcon_url())){
                iconView.setVisibility(View.VISIBLE);
                iconView.setText(iconList[pos]);
                imgView.setVisibility(View.GONE);
            }else {

                iconResName = routerBlockItem.getIcon_url();
                // An icon_url that starts with icon_font is resolved through HtaoRes.RStringStr
                // and shown as icon-font text. Any other value is loaded as an image.
                if (iconResName.startsWith("icon_font")) {
                    // Both visibilities are set on each bind because a view bound earlier in the
                    // other mode would otherwise show both or neither.
                    imgView.setVisibility(View.GONE);
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setText(HtaoRes.RStringStr(iconResName));
                } else {
                    imgView.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                    TImageLoader.displayImage(routerBlockItem.getIcon_url(), imgView, 0, true, true);
                }
            }
            titleView.setText(routerBlockItem.getTitle());
            linkToUrl = routerBlockItem.getLinkto();
        }else{
            // use default
            iconView.setVisibility(View.VISIBLE);
            imgView.setVisibility(View.GONE);
            iconView.setText(iconList[pos]);
            titleView.setText(textList[pos]);
            linkToUrl=linkToList[pos];
        }
        // The link is copied to a final local so the listener can capture it. It is null when the
        // item gives no link, and it is passed to forwardWebPage unchanged.
        final String clickLinkUrl=linkToUrl;

        viewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event names are 1-based by child position, so the first child reports
                // Button-tool-1.
                MonitorUtil.Page.click("Button-tool-" + (pos+1), "Button");
                RouterUtil.forwardWebPage(clickLinkUrl);
            }
        });

    }
}
