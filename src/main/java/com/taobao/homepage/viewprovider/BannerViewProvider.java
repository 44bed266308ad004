/*
 * Supplies banner cells that share one inflated banner view, moving it into whichever holder is
 * being bound. The template name in each record picks one of two view types. bindData uses that
 * type to set the banner's aspect ratio before binding the record. updateData must run first so
 * that positions index a list.
 */
package com.taobao.homepage.viewprovider;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.home.component.view.HomeAutoLoopBanner;
import com.taobao.homepage.utils.HomePageUtility;
import com.taobao.homepage.view.holder.HomePageViewHolder;
import com.taobao.htao.android.R;

import java.util.List;

public class BannerViewProvider implements IHomePageViewProvider {

    /**
     * View type for the scroll banner template, drawn at 360:72.
     */
    private final int BANNER_VIEW_TYPE_HOME = 1;
    /**
     * View type for the international template and for any unknown template name.
     */
    private final int BANNER_VIEW_TYPE_HOMEINTL = 2;

    private List<JSONObject> dataSet;
    private View bannerView;

    @Override
    public int getItemViewType(int position) {
        JSONObject data = dataSet.get(position);
        // Throws if a record has no template object; TextUtils.equals accepts a null name, which
        // falls through to the default.
        String templateName = data.getJSONObject("template").getString("name");

        if(TextUtils.equals("homeintl_v31banner", templateName)){
            return BANNER_VIEW_TYPE_HOMEINTL;
        }else if(TextUtils.equals("home_v31scrollbanner", templateName)){
            return BANNER_VIEW_TYPE_HOME;
        }
        // Unmatched names fall back to the international type, so this method only ever returns 1
        // or 2.
        return BANNER_VIEW_TYPE_HOMEINTL;
    }

    @Override
    public HomePageViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_banner_container, parent, false);
        // Used only to supply layout params when inflating the shared banner.
        FrameLayout container = (FrameLayout) view.findViewById(R.id.fl_banner_container);
        if(bannerView == null) {
            // Inflated once; later holders get only their own empty container.
            bannerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_banner, container, false);
        }

        return new HomePageViewHolder(view, null);
    }

    @Override
    public void bindData(HomePageViewHolder viewHolder, int position) {
        if(bannerView.getParent() != null){
            ViewGroup bannerContainer = (ViewGroup) bannerView.getParent();
            // Removing just the banner leaves any other children of the previous holder in place.
            bannerContainer.removeView(bannerView);
        }
        ((ViewGroup) viewHolder.itemView).addView(bannerView);

        JSONObject jsonObject = dataSet.get(position);
        if (jsonObject != viewHolder.data) {
            viewHolder.data = jsonObject;
            HomeAutoLoopBanner childView = (HomeAutoLoopBanner) viewHolder.itemView.findViewById(R.id.banner);
            if(childView != null){
                int viewType = getItemViewType(position);
                if(viewType == BANNER_VIEW_TYPE_HOMEINTL){
                    // 0.3125 gives a 16:5 banner, while the home type below gives 72/360 = 0.2.
                    childView.setAspectRatio(0.3125f);
                }else if(viewType == BANNER_VIEW_TYPE_HOME){
                    //item_360_72
                    childView.setAspectRatio(72/360.0f);
                }
                // The tag keeps the shared banner from being rebound to a record it already shows.
                if(childView.getTag() != jsonObject){
                    childView.bindData(jsonObject);
                    childView.setTag(jsonObject);
                }
            }
        }
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)viewHolder.itemView.getLayoutParams();
        if (layoutParams != null) {
            JSONObject template = jsonObject.getJSONObject("template");
            // The template decides whether the item spans every staggered-grid column.
            layoutParams.setFullSpan(HomePageUtility.isFullSpan(template));
        }

    }

    @Override
    public void updateData(List<JSONObject> dataSet, String channelIdentifier) {
        this.dataSet = dataSet;
    }
}
