package com.taobao.htao.android.common.model.tbovs;

import java.io.Serializable;

/**
 * One node of a tbovs answer: its name (a category's title) and the goods under it.
 */
public class DosTbovsDataInfo implements Serializable {
    private String name;
    private DosTbovsNodeItem nodeData;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DosTbovsNodeItem getNodeData() {
        return nodeData;
    }

    public void setNodeData(DosTbovsNodeItem nodeData) {
        this.nodeData = nodeData;
    }
}
