/*
 * Maps components to view types, and creates, binds and releases RecyclerView holders for them.
 * ViewHolderProviderManager forwards its calls to one implementation of this interface.
 */
package com.alibaba.android.ultron.vfw.viewholder;

import android.view.ViewGroup;

import com.taobao.android.ultron.common.model.IDMComponent;

/**
 * 按组件类型提供列表的ViewHolder：类型到viewType的映射、创建与绑定
 */
public interface IViewHolderProvider {

    /** 组件对应的viewType，不支持的类型为-1 */
    int getItemViewType(IDMComponent component);

    RecyclerViewHolder createViewHolder(ViewGroup parent, int viewType);

    void bindData(RecyclerViewHolder viewHolder, IDMComponent component);

    void destroy();
}
