/*
 * Contract a homepage list adapter drives for each section: updateData supplies records and
 * channel, then types, holders and bindings are requested by adapter position.
 */
package com.taobao.homepage.viewprovider;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.homepage.view.holder.HomePageViewHolder;

import java.util.List;

public interface IHomePageViewProvider {

    int getItemViewType(int position);

    HomePageViewHolder createViewHolder(ViewGroup parent, int viewType);

    void bindData(HomePageViewHolder viewHolder, int position);

    void updateData(List<JSONObject> dataSet, String channelIdentifier);

}
