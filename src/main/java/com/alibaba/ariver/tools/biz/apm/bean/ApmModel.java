package com.alibaba.ariver.tools.biz.apm.bean;

/** The performance samples that the tools report. */
public class ApmModel {
    public enum TYPE {
        MEMORY
    }
}
