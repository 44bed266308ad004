/*
 * Fallback manager whose launcher, activity and fragment lookups all return the shared
 * IProcedure.DEFAULT rather than tracking real pages.
 */
package com.taobao.monitor.procedure;

class DefaultProcedureManager implements IProcedureManager {
    @Override
    public IProcedure getLauncherProcedure() {
        return IProcedure.DEFAULT;
    }

    @Override
    public IProcedure getCurrentActivityProcedure() {
        return IProcedure.DEFAULT;
    }

    @Override
    public IProcedure getCurrentFragmentProcedure() {
        return IProcedure.DEFAULT;
    }
}
