/*
 * Immutable settings for creating a procedure, filled in through the nested Builder and copied
 * once by build. ProcedureFactory reads them: upload decides whether a lifecycle is attached,
 * independent and parentNeedStats go to ProcedureImpl, and a parent of IProcedure.DEFAULT is
 * swapped for the current procedure.
 */
package com.taobao.monitor.procedure;

public class ProcedureConfig {
    private final boolean upload;

    private final boolean independent;

    private final IProcedure parent;

    private final boolean parentNeedStats;

    private ProcedureConfig(Builder builder){
        this.upload = builder.upload;
        this.independent = builder.independent;
        this.parent = builder.parent;
        this.parentNeedStats = builder.parentNeedStats;
    }

    public IProcedure getParent() {
        return parent;
    }

    public boolean isUpload() {
        return upload;
    }

    public boolean isIndependent() {
        return independent;
    }

    public boolean isParentNeedStats() {
        return parentNeedStats;
    }

    /**
     * Unset fields keep Java defaults, so flags are false and the parent is null; ProcedureFactory
     * replaces only the DEFAULT parent, not a null one.
     */
    public static class Builder{
        private boolean upload;
        private boolean independent;
        private IProcedure parent;
        private boolean parentNeedStats;

        public Builder(){
        }

        public Builder setParent(IProcedure parent){
            this.parent = parent;
            return this;
        }

        public Builder setUpload(boolean upload) {
            this.upload = upload;
            return this;
        }

        public Builder setIndependent(boolean independent) {
            this.independent = independent;
            return this;
        }

        public Builder setParentNeedStats(boolean parentNeedStats) {
            this.parentNeedStats = parentNeedStats;
            return this;
        }


        public ProcedureConfig build() {
            return new ProcedureConfig(this);
        }
    }
}
