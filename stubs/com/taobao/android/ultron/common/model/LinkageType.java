/*
 * Stand-in for the Ultron SDK's linkage type (com.taobao.android.ultron.common.model.LinkageType):
 * whether a changed component is sent to the server (REQUEST) or only redrawn (REFRESH).
 */
package com.taobao.android.ultron.common.model;

public enum LinkageType {
    REQUEST,
    REFRESH
}
