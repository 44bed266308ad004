/*
 * Contract for placing one incoming model into the display list, possibly merging it into an
 * existing row.
 */
package com.taobao.tao.recommend2.data;

import com.taobao.tao.recommend2.model.RecommendBaseModel;

import java.util.List;

/**
 * 规定数据排列策略
 *
 */
public interface RecommendDataArrangeStrategy {
    boolean add(RecommendBaseModel adding, List<RecommendBaseModel> raw);
}
