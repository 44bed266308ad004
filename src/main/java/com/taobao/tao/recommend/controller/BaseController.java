/*
 * Abstract base for the deprecated list-cell controllers that keeps the context, current view
 * model, view holder and event listener used by subclasses. Callers set the model with
 * updateCurrentViewModel, get a view from the subclass's getView, then call prepare so the holder
 * fills that view from the model.
 */
package com.taobao.tao.recommend.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tao.recommend.core.viewholder.RecommendViewHolder;
import com.taobao.tao.recommend.core.viewmodel.RecommendViewModel;
import com.taobao.tao.recommend.listener.EventListener;
import com.taobao.tao.recommend.model.RecommendItemModel;

@Deprecated
public abstract class BaseController {

    protected EventListener eventAdapter;
    protected Context mContext;
    protected RecommendViewModel viewModel;
    protected RecommendViewHolder viewHolder;

    public BaseController(Context context) {
        this.mContext = context;
    }

    /**
     * 更新viewModel
     *
     * @param viewModel recommend引擎经过数据处理得到的viewModel，viewModel为上屏组件和原始数据交换的一个上下文
     */
    public void updateCurrentViewModel(RecommendViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * not use
     */
    @Deprecated
    public void prepareText() {

    }

    /**
     * not use
     */
    @Deprecated
    public void prepareImg() {

    }

    public void prepare() {
        // Does nothing until both a holder, created in getView, and a view model exist.
        if (viewHolder != null && viewModel != null) {
            viewHolder.fillData(viewModel);
        }
    }

    public void setEventListener(EventListener eventAdapter) {
        this.eventAdapter = eventAdapter;
    }

    /**
     * 驱动ListView或者GridView生成对应的view
     *
     * @param convertView
     * @param parent
     * @return
     */
    public abstract View getView(View convertView, ViewGroup parent);


    /**
     * SDK使用完毕之后必须调用的需要
     */
    public abstract void destory();

    protected RecommendItemModel getModel() {
        // Requires viewModel to be set; the raw data is returned only when it is a
        // RecommendItemModel, otherwise null.
        if (viewModel.originalData instanceof RecommendItemModel) {
            return (RecommendItemModel) viewModel.originalData;
        } else {
            return null;
        }
    }
}
