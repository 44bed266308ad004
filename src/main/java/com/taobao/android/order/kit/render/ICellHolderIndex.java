package com.taobao.android.order.kit.render;

import android.content.Context;

import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.order.cell.OrderCell;

/**
 * cell type与holder索引关系，每个cell类型必须在此注册
 * <p/>
 */
public interface ICellHolderIndex {

    /**
     * Returned by type lookups for identifiers that were never registered. Callers must handle it
     * before using the value as a view type.
     */
    public final static int INVALID = -1;

    /**
     * 一共有多少种Cell
     */
    int size();

    /**
     * 获取identifier对应的Cell类型
     *
     * @param type
     */
    int type(String type);

    /**
     * 获取指定type的cell的type
     *
     * @param cell
     */
    int getCellType(OrderCell cell);

    /**
     * 工厂方法，通过某一个cell创建对应的view
     *
     * @param orderCell
     * @param context
     */
    AbsHolder<? extends OrderCell> createView(OrderCell orderCell, Context context);

    /**
     * 通过类型创建View
     *
     * @param type
     * @param context
     */
    AbsHolder<? extends OrderCell> createView(int type, Context context);
}
