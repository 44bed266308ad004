/*
 * Read-only view of loaded recommendation data by position, giving the list its size, view types,
 * span, margins and exposure tracking, and whether more pages exist.
 */
package com.taobao.tao.recommend2.data;

import android.support.annotation.Nullable;

import com.taobao.tao.recommend2.RecommendChannelType;

/**
 * 请求数据后的数据来源.<br/>
 * 表示服务器返回的数据信息
 *
 */
public interface RecommendDataRecord {
    int getSize();

    int getViewType(int position);

    /**
     * 真实结果
     * @param position
     */
    @Nullable
    Object getData(int position);

    boolean hasMoreData();

    void trackItemShowingEvent(int position);

    /**
     * 是否span为2
     * @param position 当前模型位置
     * @return true
     * 当 span为2时
     */
    boolean isFullSpan(int position);

    int getItemTopMargin(int position);

    int getItemSideMargin(int position);

    RecommendChannelType getChannelType();
}
