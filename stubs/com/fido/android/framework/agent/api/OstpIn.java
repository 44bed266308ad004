/*
 * Stand-in for the FIDO client agent's input message (com.fido.android.framework.agent.api.OstpIn).
 */
package com.fido.android.framework.agent.api;

public class OstpIn {
    public final String message;
    public final String operation;
    public final String requestParams;

    public OstpIn(String message, String operation, String requestParams) {
        this.message = message;
        this.operation = operation;
        this.requestParams = requestParams;
    }
}
