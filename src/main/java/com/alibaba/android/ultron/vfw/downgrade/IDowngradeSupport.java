/*
 * Declares a hook that builds a RecyclerViewHolder from a parent ViewGroup and a DinamicTemplate,
 * plus a shared downgrade-state key.
 */
package com.alibaba.android.ultron.vfw.downgrade;

import android.view.ViewGroup;

import com.alibaba.android.ultron.vfw.viewholder.RecyclerViewHolder;
import com.taobao.android.dinamic.tempate.DinamicTemplate;

/**
 * Ultron vfw模块降级入口
 */
public interface IDowngradeSupport {

    String KEY_DOWNGRADE_STATE = "downgrade_state";

    RecyclerViewHolder downgradeViewHolder(ViewGroup parent, DinamicTemplate template);
}
