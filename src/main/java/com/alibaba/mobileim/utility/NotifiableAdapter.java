package com.alibaba.mobileim.utility;

/**
 * 可被 DoubleCacheList 通知数据变化的列表适配器
 */
public interface NotifiableAdapter {
    void notifyDataSetChanged();
}
