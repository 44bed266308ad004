/*
 * Reads a table from the "rows" array of fields, where each row is an array of cell objects. Rows
 * may differ in length, and out-of-range lookups give a count of 0 or a null slot.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONArray;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class TableComponent extends Component {

    public TableComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public int getRowNum() {
        JSONArray rows = fields.getJSONArray("rows");
        return rows != null ? rows.size() : 0;
    }

    public int getColumnNum(int row) {
        JSONArray rows = fields.getJSONArray("rows");
        // Only the upper bound is checked, so row must not be negative.
        JSONArray cells = rows != null && row < rows.size() ? rows.getJSONArray(row) : null;
        return cells != null ? cells.size() : 0;
    }

    public TableSlot getSlot(int row, int column) {
        JSONArray rows = fields.getJSONArray("rows");
        JSONArray cells = rows != null && row < rows.size() ? rows.getJSONArray(row) : null;
        // Example: with rows [[a, b], [c]], getSlot(1, 0) wraps c and getSlot(1, 1) is null. Each
        // call builds a new TableSlot.
        return cells != null && column < cells.size() ? new TableSlot(cells.getJSONObject(column)) : null;
    }
}
