/*
 * Creates a named procedure from a config; ProcedureFactory builds real ones, while
 * DefaultProcedureFactory returns IProcedure.DEFAULT.
 */
package com.taobao.monitor.procedure;

public interface IProcedureFactory {
    IProcedure createProcedure(String name,ProcedureConfig params);

}
