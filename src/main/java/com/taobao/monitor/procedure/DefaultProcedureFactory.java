/*
 * Fallback factory that ignores the name and config and returns the shared IProcedure.DEFAULT.
 */
package com.taobao.monitor.procedure;

class DefaultProcedureFactory implements IProcedureFactory{

    @Override
    public IProcedure createProcedure(String name, ProcedureConfig params) {
        return IProcedure.DEFAULT;
    }
}
