/*
 * Wraps a RecyclerView item view together with an optional native holder, a downgrade flag and a
 * modified count that starts at -1 and is only written here.
 */
package com.alibaba.android.ultron.vfw.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewHolder基类, 拥有关于控制组件的一些基本属性
 */

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * 资源刷新策略计数, 资源被修改则需要修改计数
     */
    private int mModifiedCount = -1;

    /**
     * 该卡片是否应该降级
     */
    private boolean mShouldDowngrade;

    /**
     * 当前组件对应的原生组件
     */
    private AbsViewHolder mInnerHolder;

    public RecyclerViewHolder(View root, AbsViewHolder holder) {
        super(root);
        mInnerHolder = holder;
    }

    /**
     * Builds a holder with no inner native holder, so getInnerViewHolder returns null.
     */
    public RecyclerViewHolder(View root) {
        this(root, null);
    }

    /**
     * 当前卡片是否需要降级
     */
    public boolean getDowngradeState() {
        return mShouldDowngrade;
    }

    /**
     * 更改当前卡片的降级状态
     */
    public void setDowngradeState(boolean state) {
        mShouldDowngrade = state;
    }

    public AbsViewHolder getInnerViewHolder() {
        return  mInnerHolder;
    }

    /**
     * 设置ViewHolder绑定的资源刷新计数
     * @param count 刷新资源索引
     */
    public void setModifiedCount(int count) {
        mModifiedCount = count;
    }

    /**
     * 获取当前ViewHolder绑定的视图
     * @return 视图
     */
    public View getRootView() {
        return itemView;
    }




    /**
     * A single map is kept per holder and refilled on each call, so a map returned earlier changes
     * when the next component is requested.
     */
    private Map<String,Object> dataMap = new HashMap<>();

    /**
     * 根据组件生成模块对应的数据map, 注意, 请勿在不同组件中保持该实例引用
     */
    public Map<String, Object> getComponentDataMap(IDMComponent component) {
        // Clearing first drops the entries left from the previous component before the current
        // component and this holder are stored.
        dataMap.clear();
        dataMap.put("DinamicXComponent", component);
        dataMap.put("triggerViewHolder", this);
        return dataMap;
    }

}
