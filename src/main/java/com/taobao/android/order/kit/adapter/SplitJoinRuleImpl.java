/*
 * Expands raw order cells into the rows the list shows. The single-cell execute decides by cell
 * type what a cell yields: itself, divider rows around it, or new cells built from its child
 * components. The list execute runs that for each cell, then keeps only rows with a non-empty type
 * string for which the holder index returns something other than -1, plus recommend and logistics
 * rows, and drops a bundle divider that would directly follow a pre-sell banner. Because the call
 * is virtual, a subclass overriding the single-cell execute changes what the list execute
 * receives.
 */
package com.taobao.android.order.kit.adapter;

import android.text.TextUtils;

import com.taobao.android.order.kit.render.CellHolderIndexImp;
import com.taobao.android.order.kit.render.ICellHolderIndex;
import com.taobao.order.cell.CellType;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.Component;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.basic.LabelComponent;
import com.taobao.order.component.biz.ItemComponent;
import com.taobao.order.component.biz.LogisticsHolderComponent;
import com.taobao.order.component.biz.OrderOpComponent;
import com.taobao.order.component.biz.RecommendHolderComponent;
import com.taobao.order.component.biz.StatusComponent;
import com.taobao.order.component.biz.StorageComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * 对Order数据进行拆解的一层
 */
public class SplitJoinRuleImpl implements SplitJoinRule {
    /**
     * Decides which rows survive the list filter; never null, since both constructors fall back to
     * the shared instance.
     */
    private ICellHolderIndex mIndex;

    public SplitJoinRuleImpl() {
        mIndex = CellHolderIndexImp.INSTANCE;
    }

    public SplitJoinRuleImpl(ICellHolderIndex index) {
        mIndex = (index == null) ? CellHolderIndexImp.INSTANCE : index;
    }

