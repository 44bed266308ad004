/*
 * Serializable holder for an error-guide response: an action type, a button label and URL, and a
 * main and a secondary error text.
 */
package com.alibaba.triver.kit.error;

import java.io.Serializable;

import tb.ComponentRegistry;

public class ErrorGuideRspData implements Serializable {
    public String actionType;
    public String buttonName;
    public String buttonUrl;
    public String errorInfo;
    public String subErrorInfo;

    static {
        ComponentRegistry.register(1024797423);
        ComponentRegistry.register(1028243835);
    }
}
