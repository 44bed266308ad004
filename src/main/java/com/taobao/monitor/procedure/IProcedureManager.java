/*
 * Looks up the procedure for the launch, the current activity and the current fragment.
 */
package com.taobao.monitor.procedure;

public interface IProcedureManager{

    IProcedure getLauncherProcedure();

    IProcedure getCurrentActivityProcedure();

    IProcedure getCurrentFragmentProcedure();
}
