/*
 * Supplies a fixed two-page pager for an item's detail screen: position 0 shows the main detail
 * page and any other position the more-info page. Both pages read the same response, stored under
 * "data_home_page_desc" in the map from setData, and hand their inflated view and data to a holder
 * object. setData and both holder setters must be called before the pager instantiates its pages.
 */
package com.taobao.htao.android.bundle.detail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.taffy.mvc.TAppCompatActivity;
import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.bundle.detail.DetailPageHolder;
import com.taobao.htao.android.bundle.detail.R;
import com.taobao.htao.android.bundle.detail.holder.MoreInfoHolder;
import com.taobao.htao.android.bundle.detail.model.MtopHtaoGetItemDetailInfoResponseData;

import java.util.HashMap;

public class PagerAdapter extends android.support.v4.view.PagerAdapter {

    private final TAppCompatActivity mActivity;

    private static final int DETAIL_INDEX = 0;
    private static final int MORE_INFO_INDEX = 1;
    private final long mItemId;

    private DetailPageHolder mDetailPageHolder;
    private HashMap<String, Object> mAllData;
    private MoreInfoHolder moreInfoHolder;

    public PagerAdapter(TAppCompatActivity activity, long itemId) {
        this.mActivity = activity;
        this.mItemId = itemId;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Returns 1 for every position, so all pages share the same relative height.
     */
    public float getPageHeight(int position) {
        return 1.f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view;
        if (position == DETAIL_INDEX) {
            view = LayoutInflater.from(TApplication.instance().getApplicationContext()).inflate(R.layout.fragment_detail_container, container, false);

            MtopHtaoGetItemDetailInfoResponseData homePageDescData = (MtopHtaoGetItemDetailInfoResponseData) mAllData.get("data_home_page_desc");
            // Without response data the detail holder receives neither the view nor the data, and
            // the page stays as inflated.
            if (homePageDescData != null) {
                mDetailPageHolder.setView(view);
                mDetailPageHolder.setData(homePageDescData);
            }
        } else {
            view = LayoutInflater.from(TApplication.instance().getApplicationContext()).inflate(R.layout.view_detail_more, container, false);
            // The more-info holder always gets the view and item id; parameter data is added only
            // when both the response and its props list exist.
            moreInfoHolder.setView(view);
            moreInfoHolder.setItemId(mItemId);
            //设置参数数据
            MtopHtaoGetItemDetailInfoResponseData homePageDescData = (MtopHtaoGetItemDetailInfoResponseData) mAllData.get("data_home_page_desc");
            if(homePageDescData!=null && homePageDescData.props!=null){
                moreInfoHolder.setPrameterData(homePageDescData.props);
            }
        }

        container.addView(view);


        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    public void setData(HashMap<String, Object> data) {
        mAllData = data;
    }

    /**
     * Empties the stored map in place, so a caller holding the same map sees it cleared too.
     */
    public void clearData() {
        if (mAllData != null) {
            mAllData.clear();
        }
    }

    public void setDetailPageHolder(DetailPageHolder detailPageHolder) {
        mDetailPageHolder = detailPageHolder;
    }

    public void setMoreInfoHolder(MoreInfoHolder moreInfo) {
        moreInfoHolder = moreInfo;
    }
}
