/*
 * Renders each item of the mock JSON array with the dynamic view generator in the "preview"
 * module. getItemViewType asks the template manager for the exact downloaded template and returns
 * the item's own position as its view type when a non-preset one exists, else -1.
 * onCreateViewHolder uses that type as an index back into the array, so each rendered item gets a
 * distinct type. Placeholder views stand in when a template is missing, preset or fails to render,
 * and binding fills the data and sets full span for one-column items.
 */
package com.taobao.tao.homepage.preview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.DViewGenerator;
import com.taobao.android.dinamic.tempate.DTemplateManager;
import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.android.dinamic.view.ViewResult;
import com.taobao.android.home.component.utils.HLog;
import com.taobao.homepage.view.holder.HomePageViewHolder;
import com.taobao.tao.recommend3.container.NestedEmptyView;

public class HomeTemplatePreviewAdapter extends RecyclerView.Adapter<HomePageViewHolder> {
    private JSONArray jsonArray;
    private RecyclerView recyclerView;
    /**
     * Can't clash with position-based types, since positions are never negative.
     */
    private final int EMPTY_VIEW_TYPE = -1;



    public HomeTemplatePreviewAdapter(JSONArray jsonArray, RecyclerView rv) {
        this.jsonArray = jsonArray;
        this.recyclerView = rv;
    }

    @Override
    public int getItemViewType(int position) {
        JSONObject json = (JSONObject) jsonArray.get(position);
        DinamicTemplate t = HomeTemplatePreviewActivity.getDinamicTemplate(json);
        // 模板未下载或为预置模板时使用空 view，否则以 position 作为 viewType
        DinamicTemplate exactTemplate = DTemplateManager.templateManagerWithModule("preview").fetchExactTemplate(t);
        // Example: item 3 with a downloaded non-preset template gets type 3; an item whose
        // template hasn't been fetched yet gets -1.
        if(exactTemplate == null || exactTemplate.isPreset()){
            return EMPTY_VIEW_TYPE;
        }else {
            return position;
        }
    }

    @Override
    public HomePageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        if(viewType == EMPTY_VIEW_TYPE){
            v = new NestedEmptyView(parent.getContext());
        }else {
            // The view type is the item's position, so it indexes the array directly.
            JSONObject json = (JSONObject) jsonArray.get(viewType);
            DinamicTemplate t = HomeTemplatePreviewActivity.getDinamicTemplate(json);
            if (t != null) {
                try {
                    ViewResult viewResult = DViewGenerator.viewGeneratorWithModule("preview").createView(parent.getContext(), parent, t);
                    if (viewResult.isRenderSuccess()) {
                        v = viewResult.getView();
                    }
                } catch (Exception e) {
                    HLog.e("DynamicViewProvider", "createViewHolder failed", e);
                }
            }
        }

        // A placeholder keeps the grid filled, and the toast marks the render failure.
        if(v == null){
            v = new NestedEmptyView(parent.getContext());
            Toast.makeText(parent.getContext(), "Preview template failed", Toast.LENGTH_SHORT).show();
        }
        HomePageViewHolder viewHolder = new HomePageViewHolder(v,null);
        // Converting through the layout manager gives StaggeredGridLayoutManager params, which
        // onBindViewHolder casts.
        ViewGroup.LayoutParams spaceParams = viewHolder.itemView.getLayoutParams();
        if (spaceParams != null) {
            spaceParams = recyclerView.getLayoutManager().generateLayoutParams(spaceParams);
        } else {
            spaceParams = recyclerView.getLayoutManager().generateDefaultLayoutParams();
        }
        viewHolder.itemView.setLayoutParams(spaceParams);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HomePageViewHolder holder, int position) {

        // 空 view 无需绑定数据
        if(getItemViewType(position) == EMPTY_VIEW_TYPE){
            // Placeholders get no data, and their span setting is left as it was.
            return;
        }

        try {
            Object data = jsonArray.get(position);
            // Bind errors are only logged; the item still shows.
            DViewGenerator.viewGeneratorWithModule("preview").bindData(holder.itemView, data);
        } catch (Exception e) {
            HLog.e("DynamicViewProvider", "bind failed", e);
        }


        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();

        JSONObject json = jsonArray.getJSONObject(position);
        String columnType = json.getJSONObject("template").getString("columnType");

        // Example: columnType "one" or a missing value spans both columns; any other value takes
        // one column.
        layoutParams.setFullSpan(TextUtils.equals(columnType, "one") || TextUtils.isEmpty(columnType));
    }

    @Override
    public int getItemCount() {
        // A null array yields zero items.
        return (jsonArray != null ? jsonArray.size() : 0);
    }
}
