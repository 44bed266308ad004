package com.taobao.homepage.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.tempate.DinamicTemplate;

/**
 * A cell of the home page list: its view, the template it was made from (null for a native or
 * empty cell) and the data it was last bound to.
 */
public class HomePageViewHolder extends RecyclerView.ViewHolder {

    public DinamicTemplate template;
    public JSONObject data;

    public HomePageViewHolder(View itemView, DinamicTemplate template) {
        super(itemView);
        this.template = template;
    }

    public static HomePageViewHolder createViewHolder(View itemView, DinamicTemplate template) {
        return new HomePageViewHolder(itemView, template);
    }
}
