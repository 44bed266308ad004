/*
 * Checked exception with an optional message and no state of its own beyond Exception, so callers
 * must declare or catch it.
 */
package com.taobao.android.upp.syncconfig.configcontent;

import tb.ModuleInitializer;

public class PlanConfigContentDisposeException extends Exception {
    private static final long serialVersionUID = 1L;

    static {
        ModuleInitializer.register(565023297);
    }

    public PlanConfigContentDisposeException() {
        super();
    }

    public PlanConfigContentDisposeException(String msg) {
        super(msg);
    }
}
