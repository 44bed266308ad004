/*
 * Defines the header event ExpandAll; its create() returns a new instance on every call.
 */
package com.taobao.android.searchbaseframe.business.srp.header.event;

public class HeaderEvent {

    /**
     * 表现在外界的行为
     */
    public static class ExpandAll {
        public static ExpandAll create() {
            return new ExpandAll();
        }
    }
}
