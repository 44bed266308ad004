package com.taobao.search.mmd.viewholder.helper;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.search.common.uikit.SearchUrlImageView;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.bean.ListStyle;
import com.taobao.search.sf.widgets.list.listcell.util.AuctionMarginUtil;
import com.taobao.tao.Globals;

/**
 * Draws a goods cell's main picture: the waterfall picture (else the list one) in a square as
 * wide as half the screen less the given margins; the list picture keeps its layout size.
 */
public class AuctionPicRenderHelper {

    public static void renderAuctionPic(SearchUrlImageView pic, AuctionBaseBean data, ListStyle style, int totalMargin) {
        String url = data.picUrl;
        if (style == ListStyle.WATERFALL) {
            if (!TextUtils.isEmpty(data.wfPicUrl)) {
                url = data.wfPicUrl;
            }
            int width = (pic.getResources().getDisplayMetrics().widthPixels - totalMargin) / 2;
            ViewGroup.LayoutParams params = pic.getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = width;
                pic.setLayoutParams(params);
            }
        }
        pic.setImageUrl(url);
    }

    /** A waterfall picture's width: half the screen less the given margins. */
    public static int getWaterfallPicWidth(ViewGroup.LayoutParams params, int totalMargin) {
        return (Globals.getApplication().getResources().getDisplayMetrics().widthPixels - totalMargin) / 2;
    }

    /** The same with the main waterfall's margins. */
    public static void renderAuctionPic(SearchUrlImageView pic, AuctionBaseBean data, ListStyle style) {
        renderAuctionPic(pic, data, style, AuctionMarginUtil.getMainWaterfallTotalMargin());
    }

    /** The answer gives no corner mark for these cells: the corner stays hidden. */
    public static void renderCornerIcon(ImageView cornerIcon, AuctionBaseBean data) {
        if (cornerIcon != null) {
            cornerIcon.setVisibility(View.GONE);
        }
    }
}
