/*
 * Holds the one shared procedure manager that the monitor's stage records go through.
 */
package com.taobao.monitor;

import com.taobao.monitor.procedure.ProcedureManager;

/**
 * 全局：当前正在进行的 procedure
 */
public class ProcedureGlobal {
    public static final ProcedureManager PROCEDURE_MANAGER = new ProcedureManager();
}
