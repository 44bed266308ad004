package com.alibaba.ariver.tools.biz.apm.bean;

/** A performance sample of the tools: its type goes with its values. */
public class BaseApmModel {
    private ApmModel.TYPE type;

    public BaseApmModel(ApmModel.TYPE type) {
        this.type = type;
    }

    public ApmModel.TYPE getType() {
        return type;
    }
}
