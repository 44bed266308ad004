/*
 * Contract for expanding order cells into display rows, for a whole list or a single cell.
 */
package com.taobao.android.order.kit.adapter;

import com.taobao.order.cell.OrderCell;

import java.util.List;

/**
 * 对CellList进行拆解、合并的规则
 */
public interface SplitJoinRule {
    public List<OrderCell> execute(List<OrderCell> cellList);

    public List<OrderCell> execute(OrderCell cell);
}
