/*
 * A factory that creates one view holder for a given context, registered with the indexer against
 * one component class.
 */
package com.taobao.htao.android.mytaobao;

import android.content.Context;
import android.view.View;

import com.taobao.htao.android.mytaobao.co.Component;
import com.taobao.htao.android.mytaobao.holder.AbsViewHolder;

public interface IViewHolderFactory<VIEW_TYPE extends View, COMPONENT_TYPE extends Component, T extends AbsViewHolder<VIEW_TYPE, COMPONENT_TYPE>> {

    /**
     * create ViewHolder
     */
    public T create(Context context);
}
