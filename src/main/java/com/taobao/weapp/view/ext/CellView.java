/*
 * Wraps a WeAppComponent together with its cell index; the index alone decides equality and the
 * hash.
 */
package com.taobao.weapp.view.ext;

import com.taobao.weapp.component.WeAppComponent;

//自己的工具类,封装一层View
public class CellView {
    
    protected int cellIndex;
    protected WeAppComponent cv;
    
    public CellView(int cellIndex, WeAppComponent cv) {
        super();
        this.cellIndex = cellIndex;
        this.cv = cv;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CellView && cellIndex == ((CellView)o).cellIndex;
    }
    
    @Override
    public int hashCode() {
        return cellIndex;
    }
    
    public int getCellIndex() {
        return cellIndex;
    }

    /**
     * Changing the index of an instance already held in a hash set or map changes its hash, so it
     * may no longer be found there.
     */
    public void setCellIndex(int cellIndex) {
        this.cellIndex = cellIndex;
    }

    public WeAppComponent getCv() {
        return cv;
    }

    public void setCv(WeAppComponent cv) {
        this.cv = cv;
    }
    
    
}