    @Override
    public List<OrderCell> execute(List<OrderCell> cellList) {
        List<OrderCell> resultList = new ArrayList<OrderCell>();
        // A null or empty input yields a new empty list, never null.
        if (cellList != null && cellList.size() > 0) {
            for (OrderCell orderCell : cellList) {
                // Example, assuming the index knows both types: input [PRE_SELL_BANNER, HEAD]
                // expands to PRE_SELL_BANNER, then BUNDLE_DIVIDER and HEAD; the divider is skipped
                // because the last kept row is the banner, giving [PRE_SELL_BANNER, HEAD].
                List<OrderCell> orderCellList = execute(orderCell);
                // A null expansion, which a subclass may return, contributes nothing.
                if (orderCellList != null) {
                    for (OrderCell cell : orderCellList) {
                        if (cell != null) {
                            String cellType = cell.getCellTypeString();
                            if (!TextUtils.isEmpty(cellType)) {
                                //判断当前组件能否由mIndex创建view。如果检测不到，并且不是推荐或物流组件，直接过滤。
                                if (-1 != mIndex.getCellType(cell) || CellType.RECOMMEND.desc.equals(cellType) || CellType.LOGISTICS.desc.equals(cellType)) {
                                    //紧跟在PRE_SELL_BANNER之后的BUNDLE_DIVIDER不展示
                                    if (cell.getCellType() == CellType.BUNDLE_DIVIDER && !resultList.isEmpty()) {
                                        // The comparison is against the last row kept so far,
                                        // which may come from the previous input cell rather than
                                        // this cell's own expansion.
                                        OrderCell lastCell = resultList.get(resultList.size() - 1);
                                        if (lastCell != null && lastCell.getCellType() == CellType.PRE_SELL_BANNER) {
                                            continue;
                                        }
                                    }

                                    resultList.add(cell);
                                }
                            }
                        }
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * 这里主要是定制各个组件需要生成多少个OrderCell
     */
    @Override
    public List<OrderCell> execute(OrderCell cell) {
        List<OrderCell> resultList = new ArrayList<OrderCell>();
        if (cell != null) {
            CellType cellType = cell.getCellType();
            if (null == cellType) {
                cellType = CellType.UNKNOWN;
            }
            switch (cellType) {
                case HEAD:
                    if (resultList != null && !resultList.isEmpty()) {
                        OrderCell lastOriginCell = resultList.get(resultList.size() - 1);
                        // 检测如果是HEAD和PRE_SELL_BANNER组件紧挨着，则需要去掉BUNDLE_DIVIDER组件的绘制
                        if (cell.getCellType() == CellType.HEAD && lastOriginCell != null
                                && lastOriginCell.getCellType() == CellType.PRE_SELL_BANNER) {
                            resultList.add(cell);

                        } else {
                            resultList.add(new OrderCell(CellType.BUNDLE_DIVIDER));
                            resultList.add(cell);
                        }
                    } else {
                        resultList.add(new OrderCell(CellType.BUNDLE_DIVIDER));
                        resultList.add(cell);
                    }
                    break;
                case SELLER:
                    // Seller, wallet, gallery and catapult cells get a bundle divider before them,
                    // while step, payment detail and lease-state cells get one after them.
                    resultList.add(new OrderCell(CellType.BUNDLE_DIVIDER));
                    resultList.add(cell);
                    break;

                case CONTAINER:
                    List<Component> componentList = cell.getComponentList();
                    //遍历每个子组件，每个LabelComponent单独拆成一个LABEL
                    if (componentList != null && componentList.size() > 0) {
                        // The container itself is not emitted; each label child becomes its own
                        // LABEL row followed by a line divider, and other children are dropped, so
                        // [label, other, label] gives LABEL, LINE_DIVIDER, LABEL, LINE_DIVIDER.
                        for (Component orderCom : componentList) {
                            if (orderCom != null && orderCom instanceof LabelComponent) {
                                LabelComponent newComp = (LabelComponent) orderCom;
                                OrderCell orderOpCell = new OrderCell(CellType.LABEL, cell, true);
                                orderOpCell.addComponent(newComp, true);
                                resultList.add(orderOpCell);
                                resultList.add(new OrderCell(CellType.LINE_DIVIDER));
                            }
                        }
                    }
                    break;
                case HOLDER:
                    //处理物流
                    LogisticsHolderComponent holderComp = (LogisticsHolderComponent) cell.getComponent(ComponentType.BIZ, ComponentTag.LOGISTICS_HOLDER);
                    // Checks run in a fixed order: logistics holder, then recommend holder, then
                    // first child. The first match breaks out, so a holder with both components
                    // yields only the logistics row, framed by two line dividers.
                    if (holderComp != null) {
                        OrderCell newCell = new OrderCell(CellType.LOGISTICS, cell);
                        newCell.addComponent(holderComp);
                        resultList.add(new OrderCell(CellType.LINE_DIVIDER));
                        resultList.add(newCell);
                        resultList.add(new OrderCell(CellType.LINE_DIVIDER));

                        break;
                    }

                    //处理推荐
                    RecommendHolderComponent recommendHolderComponent = (RecommendHolderComponent) cell.getComponent(ComponentType.BIZ, ComponentTag.RECOMMEND_HOLDER);
                    if (recommendHolderComponent != null) {
                        OrderCell newCell = new OrderCell(CellType.RECOMMEND, cell);
                        newCell.addComponent(recommendHolderComponent);
                        resultList.add(newCell);
                        break;
                    }

                    //HOLDER中的子容器
                    List<Component> holdComponentList = cell.getComponentList();
                    if (holdComponentList != null && holdComponentList.size() > 0) {
                        // Only the first child is used; its tag and UI type, together with the
                        // holder cell, build the new row.
                        Component component = holdComponentList.get(0);
                        String tagString = component.getTag();
                        String uiTypeString = component.getUiType();
                        OrderCell newCell = new OrderCell(tagString, uiTypeString, cell);
                        resultList.add(newCell);
                    }

                    break;
                case BANNER:
                    resultList.add(cell);
                    break;

                case LOGISTICS:
                    resultList.add(cell);
                    break;

                case ORDER_INFO:
                    resultList.add(cell);
                    resultList.add(new OrderCell(CellType.LINE_DIVIDER));
                    break;
                case ORDER_WALLET:
                case GALLERY:
                    resultList.add(new OrderCell(CellType.BUNDLE_DIVIDER));
                    resultList.add(cell);
                    break;
                case SUB_ORDER_OP:
                    resultList.add(cell);
                    break;
                case SUB:
                    resultList.add(cell);
                    // A SUB cell yields itself, then a separate SUB_ORDER_OP row when it has an op
                    // component, then possibly an item divider.
                    OrderOpComponent orderOpComp = (OrderOpComponent) cell.getComponent(ComponentType.BIZ, ComponentTag.SUB_ORDER_OP);
                    if (orderOpComp != null) {
                        OrderCell newCell = new OrderCell(CellType.SUB_ORDER_OP, cell);
                        newCell.addComponent(orderOpComp);
                        resultList.add(newCell);
                    }

                    ItemComponent itemComponent = (ItemComponent) cell.getComponent(ComponentType.BIZ, ComponentTag.ITEM);
                    StorageComponent subOrderComp = cell.getStorageComponent();
                    // The divider is left out for the last sub-order and whenever the item,
                    // storage or id list is missing: with three sub-order ids, items at index 0
                    // and 1 get one and index 2 does not.
                    if (itemComponent != null && subOrderComp != null && subOrderComp.getSubOrderIds() != null && itemComponent.getIndex() != subOrderComp.getSubOrderIds().size() - 1) {
                        resultList.add(new OrderCell(CellType.ITEM_DIVIDER));
                    }
                    break;
                case STATUS:
                    StatusComponent statusComp = (StatusComponent) cell.getComponent(ComponentType.BIZ, ComponentTag.STATUS);
                    resultList.add(cell);
                    // Without a status component no divider follows the status row; with one, the
                    // rainbow flag picks the background divider over a plain line.
                    if (statusComp != null) {
                        if (statusComp.isShowRainbowBar()) {
                            resultList.add(new OrderCell(CellType.ITEM_DIVIDER_BG));
                        } else {
                            resultList.add(new OrderCell(CellType.LINE_DIVIDER));
                        }
                    }
                    break;
                case CATAPULT_DATA:
                    resultList.add(new OrderCell(CellType.BUNDLE_DIVIDER));
                    resultList.add(cell);
                    break;

                case STEP:
                case PAY_DETAIL:
                case PAY_DETAIL_V2:
                    resultList.add(cell);
                    resultList.add(new OrderCell(CellType.BUNDLE_DIVIDER));
                    break;

                case SUB_STATE:
                    resultList.add(new OrderCell(CellType.LINE_DIVIDER));
                    resultList.add(cell);
                    break;

                case ASYNC_API:
                    //如果存在AsyncApi组件
                    resultList.add(new OrderCell(CellType.LINE_DIVIDER));
                    // The line divider above is added even when no async component exists, so such
                    // a cell then yields only that divider.
                    Component component = cell.getComponent(ComponentType.BIZ, ComponentTag.ASYNC_API);
                    if (component != null) {
                        String uiTypeString = component.getUiType();
                        OrderCell newCell = new OrderCell(CellType.ASYNC_API.desc, uiTypeString, cell);
                        newCell.updateCellData();
                        resultList.add(newCell);
                    }
                    break;

                case UNKNOWN:
                    // UNKNOWN, which also covers null types, yields no rows, so such cells vanish
                    // from the list unless a subclass handles them first.
                    break;

                case PRE_SELL_BANNER:
                // Any type not listed, like PRE_SELL_BANNER, passes through unchanged.
                default:
                    resultList.add(cell);
                    break;

                // Though written after default, this label is still matched directly, since switch
                // matching ignores label order; the break above keeps default from running into
                // it.
                case DETAIL_LEASE_STATE:
                    resultList.add(cell);
                    resultList.add(new OrderCell(CellType.BUNDLE_DIVIDER));
                    break;
            }
        }

        return resultList;
    }
}
