package com.taobao.htao.android.mytaobao;

import android.content.Context;
import android.view.View;

import com.taobao.htao.android.mytaobao.co.Component;
import com.taobao.htao.android.mytaobao.holder.AbsViewHolder;

public interface IViewHolderIndexer {

    /**
     * Marker for an invalid view type.
     */
    static final int INVALID = -1;

    /**
     * register a view holder factory for a component class
     */
    public int add(Class<? extends Component> componentClazz, IViewHolderFactory<? extends View, ? extends Component, ? extends AbsViewHolder<? extends View, ? extends Component>> factory);

    public void remove(Class<? extends Component> componentClazz);

    /**
     * look up component class for view type
     */
    public Class<? extends Component> lookUp(int viewtype);

    /**
     * create AbsViewHolder by view type
     */
    public AbsViewHolder<? extends View, ? extends Component> create(Context context, int viewtype);

    /**
     * look up view type for component class
     */
    public int type(Class<? extends Component> componentClazz);

    /**
     * Number of registered types. The adapter reports it as getViewTypeCount, so every view type
     * must lie in 0..size()-1.
     */
    int size();
}
