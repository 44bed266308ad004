/*
 * Serializable holder for two tip strings, taskTip and successTaskTip, reachable both as public
 * fields and through setters, with no validation or other logic.
 */
package com.alibaba.triver.kit.pub.network.request.favor;

import java.io.Serializable;

import tb.ComponentRegistry;

public class ExtraInfo implements Serializable {
    public String taskTip;
    public String successTaskTip;

    static {
        ComponentRegistry.register(2140400235);
        ComponentRegistry.register(1028243835);
    }

    public void setTaskTip(String taskTip) {
        this.taskTip = taskTip;
    }

    public void setSuccessTaskTip(String successTaskTip) {
        this.successTaskTip = successTaskTip;
    }
}
