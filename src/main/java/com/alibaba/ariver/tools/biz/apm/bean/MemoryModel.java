/*
 * Holds one memory sample for the APM type MEMORY: a current and a maximum value as floats, set
 * through the constructor or the setters. maxMemory carries serialize = false, so fastjson output
 * includes curMemory but not maxMemory, while toString still prints both.
 */
package com.alibaba.ariver.tools.biz.apm.bean;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import tb.ComponentRegistry;

@Keep
public class MemoryModel extends BaseApmModel{

    private float curMemory;

    @JSONField(serialize = false)
    private float maxMemory;

    static {
        ComponentRegistry.register(2097681261);
    }

    public MemoryModel(float curMemory, float maxMemory) {
        super(ApmModel.TYPE.MEMORY);
        this.curMemory = curMemory;
        this.maxMemory = maxMemory;
    }

    public float getCurMemory() {
        return curMemory;
    }

    public void setCurMemory(float curMemory) {
        this.curMemory = curMemory;
    }

    public float getMaxMemory() {
        return maxMemory;
    }

    public void setMaxMemory(float maxMemory) {
        this.maxMemory = maxMemory;
    }

    @Override
    public String toString() {
        return "MemoryModel{" +
                "curMemory=" + curMemory +
                ", maxMemory=" + maxMemory +
                '}';
    }
}
