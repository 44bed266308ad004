package com.taobao.homepage.view.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.homepage.datasource.HomePageDataRepository;
import com.taobao.homepage.view.holder.HomePageViewHolder;
import com.taobao.homepage.view.manager.ViewProviderManager;
import com.taobao.homepage.workflow.HomePageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's list: one row per section of its container's data, each drawn by the view
 * provider its template names ("provider"), through the page's ViewProviderManager.
 */
public class HomePageRecyclerAdapter extends RecyclerView.Adapter<HomePageViewHolder> {

    private final HomePageManager homePageManager;
    private final ViewProviderManager viewProviderManager;
    private final String containerId;
    private List<JSONObject> dataSet = new ArrayList<>();

    public HomePageRecyclerAdapter(HomePageManager homePageManager, ViewProviderManager viewProviderManager, String containerId) {
        this.homePageManager = homePageManager;
        this.viewProviderManager = viewProviderManager;
        this.containerId = containerId;
    }

    /** Shows the given sections (an empty list for none). */
    public void setDataSet(List<JSONObject> dataSet) {
        this.dataSet = dataSet == null ? new ArrayList<JSONObject>() : dataSet;
        viewProviderManager.updateData(this.dataSet, containerId);
    }

    /** Shows the sections that the repository holds for the container. */
    public void setDataSource(HomePageDataRepository dataRepository, String containerId) {
        setDataSet(dataRepository.getHomeDataSet(containerId));
    }

    /** The section at the position, or null outside the list. */
    @Nullable
    public JSONObject getItemData(int position) {
        return position < 0 || position >= dataSet.size() ? null : dataSet.get(position);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewProviderManager.getItemViewType(position);
    }

    @Override
    public HomePageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewProviderManager.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(HomePageViewHolder holder, int position) {
        holder.data = getItemData(position);
        viewProviderManager.bindData(holder, position);
    }
}
