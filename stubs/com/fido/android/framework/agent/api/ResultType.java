/*
 * Stand-in for the FIDO client agent's result types (com.fido.android.framework.agent.api.ResultType).
 */
package com.fido.android.framework.agent.api;

public enum ResultType {
    SUCCESS, FAILURE, CANCELED, NO_MATCH, PROTOCOL_ERROR, NOT_INSTALLED, NOT_COMPATIBLE
}
