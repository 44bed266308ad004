/*
 * Supplies the single homepage top-banner cell, which stacks a background image, one shared banner
 * view and a cover strip inside each holder's root. createViewHolder builds a screen-wide item at
 * a 16:5 ratio and creates the three shared views only once. On that first call it also hands the
 * banner to the activity's background container and registers a pull-down subscriber for it.
 * bindData moves the shared views out of their previous parent into the holder being bound, then
 * rebinds the banner only when the record object has changed. updateData must run before bindData,
 * because bindData reads the stored list.
 */
package com.taobao.homepage.viewprovider;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.android.home.component.view.ClipLayout;
import com.taobao.android.home.component.view.HImageView;
import com.taobao.android.home.component.view.HomeTopAutoLoopBanner;
import com.taobao.homepage.event.HomePageEventCenter;
import com.taobao.homepage.event.PullDownForceADRequestSubscriber;
import com.taobao.homepage.utils.HomePageUtility;
import com.taobao.homepage.view.holder.HomePageViewHolder;
import com.taobao.htao.android.R;
import com.taobao.tao.homepage.MainActivity3;

import java.util.List;

/**
 * 包含背景图
 */
public class BannerTopViewProvider implements IHomePageViewProvider {

    /**
     * Replaced as a whole by updateData and indexed directly by adapter position.
     */
    private List<JSONObject> dataSet;
    /**
     * Kept across holders so only one banner instance exists; each bind moves it into the bound
     * holder.
     */
    private View bannerView;
    private HImageView bottomImage;
    private HImageView coverImage;

    @Override
    public int getItemViewType(int position) {
        // Every item of this provider shares one view type.
        return 0;
    }

    @Override
    public HomePageViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_banner_container, parent, false);
        if(view.getLayoutParams()!=null){
            view.getLayoutParams().width = view.getContext().getResources().getDisplayMetrics().widthPixels;
            // Height is width times 5/16; on a 1080-pixel-wide screen that is (int) 337.5 = 337.
            view.getLayoutParams().height = (int)( view.getLayoutParams().width * 5/16.0);
        }
        // The container only supplies layout params for inflating the banner; the shared views are
        // later added to the holder's root instead.
        FrameLayout container = (FrameLayout) view.findViewById(R.id.fl_banner_container);
        if(bannerView == null) {
            bannerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_banner_top, container, false);
            ((MainActivity3)parent.getContext()).homePageManager.getBgContainerView().setBannerView((ClipLayout) bannerView);
            HomePageEventCenter.getInstance().register(50002, new PullDownForceADRequestSubscriber(bannerView));
        }
        if(coverImage == null){
            coverImage = new HImageView(parent.getContext());
            // Pinned to the bottom edge with a fixed height so it overlays the lower strip of the
            // banner.
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenTool.getPx(parent.getContext(), "18ap", 0));
            frameLayoutParams.gravity = Gravity.BOTTOM;
            coverImage.setLayoutParams(frameLayoutParams);
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            bottomImage = new HImageView(parent.getContext());
            FrameLayout.LayoutParams frameLayoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomImage.setLayoutParams(frameLayoutParams1);
            bottomImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 0.3125 is the same 5:16 ratio used for the item height, so the background fills the
            // whole item.
            bottomImage.setAspectRatio(0.3125f);
        }

        return HomePageViewHolder.createViewHolder(view, null);
    }

    @Override
    public void bindData(HomePageViewHolder viewHolder, int position) {
        // removeAllViews also detaches the background and cover, since an earlier bind added all
        // three to the same parent.
        if(bannerView.getParent() != null){
            ViewGroup bannerContainer = (ViewGroup) bannerView.getParent();
            // The re-add below keeps the draw order of background, banner, cover, because later
            // children are drawn on top.
            bannerContainer.removeAllViews();
        }
        ((ViewGroup) viewHolder.itemView).addView(bottomImage);
        ((ViewGroup) viewHolder.itemView).addView(bannerView);
        ((ViewGroup) viewHolder.itemView).addView(coverImage);

        JSONObject jsonObject = dataSet.get(position);

        // Uses a reference comparison, so rebinding the same record object to the same holder
        // skips the banner bind; the tag check below does the same for the banner, which may have
        // been bound through another holder.
        if (jsonObject != viewHolder.data) {
            viewHolder.data = jsonObject;
            HomeTopAutoLoopBanner childView = (HomeTopAutoLoopBanner) viewHolder.itemView.findViewById(R.id.top_banner);
            if(childView != null){
                if(childView.getTag() != jsonObject){
                    childView.bindData(jsonObject);
                    childView.setTag(jsonObject);
                }

            }
        }
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)viewHolder.itemView.getLayoutParams();
        if (layoutParams != null) {
            JSONObject template = jsonObject.getJSONObject("template");
            // The record's template decides whether the staggered grid stretches the item across
            // all columns.
            layoutParams.setFullSpan(HomePageUtility.isFullSpan(template));
        }
    }

    @Override
    public void updateData(List<JSONObject> dataSet, String channelIdentifier) {
        this.dataSet = dataSet;
    }
}
