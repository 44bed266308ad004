/*
 * Builds real procedures: each one is a ProcedureImpl wrapped in a ProcedureProxy, with its parent
 * resolved against the current procedure and an upload lifecycle attached on request.
 */
package com.taobao.monitor.procedure;

import com.taobao.monitor.ProcedureGlobal;
import com.taobao.monitor.network.ProcedureLifecycleImpl;

public class ProcedureFactory implements IProcedureFactory{

    @Override
    public IProcedure createProcedure(String name, ProcedureConfig params) {
        // With null params it uses upload off, independent on, parent stats on, and the current
        // procedure as parent.
        return new ProcedureProxy(createProcedureImpl(name,params != null ? params : new ProcedureConfig.Builder()
                .setUpload(false)
                .setIndependent(true)
                .setParentNeedStats(true)
                .setParent(ProcedureGlobal.PROCEDURE_MANAGER.getCurrentProcedure())
                .build()));
    }

    //如果没有父流程，默认挂载在当前页面的流程下面
    private ProcedureImpl createProcedureImpl(String name, ProcedureConfig params) {
        IProcedure parent = params.getParent();
        // Only the DEFAULT sentinel is swapped; an explicit or null parent passes through
        // unchanged.
        if (parent == IProcedure.DEFAULT) {
            parent = ProcedureGlobal.PROCEDURE_MANAGER.getCurrentProcedure();
        }
        ProcedureImpl procedure = new ProcedureImpl(name,parent,params.isIndependent(),params.isParentNeedStats());
        if (params.isUpload()) {
            procedure.setLifeCycle(new ProcedureLifecycleImpl());
        }
        return procedure;
    }
}
