/*
 * Video product cell for in-shop results that changes only how a video show is logged; the rest
 * comes from VideoAuctionViewHolder typed to InshopVideoAuctionBean.
 */
package com.taobao.search.mmd.viewholder;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.search.mmd.component.AuctionListComponent;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.bean.InshopVideoAuctionBean;
import com.taobao.search.mmd.util.SearchContext;
import com.taobao.statistic.TBS;

public class InshopVideoAuctionViewHolder extends VideoAuctionViewHolder<InshopVideoAuctionBean> {

    public InshopVideoAuctionViewHolder(Activity activity, int layoutResourceId) {
        super(activity, layoutResourceId);
    }

    @Override
    public void trackVideoShow(AuctionBaseBean bean) {
        // The guard checks the image URL (videoCover, else picUrl), not videoUrl, so a bean is
        // skipped only when both images are empty.
        String videoUrl = TextUtils.isEmpty(bean.videoCover) ? bean.picUrl : bean.videoCover;
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        if (getParentComponent() instanceof AuctionListComponent) {
            String page = ((AuctionListComponent) getParentComponent()).getVideoFromParam();
            SearchContext searchContext = ((AuctionListComponent) getParentComponent()).getSearchContext();

            StringBuilder args = new StringBuilder();
            args.append("page=").append(page);
            args.append(",").append("mediaType=1");
            // Without a search context the args stop at "page=P,mediaType=1"; the ids are added
            // only when one is available.
            if (searchContext != null) {
                args.append(",").append("shop_id=").append(searchContext.getShopId());
                args.append(",").append("seller_id=").append(searchContext.getSellerId());
                args.append(",").append("video_id=").append(bean.videoId);
            }
            TBS.Ext.commitEvent("Page_DWVideo", 2201,
                    "Page_DWVideo_Button-videoShow",
                    null, null, new String[]{args.toString()});
        }
    }
}
