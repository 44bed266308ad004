/*
 * Splitting rule that keeps an UNKNOWN-type cell as one row when the dynamic component has a
 * usable template for it, and hands every other cell to the base rule.
 */
package com.taobao.android.order.kit.adapter;

import com.taobao.android.order.kit.render.ICellHolderIndex;
import com.taobao.order.cell.CellType;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.biz.DynamicComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * DynamicComponent(动态模板组件)的拆解规则
 */
public class DynamicSplitJoinRuleImpl extends SplitJoinRuleImpl {
    private DynamicComponent mDynamicComponent;

    public DynamicSplitJoinRuleImpl(ICellHolderIndex index, DynamicComponent dynamicComponent) {
        super(index);
        this.mDynamicComponent = dynamicComponent;
    }

    @Override
    public List<OrderCell> execute(OrderCell originCell) {
        List<OrderCell> resultList = null;

        // All checks must pass to enter this branch; if the template list is null or empty, an
        // UNKNOWN cell falls to the base rule, which yields an empty list for it.
        if (originCell != null && originCell.getCellType() == CellType.UNKNOWN
                && mDynamicComponent != null && mDynamicComponent.getTemplateList() != null && !mDynamicComponent.getTemplateList().isEmpty()) {
            DynamicComponent.TemplateData templateData = mDynamicComponent.getTemplateData(originCell);
            // Without a named, switched-on template the result stays null; the base list overload
            // skips null results, so the cell is dropped.
            if (null != templateData && templateData.useSwitch && null != templateData.name) {
                resultList = new ArrayList<>();
                resultList.add(originCell);
            }
        } else {
            resultList = super.execute(originCell);
        }

        return resultList;
    }
}
