/*
 * Base RecyclerView holder for settings rows. Subclasses look up their views in the constructor
 * and fill them from one ModuleInfo in onBindViewHolder.
 */
package com.taobao.trade.debug.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.trade.debug.business.TradeDebugData;

public abstract class AbsHolder extends RecyclerView.ViewHolder {
    private String moduleTag;

    public AbsHolder(View itemView) {
        super(itemView);
    }

    /**
     * 绑定的模块名
     */
    public void setModuleTag(String moduleTag) {
        this.moduleTag = moduleTag;
    }

    /**
     * @param data 绑定的数据
     */
    public abstract void onBindViewHolder(TradeDebugData.ModuleInfo data);

}
