/*
 * Renders server-described homepage sections through the dynamic template engine. updateData first
 * has the view type generator index the templates of the new records. getItemViewType then uses
 * that index to map each position's template to a numeric type, or to -1 for hidden records.
 * createViewHolder turns a type back into its template and renders a view, falling back to an
 * empty placeholder on any failure. bindData fills the rendered view with the record's data and
 * sets its grid span.
 */
package com.taobao.homepage.viewprovider;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.DViewGenerator;
import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.android.dinamic.view.ViewResult;
import com.taobao.android.home.component.utils.HLog;
import com.taobao.gateway.track.LogTrack;
import com.taobao.homepage.utils.HomePageUtility;
import com.taobao.homepage.view.adapter.ViewTypeGenerator;
import com.taobao.homepage.view.holder.HomePageViewHolder;
import com.taobao.tao.recommend3.container.NestedEmptyView;

import java.util.List;

public class DynamicViewProvider implements IHomePageViewProvider{

    private List<JSONObject> dataSet;
    /**
     * Shared by all methods, so a type number issued in getItemViewType resolves to the same
     * template in createViewHolder.
     */
    private ViewTypeGenerator viewTypeGenerator;

    public DynamicViewProvider() {
        this.viewTypeGenerator = new ViewTypeGenerator();
    }

    @Override
    public int getItemViewType(int position) {
         // -1 marks a position that gets the empty placeholder view.
         int type = -1;
        if(dataSet != null && dataSet.get(position) != null) {
            JSONObject data = dataSet.get(position);
            JSONObject ext = data.getJSONObject("ext");
            // A missing ext object counts as visible; only an explicit hidden flag of true
            // suppresses the section.
            if (ext == null || !ext.getBooleanValue("hidden")) {
                type = viewTypeGenerator.getViewType(data.getJSONObject("template"), position);
            }
        }
        return type;
    }

    @Override
    public HomePageViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        DinamicTemplate template = viewTypeGenerator.getTemplateByViewType(viewType);
        // Both checks are needed, because a -1 type has no template and an unindexed type also
        // returns none.
        if(viewType != -1 && template != null) {
            try {
                ViewResult viewResult = DViewGenerator.viewGeneratorWithModule("homepage").createView(parent.getContext(), parent, template);
                if (viewResult.isRenderSuccess()) {
                    // Templates whose name contains m_r_ are wrapped in a full-width, wrap-content
                    // FrameLayout that carries staggered-grid layout params.
                    if (template.name.contains("m_r_")) {
                        view = new FrameLayout(parent.getContext());
                        view.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        ((FrameLayout) view).addView(viewResult.getView());
                    } else {
                        view = viewResult.getView();
                    }
                } else {
                    view = null;
                }
            } catch (Exception e) {
                // Failures are logged locally and tracked, then handled like a failed render by
                // the placeholder below.
                HLog.e("DynamicViewProvider", "createViewHolder failed", e);
                LogTrack.loge("DynamicViewProvider","createViewHolder failed",e);
            }
        }
        if(view == null){
            view = new NestedEmptyView(parent.getContext());
        }
        // The holder keeps the template, or null when no view type resolved; bindData skips
        // binding for those holders.
        return HomePageViewHolder.createViewHolder(view, template);
    }

    @Override
    public void bindData(HomePageViewHolder viewHolder, int position) {
        if(dataSet == null){
            return;
        }

        JSONObject data = dataSet.get(position);
        // Binding happens only for rendered templates, and only when the record object differs by
        // reference from the last one bound.
        if (viewHolder.template != null && data != viewHolder.data) {
            viewHolder.data = data;
            try {
                DViewGenerator.viewGeneratorWithModule("homepage").bindData(viewHolder.itemView, data);
            }catch (Exception e){
                HLog.e("DynamicViewProvider", "bind failed", e);
                LogTrack.loge("DynamicViewProvider","bindData.bind failed",e);
            }
        }

        if(viewHolder.itemView != null) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
            // data may be null here, in which case the span is left unchanged.
            if (layoutParams != null && data != null) {
                JSONObject template = data.getJSONObject("template");
                layoutParams.setFullSpan(HomePageUtility.isFullSpan(template));
            }
        }
    }

    @Override
    public void updateData(List<JSONObject> dataSet, String channelIdentifier) {
        // Indexing happens before the list is swapped, so types requested afterwards match the new
        // records.
        viewTypeGenerator.generateTemplateIndex(dataSet);
        this.dataSet = dataSet;
    }
}
