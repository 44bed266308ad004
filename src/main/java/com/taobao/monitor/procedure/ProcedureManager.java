/*
 * Holds the current procedure for the package's procedures, which set it; outside classes can only
 * read it.
 */
package com.taobao.monitor.procedure;

/**
 * 记录当前的 procedure：begin 的成为当前，end 时交还给它的父 procedure
 */
public class ProcedureManager {
    private volatile IProcedure currentProcedure = IProcedure.DEFAULT;

    public IProcedure getCurrentProcedure() {
        return currentProcedure;
    }

    void setCurrentProcedure(IProcedure procedure) {
        // null is stored as DEFAULT, so reads never return null.
        currentProcedure = procedure == null ? IProcedure.DEFAULT : procedure;
    }
}
