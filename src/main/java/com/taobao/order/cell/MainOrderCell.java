/*
 * A cell of type MAIN that groups child cells in an ordered list. It keeps its own storage and
 * dynamic components in fields that override the base accessors. The child list is created lazily
 * on the first add, so getOrderCells may return null until something is added or set.
 */
package com.taobao.order.cell;

import com.taobao.order.component.biz.DynamicComponent;
import com.taobao.order.component.biz.StorageComponent;

import java.util.ArrayList;
import java.util.List;

public class MainOrderCell extends OrderCell {

    /**
     * The overridden getters read these fields. A prototype-copying OrderCell constructor given a
     * MainOrderCell therefore picks these up, not the base class fields.
     */
    private DynamicComponent mDynamicComponent;

    private StorageComponent mStorageComponent;

    private List<OrderCell> mOrderCells;


    public MainOrderCell() {
        super(CellType.MAIN);
    }

    @Override
    public StorageComponent getStorageComponent() {
        return mStorageComponent;
    }

    @Override
    public void setStorageComponent(StorageComponent storageComponent) {
        mStorageComponent = storageComponent;
    }

    @Override
    public DynamicComponent getDynamicComponent() {
        return mDynamicComponent;
    }

    @Override
    public void setDynamicComponent(DynamicComponent dynamicComponent) {
        mDynamicComponent = dynamicComponent;
    }


    public List<OrderCell> getOrderCells(){
        return mOrderCells;
    }

    public void setOrderCells(List<OrderCell> cells){
        mOrderCells = cells;
    }

    /**
     * Appends at the end by passing the current size as the index. For example, a list of 2 cells
     * inserts at position 2.
     */
    public void addOrderCell(OrderCell model) {
        if (null == mOrderCells) {
            mOrderCells = new ArrayList<>();
        }
        addOrderCell(model, mOrderCells.size());
    }

    /**
     * A null model is ignored. destIndex must be between 0 and the list size, inclusive, or
     * ArrayList.add throws IndexOutOfBoundsException.
     */
    public void addOrderCell(OrderCell model, int destIndex) {
        if (null != model) {
            if (null == mOrderCells) {
                mOrderCells = new ArrayList<>();
            }
            mOrderCells.add(destIndex, model);
        }
    }

    /**
     * Always MAIN, even after setCellType changes the base field. That base field still feeds the
     * cell key, however.
     */
    @Override
    public CellType getCellType() {
        return CellType.MAIN;
    }
}
