package com.alibaba.android.cart.kit.core.container;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderIndexer;
import com.alibaba.android.cart.kit.core.recycler.RecyclerViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 布局容器
 */
public abstract class BaseContainer {
    private boolean mShowing = true;//是否需要显示

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * The flag is stored even when no engine or adapter is attached; the screen only redraws when
     * refreshData is true and the engine's adapter exists, otherwise the change shows on the next
     * refresh.
     */
    public void setShowing(boolean mShowing, boolean refreshData) {
        this.mShowing = mShowing;
        if (refreshData) {
            if (mEngine != null
                    && mEngine.getAdapter() != null) {
                mEngine.getAdapter().notifyDataSetChanged();
            }
        }
    }

    protected AbsCartEngine<?, ? extends ICartAdapterView<?>> mEngine;
    protected IViewHolderIndexer mVHIndexer;
    //包含的item type的一个type,key为type,value为class
    protected Map<Integer, Class> mTypeArray = new HashMap<Integer, Class>();
    //containerData 该container所包含的数据
    private List<Object> mContainerData;
    private String mContainerKey;

    public BaseContainer() {

    }

    public void setContainerKey(String containerKey) {
        this.mContainerKey = containerKey;
    }

    /**
     * Set the {@link AbsCartEngine}.
     */
    public void setEngine(AbsCartEngine<?, ? extends ICartAdapterView<?>> Engine) {
        this.mEngine = Engine;
    }

    /**
     * call by Container Manager
     */
    public abstract RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewHolderType);

    /**
     * call by Container Manager
     *
     * @param position    position of listview or recyclerview
     */
    public abstract void onBindViewHolder(RecyclerViewHolder holder, int position, int allPosition);

    /**
     * call by Container Manager
     */
    public abstract int getItemCount();

    /**
     * call by Container Manager
     *
     * @param position index in cart.
     * @return the assigned view type
     */
    public abstract int getItemViewType(int position, int allPosition);

    /**
     * call by Container Manager
     *
     * @return the item
     */
    public abstract Object getItem(int position, int allPosition);

    /**
     * call by Container Manager
     *
     * @return the item's id or position if no id assigned
     */
    public abstract long getItemId(int position, int allPosition);

    /**
     * call by Container Manager
     */
    public abstract View getView(int position, View convertView, ViewGroup parent, int allPosition);


    /**
     * @return 获取内部的主要adapter
     */
    public abstract Object getInnerAdapter();

    /**
     * A holder type is claimed only if it was registered as a key in mTypeArray; after onDestroy
     * the map is null, so every type is refused instead of throwing.
     */
    public boolean checkHolderType(int holderType) {
        if (mTypeArray != null) {
            Class c = mTypeArray.get(holderType);
            if (c != null) return true;
        }
        return false;
    }

    /**
     * Drops all references held by the container; afterwards checkHolderType always returns false
     * and setShowing no longer refreshes anything.
     */
    public void onDestroy() {
        mEngine = null;
        mContainerData = null;
        mVHIndexer = null;
        mTypeArray = null;
    }

    /**
     * The lifecycle hooks do nothing by default; subclasses override only the ones they need.
     */
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

    }

    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {

    }

    public void onViewDetachedFromWindow(RecyclerViewHolder viewHolder) {

    }

    public void onViewAttachedToWindow(RecyclerViewHolder viewHolder) {

    }

}
